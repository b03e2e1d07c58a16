/*
 * Follows a design from Dashboard's Hand or Foot button through Home's grid to Display_Page under
 * Robolectric, with images served from stubs/images. openDesigns and openDesign build each screen
 * from the intent the previous one started, and send taps a sharing button. The tests cover
 * loading, full-screen display, closing, sharing, downloading once, failed downloads and a missing
 * storage permission.
 */
package com.myapp.mehandi_design_offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.myapp.mehandi_design_offline.Adapter.Recycle_List_Adapter;
import com.myapp.mehandi_design_offline.activity.Dashboard;
import com.myapp.mehandi_design_offline.activity.Display_Page;
import com.myapp.mehandi_design_offline.activity.Home;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.Global_Class;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DesignsTest extends AppTest {

    /** Taps a Dashboard button and waits until Home shows each design of the category from the server. */
    private Home openDesigns(int button, String name, String... files) throws InterruptedException {
        // A new Dashboard for each call, so its tap is a first tap and starts Home at once.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(button).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("name"));
        Home home = Robolectric.buildActivity(Home.class, intent).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // One grid cell for each entry of the category's string array.
        assertEquals(files.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            // setup has already laid the grid out, so each holder exists without scrolling.
            ImageView image = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.Image_Name);
            // An effectively final copy for the lambda below.
            String file = files[i];
            // Waits until the cell's centre pixel has the colour of its file, which means Glide
            // has delivered it.
            waitFor(() -> shows(file, pixel(image.getDrawable())));
        }
        return home;
    }

    /** Opens the Hand designs, taps the second and opens the Display_Page that Home starts. */
    private Display_Page openDesign(boolean storageGranted) throws InterruptedException {
        Home home = openDesigns(R.id.Txt_Hand, "Hand", "hand1.png", "hand2.png", "hand3.png");
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Position 1 is the second cell, hand2.png.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Image_Name).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        if (storageGranted) {
            // Granted before Display_Page is built, so its storage check already sees it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(Display_Page.class, intent).setup().get();
    }

    @Test
    public void footShowsTheFootDesigns() throws InterruptedException {
        openDesigns(R.id.Txt_Foot, "Foot", "foot1.png", "foot2.png", "foot3.png");
    }

    @Test
    public void aDesignThatFailedToLoadOpensNothing() throws InterruptedException {
        // Any Hand Home will do: its adapter is swapped for one entry whose address the server
        // cannot answer.
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("name", "Hand")).setup().get();
        Element missing = new Element();
        missing.setImage("http://localhost:8080/missing.png");
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        grid.setAdapter(new Recycle_List_Adapter(home, Collections.singletonList(missing), home));
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Image_Name);
        // Glide keeps its Request as the ImageView's tag, so isFailed means the load has ended
        // without an image.
        waitFor(() -> ((Request) image.getTag()).isFailed());
        image.performClick();
        // A tap on a failed cell starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tappingADesignShowsItFullScreen() throws InterruptedException {
        Display_Page page = openDesign(false);
        // The image extra holds encoded bytes that decode back to hand2.png's colour.
        byte[] image = page.getIntent().getByteArrayExtra("image");
        assertTrue(shows("hand2.png", BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(0, 0)));
        assertTrue(shows("hand2.png", pixel(((ImageView) page.findViewById(R.id.imageDisplay)).getDrawable())));
    }

    @Test
    public void closeFinishesAfterTheAd() throws InterruptedException {
        Display_Page page = openDesign(false);
        page.findViewById(R.id.Img_Close).performClick();
        // The close tap does not finish the activity at once; it finishes only after the ad step,
        // which waitFor lets run.
        assertFalse(page.isFinishing());
        waitFor(page::isFinishing);
    }

    /** Taps a Display_Page button with storage granted and waits for the intent it starts with the image. */
    private Intent send(int button) throws InterruptedException {
        Display_Page page = openDesign(true);
        // Forgets anything started during setup, so the intent checked is the button's.
        shadowOf(page).clearNextStartedActivities();
        page.findViewById(button).performClick();
        // peek leaves the intent queued for the get below.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void shareOffersTheImageInAChooser() throws InterruptedException {
        Intent chooser = send(R.id.imgShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The image goes out as a content Uri rather than a file path.
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Global_Class.AppPackage));
    }

    @Test
    public void whatsappSendsTheImageToWhatsapp() throws InterruptedException {
        Intent send = send(R.id.imgWhatsapp);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Addressed to one package rather than going through a chooser.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void downloadSavesTheImageOnce() throws Exception {
        Display_Page page = openDesign(true);
        // Position 1 is saved as "Image 1.png" in ImageStorage's folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "Mehandi Design/Image 1.png");
        page.findViewById(R.id.imgDownload).performClick();
        waitFor(() -> "Downloaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows("hand2.png", BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0)));

        // Overwrites the saved file with one marker byte, so an overwrite by the second tap would
        // show.
        Files.write(saved.toPath(), new byte[]{1});
        page.findViewById(R.id.imgDownload).performClick();
        // Waits until the second tap is over: the dialog count reaches the expected total and the
        // latest dialog is closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getShownDialogs().size() == 4);
        // The marker byte survives and only the first tap's toast was shown, so the existing file
        // was not downloaded again.
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(saved.toPath()));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedDownloadSavesNothingAndSaysSo() throws InterruptedException {
        Display_Page page = openDesign(true);
        // Display_Page reads the shared Array_List_Image when the download starts, so pointing
        // entry 1 at a missing file makes the download fail.
        Global_Class.Array_List_Image.get(1).setImage("http://localhost:8080/missing.png");
        page.findViewById(R.id.imgDownload).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        // No file is left behind after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mehandi Design/Image 1.png").exists());
    }

    @Test
    public void downloadWithoutStorageAsksForItAndSavesNothing() throws InterruptedException {
        Display_Page page = openDesign(false);
        page.findViewById(R.id.imgDownload).performClick();
        // Waits until the dialog shown for the tap has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The tap requests WRITE and READ together, as checkAndRequestPermissions does.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // Not even the folder exists, so saveToSdCard did not run.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mehandi Design").exists());
    }
}
