/*
 * Binds a list of Element items to rows that show a name, a type and an image loaded by Glide.
 * Tapping a row copies the adapter's whole list into the shared Global_Class.Array_List and opens
 * Display_video with the tapped index as "pos", so that index points into the shared copy.
 */
package com.myapp.mehandi_design_offline.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.myapp.mehandi_design_offline.Holder.List_Holder;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.activity.Display_video;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.Global_Class;

import java.util.List;

public class List_Adapter extends RecyclerView.Adapter<List_Holder> {

    Activity activity;
    List<Element> Array_List;

    public List_Adapter(Activity activity, List<Element> Array_List) {
        this.activity = activity;
        this.Array_List = Array_List;
    }

    @Override
    public List_Holder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflated with a null parent, so the layout params declared on the row's root in XML are
        // not applied against the RecyclerView.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_list_adpter_video, null);
        return new List_Holder(v);
    }

    @Override
    public void onBindViewHolder(final List_Holder holder, final int position) {


        Element element = Array_List.get(position);
        holder.txtName.setText(element.getName());
        holder.txtType.setText(element.getType());


        // Caches both the original and resized images on disk; the loading icon shows while the
        // image loads and also when loading fails.
        Glide.with(activity)
                .load(element.getImage())
                .crossFade()
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgSong);

        holder.loutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cleared before copying so the shared list holds exactly this adapter's items,
                // which keeps "pos" aligned with them.
                Global_Class.Array_List.clear();
                Global_Class.Array_List.addAll(Array_List);

                Intent intent = new Intent(activity, Display_video.class);
                intent.putExtra("pos", position);
                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {


        return Array_List.size();

    }


}
