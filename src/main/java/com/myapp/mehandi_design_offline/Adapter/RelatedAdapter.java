/*
 * Lists related Element items with an image and a name. Tapping one starts Display_video for that
 * index and finishes the current activity, so the new screen replaces this one instead of stacking
 * on it. This adapter writes to no shared Global_Class list before launching and passes only the
 * index as "pos".
 */
package com.myapp.mehandi_design_offline.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.activity.Display_video;
import com.myapp.mehandi_design_offline.custom.Element;

import java.util.List;

public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedHolder> {

    List<Element> arrayList;
    Activity context;

    public RelatedAdapter(Activity context, List<Element> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RelatedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

       // Inflated against the parent with attachToRoot false, so the row's XML layout params apply
       // and RecyclerView attaches the view itself.
       View view= LayoutInflater.from(context).inflate(R.layout.related_row_data,parent,false);
       return new RelatedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RelatedHolder holder, final int position) {

        // Caches all image variants on disk; the loading icon serves as both the placeholder and
        // the error image.
        Glide.with(context)
                .load(arrayList.get(position).getImage())
                .crossFade()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgView);

          holder.txtRelated.setText(arrayList.get(position).getName());
          holder.itemView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  Intent i = new Intent(context, Display_video.class);
                  i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  i.putExtra("pos",position);
                  context.startActivity(i);
                  // Finishing after startActivity removes this screen, so pressing Back in the new
                  // screen does not return to it.
                  context.finish();
              }
          });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Holds the image and caption views, looked up once for each inflated row.
     */
    public class RelatedHolder extends RecyclerView.ViewHolder {

        public ImageView imgView;
        public TextView txtRelated;

        public RelatedHolder(View itemView) {
            super(itemView);

            imgView=itemView.findViewById(R.id.imgView);
            txtRelated=itemView.findViewById(R.id.txtRelated);

        }
    }
}
