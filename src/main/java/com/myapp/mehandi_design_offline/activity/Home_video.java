/*
 * Fills a single-column list of design videos from four string-array resources read in parallel.
 * Entry i takes its name and type as given, while its thumbnail and video addresses are server_url
 * plus the i-th file. The finished list goes to List_Adapter.
 */
package com.myapp.mehandi_design_offline.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.Adapter.List_Adapter;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * The design videos, each with its name, type and thumbnail.
 */
public class Home_video extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses Home's layout, which supplies the recyclerView id looked up below.
        setContentView(R.layout.activity_home);

        String server = getString(R.string.server_url);
        String[] names = getResources().getStringArray(R.array.video_name);
        String[] types = getResources().getStringArray(R.array.video_type);
        String[] images = getResources().getStringArray(R.array.video_image);
        String[] videos = getResources().getStringArray(R.array.video_file);

        List<Element> Array_List = new ArrayList<>();
        // names sets the count, so video_type, video_image and video_file must each be at least as
        // long or indexing them throws.
        for (int i = 0; i < names.length; i++) {
            Element element = new Element();
            element.setName(names[i]);
            element.setType(types[i]);
            element.setImage(server + images[i]);
            element.setVideo(server + videos[i]);
            Array_List.add(element);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new List_Adapter(this, Array_List));
    }
}
