/*
 * Shows each Element's image as a bitmap in a row. Tapping an image that has finished loading
 * copies the adapter's list into Global_Class.Array_List_Image, encodes the displayed bitmap as
 * PNG bytes and hands the position and the bytes to the OnClikDataHome callback. The callback
 * therefore receives the picture already on screen rather than loading it again.
 */
package com.myapp.mehandi_design_offline.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.myapp.mehandi_design_offline.Holder.Recycle_List_Holder;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.Global_Class;
import com.myapp.mehandi_design_offline.custom.OnClikDataHome;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class Recycle_List_Adapter extends RecyclerView.Adapter<Recycle_List_Holder> {

    Activity activity;
    List<Element> Array_List;

    OnClikDataHome onClikDataHome;

    public Recycle_List_Adapter(Activity activity, List<Element> Array_List, OnClikDataHome onClikDataHome) {
        this.activity = activity;
        this.Array_List = Array_List;
        this.onClikDataHome = onClikDataHome;
    }


    @Override
    public Recycle_List_Holder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Null parent, so the layout params on the row's root are not applied.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_list_adpter, null);
        return new Recycle_List_Holder(v);

    }

    @Override
    public void onBindViewHolder(final Recycle_List_Holder Holder_List, final int Position) {


        // The Target returned by into() is kept so that the click handler can ask whether this
        // image request has finished.
        final Target<Bitmap> target = Glide.with(activity)
                .load(Array_List.get(Position).getImage())
                .asBitmap()
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading)
                .into(Holder_List.Image_Name);


        Holder_List.Image_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Until the image has loaded, the view shows the loading drawable, so the tap is
                // ignored.
                if (!target.getRequest().isComplete()) {
                    return;
                }

                Global_Class.Array_List_Image.clear();

                Global_Class.Array_List_Image.addAll(Array_List);

                // The bitmap is read back from the view. The completion check above means the
                // drawable is the loaded image and not the placeholder.
                Bitmap bitmap = ((BitmapDrawable) Holder_List.Image_Name.getDrawable()).getBitmap();
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 is ignored and the byte array holds
                // the full image as it is shown.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                byte[] b = bs.toByteArray();

                // Position is the adapter position captured when the row was bound.
                onClikDataHome.onClickDaraHome(Position, b);

            }
        });
    }

    @Override
    public int getItemCount() {


        return Array_List.size();

    }

}
