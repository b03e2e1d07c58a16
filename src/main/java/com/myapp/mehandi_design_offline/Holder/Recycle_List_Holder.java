/*
 * Caches the caption and image views of one row, so Recycle_List_Adapter can load the image and
 * attach its tap handler to Image_Name.
 */
package com.myapp.mehandi_design_offline.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.R;

public class Recycle_List_Holder extends RecyclerView.ViewHolder {

    public TextView Txt_Name;

    public ImageView Image_Name;


    public Recycle_List_Holder(View v){
        super(v);

        Txt_Name                = v.findViewById(R.id.Txt_Name);

        Image_Name              = v.findViewById(R.id.Image_Name);



    }



}
