/*
 * Builds the design list for one category from a string-array resource and shows it as a
 * two-column grid. Each array entry becomes an Element whose name is the file name and whose image
 * address is server_url plus that name. Recycle_List_Adapter loads the images and calls back
 * onClickDaraHome, which hands the tapped position and image bytes to Display_Page.
 */
package com.myapp.mehandi_design_offline.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.Adapter.Recycle_List_Adapter;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.OnClikDataHome;

import java.util.ArrayList;
import java.util.List;

/**
 * The designs of the category in the "name" extra (Hand or Foot) in a grid. A tap opens
 * Display_Page with the tapped image.
 */
public class Home extends AppCompatActivity implements OnClikDataHome {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        String name = getIntent().getStringExtra("name");

        List<Element> Array_List = new ArrayList<>();
        // Only the exact value "Foot" picks R.array.Foot. "Hand", any other value and a missing
        // extra (null, which "Foot".equals handles) all give R.array.Hand.
        for (String file : getResources().getStringArray("Foot".equals(name) ? R.array.Foot : R.array.Hand)) {
            Element element = new Element();
            element.setName(file);
            // This is plain concatenation, so server_url must end with whatever separator it
            // needs: server_url followed by hand1.png gives that design's address.
            element.setImage(getString(R.string.server_url) + file);
            Array_List.add(element);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new Recycle_List_Adapter(this, Array_List, this));
    }

    @Override
    public void onClickDaraHome(int position, byte[] image) {
        Intent intent = new Intent(this, Display_Page.class);
        intent.putExtra("position", position);
        intent.putExtra("image", image);
        startActivity(intent);
    }
}
