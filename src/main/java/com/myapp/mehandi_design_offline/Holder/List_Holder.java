/*
 * Looks up the text, image and container views of one row once, so List_Adapter can bind data and
 * attach its click handler to loutMain without calling findViewById again for each bind.
 */
package com.myapp.mehandi_design_offline.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.R;

public class List_Holder extends RecyclerView.ViewHolder {


    public TextView txtName, txtType;
    public ImageView imgSong,imgPlay;
    public RelativeLayout loutMain;



    public List_Holder(View itemView) {
        super(itemView);


        txtName = itemView.findViewById(R.id.txtName);
        txtType = itemView.findViewById(R.id.txtType);

        imgSong = itemView.findViewById(R.id.imgSong);
        imgPlay = itemView.findViewById(R.id.imgPlay);

        loutMain = itemView.findViewById(R.id.loutMain);


    }


}
