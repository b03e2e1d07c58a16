/*
 * Reads one Element from the shared Global_Class.Array_List, sets the title text from its name,
 * hands its Video address to a VideoView and starts playback. It then fills a vertical list
 * through RelatedAdapter with the whole shared list, the entry being played included.
 */
package com.myapp.mehandi_design_offline.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.Adapter.RelatedAdapter;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.Global_Class;

/**
 * Plays the video at "pos" of Global_Class.Array_List and lists the related videos below it.
 */
public class Display_video extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_video);

        // A missing "pos" extra means index 0, and the shared list must already hold that index or
        // get throws.
        Element element = Global_Class.Array_List.get(getIntent().getIntExtra("pos", 0));
        ((TextView) findViewById(R.id.txtName)).setText(element.getName());

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(element.getVideo()));
        // VideoView begins playing once the source has been prepared, so start can follow
        // setVideoURI directly.
        videoView.start();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RelatedAdapter(this, Global_Class.Array_List));
    }
}
