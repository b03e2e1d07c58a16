/*
 * Robolectric tests that open the video list from the dashboard, check its rows and thumbnails,
 * and follow a tap through to the player screen and its related list. Robolectric never launches a
 * started activity, so each screen is built by hand from the intent the previous one recorded on
 * its shadow. The tests therefore walk the same screen-to-screen path a user would. The expected
 * names, row count and video URL fix the data these screens must show.
 */
package com.myapp.mehandi_design_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.mehandi_design_offline.activity.Dashboard;
import com.myapp.mehandi_design_offline.activity.Display_video;
import com.myapp.mehandi_design_offline.activity.Home_video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppTest {

    /**
     * Clicking Txt_Video only records the intent Dashboard starts. Home_video is then built from
     * that intent so it runs its own setup with the same extras.
     */
    private Home_video openVideos() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.Txt_Video).performClick();
        return Robolectric.buildActivity(Home_video.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so asking for an
     * off-screen position throws a NullPointerException here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Taps row k of the video list and opens the Display_video it starts. */
    private Display_video play(int k) {
        Home_video videos = openVideos();
        RecyclerView list = videos.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(k).itemView.performClick();
        Intent intent = shadowOf(videos).getNextStartedActivity();
        // The default of -1 makes a missing "pos" extra fail even when k is 0.
        assertEquals(k, intent.getIntExtra("pos", -1));
        return Robolectric.buildActivity(Display_video.class, intent).setup().get();
    }

    @Test
    public void videoListsNamesTypesAndThumbnails() throws InterruptedException {
        RecyclerView list = openVideos().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Arabic Foot", text(list, 1, R.id.txtName));
        assertEquals("Foot", text(list, 1, R.id.txtType));
        // Row i should show the image named video(i+1).png, so row 0 shows video1.png. The check
        // is wrapped in waitFor because the drawable may be set after setup.
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgSong);
            String file = "video" + (i + 1) + ".png";
            waitFor(() -> shows(file, pixel(thumbnail.getDrawable())));
        }
    }

    @Test
    public void tappingAVideoPlaysItAndListsTheRelated() {
        Display_video video = play(1);
        VideoView player = video.findViewById(R.id.videoView);
        // Row 1 plays video2.mp4, so file numbers start at 1 while positions start at 0.
        assertEquals("http://localhost:8080/video2.mp4", shadowOf(player).getVideoURIString());
        // The shadow reports playing only if start was called on the view during setup.
        assertTrue(player.isPlaying());
        assertEquals("Arabic Foot", ((TextView) video.findViewById(R.id.txtName)).getText().toString());
        RecyclerView related = video.findViewById(R.id.recyclerView);
        assertEquals("Bridal Hand", text(related, 0, R.id.txtRelated));
    }

    @Test
    public void tappingARelatedVideoReplacesTheScreen() {
        Display_video video = play(0);
        RecyclerView related = video.findViewById(R.id.recyclerView);
        related.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The related row's own position 1 becomes the new "pos". The current player also
        // finishes, so the new Display_video replaces it instead of stacking on top.
        assertEquals(1, shadowOf(video).getNextStartedActivity().getIntExtra("pos", -1));
        assertTrue(video.isFinishing());
    }
}
