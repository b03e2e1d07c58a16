package com.myapp.mehandi_design_offline.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.R;

/**
 * Holds the views of a row_list_adpter_video row so binding does not repeat findViewById lookups.
 */
public class List_Holder extends RecyclerView.ViewHolder {


    public TextView txtName, txtType;
    public ImageView imgSong,imgPlay;
    public RelativeLayout loutMain;



    public List_Holder(View itemView) {
        super(itemView);


        txtName = (TextView) itemView.findViewById(R.id.txtName);
        txtType = (TextView) itemView.findViewById(R.id.txtType);

        imgSong = (ImageView) itemView.findViewById(R.id.imgSong);
        imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);

        // loutMain is the view List_Adapter attaches its click listener to.
        loutMain = (RelativeLayout) itemView.findViewById(R.id.loutMain);


    }


}
