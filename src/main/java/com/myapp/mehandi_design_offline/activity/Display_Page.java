/*
 * Shows one image passed as bytes in the launching intent and offers close, WhatsApp share,
 * general share and download buttons. Each button records its action in a flag and calls
 * loadInterstitialAdAdmob. That method tries to show an interstitial ad and then reaches
 * goToNextLevel once the ad closes, fails to load or a five-second wait runs out. goToNextLevel
 * reads the flags to finish, share or download. Sharing and downloading fetch the image again from
 * the URL at index pos in Global_Class.Array_List_Image, not from the displayed bytes. Downloads
 * run in GetImages, which saves the image as "Image " plus pos.
 */
package com.myapp.mehandi_design_offline.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Global_Class;
import com.myapp.mehandi_design_offline.custom.ImageStorage;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Display_Page extends AppCompatActivity {
    /**
     * Index into Global_Class.Array_List_Image used by sharing and downloading; it is 0 when the
     * intent has no "position" extra, and being static it holds the value from the latest
     * onCreate.
     */
    static int pos;
    ImageView imageDisplay;
    ImageView imgWhatsapp;
    ImageView imgShare;
    ImageView imgDownload;
    ImageView Img_Close;

    /**
     * After any button click exactly one of these is true; before any click all are false and
     * goToNextLevel does nothing.
     */
    boolean flagClose = false;
    boolean flagShare = false;
    boolean flagWhatsApp = false;
    boolean flagDownload = false;

    /**
     * The ad-wait dialog, replaced on each loadInterstitialAdAdmob call; its callbacks act only
     * while it is showing, so the first callback to find it showing decides what happens next.
     */
    private ProgressDialog dialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Full-screen is set before setContentView so the layout is laid out without the status
        // bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.content_display_page);

        // The banner ad loads on its own and is unrelated to the interstitial shown before each
        // action.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        imgWhatsapp = findViewById(R.id.imgWhatsapp);
        imgShare = findViewById(R.id.imgShare);
        imgDownload = findViewById(R.id.imgDownload);
        Img_Close = findViewById(R.id.Img_Close);
        imageDisplay = findViewById(R.id.imageDisplay);

        Intent intent = getIntent();
        pos = intent.getIntExtra("position", 0);

        // The launching intent must carry an "image" byte array; without it byteArray is null and
        // reading its length throws, and bytes that do not decode give a null bitmap and an empty
        // view.
        byte[] byteArray = getIntent().getByteArrayExtra("image");
        Bitmap img = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        imageDisplay.setImageBitmap(img);

        // Each listener clears the other three flags before setting its own, so goToNextLevel only
        // sees the action just chosen.
        Img_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagShare = false;
                flagWhatsApp = false;
                flagDownload = false;
                flagClose = true;
                loadInterstitialAdAdmob();

            }
        });

        imgWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagShare = false;
                flagDownload = false;
                flagClose = false;
                flagWhatsApp = true;
                loadInterstitialAdAdmob();

            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagWhatsApp = false;
                flagDownload = false;
                flagClose = false;
                flagShare = true;
                loadInterstitialAdAdmob();

            }
        });
        // Storage permission is not checked here but later in goToNextLevel, after the ad step.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                flagShare = false;
                flagWhatsApp = false;
                flagClose = false;
                flagDownload = true;
                loadInterstitialAdAdmob();

            }
        });


    }

    /**
     * Downloads the image at requestUrl and saves it under imageName, unless a file with that
     * name already exists.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetImages extends AsyncTask<Object, Object, Object> {
        /**
         * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread;
         * it stays null when the download or decoding fails.
         */
        private Bitmap bitmap;
        private String requestUrl;
        private String imageName;
        /**
         * Built with the activity as context when the task object is created, so a task must be
         * created while the activity is alive.
         */
        ProgressDialog progDailog = new ProgressDialog(Display_Page.this);

        public GetImages(String requestUrl, String imageName) {
            this.requestUrl = requestUrl;
            this.imageName = imageName;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            this.progDailog.setMessage("Loading...");
            this.progDailog.setIndeterminate(false);
            this.progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelling only hides the dialog; the download keeps running and onPostExecute still
            // saves or reports.
            this.progDailog.setCancelable(true);
            this.progDailog.show();

        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                // Any failure, such as a malformed URL or a network error, is swallowed below, and
                // decodeStream returns null for data that is not an image, so both end in the
                // null-bitmap branch.
                URL url = new URL(this.requestUrl);
                URLConnection conn = url.openConnection();
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // a failed download leaves bitmap null, which onPostExecute reports
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The existence check comes first, so when a file with this name exists the dialog is
            // just dismissed with no toast, even though the image was downloaded again.
            if (ImageStorage.checkifImageExists(imageName)) {
                progDailog.dismiss();
            } else if (bitmap == null) {
                progDailog.dismiss();
                Toast.makeText(getBaseContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                // Saved before the dialog is dismissed, so the success toast appears only after
                // saveToSdCard returns.
                ImageStorage.saveToSdCard(bitmap, imageName);
                progDailog.dismiss();
                Toast.makeText(getBaseContext(), "Downloaded successfully", Toast.LENGTH_SHORT).show();

            }
        }
    }


    /**
     * Does nothing right away when checkAndRequestPermissions returns false. Otherwise Glide loads
     * the image at full size with memory and disk caching off, so every share fetches it again.
     */
    private void shareItem() {
        if (Global_Class.checkAndRequestPermissions(this)) {
            Glide.with(getApplicationContext()).load(Global_Class.Array_List_Image.get(pos).getImage()).asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            String shareBody = getApplicationContext().getString(R.string.app_name);
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // insertImage adds the bitmap to the MediaStore with the title "Title"
                            // and returns a content URI string, which becomes the shared stream,
                            // so every share adds a new gallery entry.
                            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null));
                            sendIntent.setType("image/*");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
                            // The text is the app name, a newline, then "For More Info :- "
                            // followed by Global_Class.AppPackage and two newlines.
                            String contentBody = "For More Info :- " + Global_Class.AppPackage + "\n\n";
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + contentBody);
                            startActivity(Intent.createChooser(sendIntent, "Share  via..."));
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            // Shown when Glide starts the load, before the bitmap is ready.
                            Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
                            super.onLoadStarted(placeholder);
                        }
                    });
        }
    }


    /**
     * Same flow as shareItem, except that the intent is limited to the WhatsApp package and sent
     * without a chooser.
     */
    private void shareImageWhatsapp() {
        if (Global_Class.checkAndRequestPermissions(this)) {
            Glide.with(getApplicationContext()).load(Global_Class.Array_List_Image.get(pos).getImage()).asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            String shareBody = getApplicationContext().getString(R.string.app_name);
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null));
                            sendIntent.setType("image/*");
                            // setPackage routes the send straight to WhatsApp, so no app picker is
                            // shown.
                            sendIntent.setPackage("com.whatsapp");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getString(R.string.app_name));
                            String contentBody = "For More Info :- " + Global_Class.AppPackage + "\n\n";
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n" + contentBody);
                            startActivity(sendIntent);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            Toast.makeText(getApplicationContext(), "Loading...", Toast.LENGTH_SHORT).show();
                            super.onLoadStarted(placeholder);
                        }
                    });
        }
    }

    /**
     * Without a connection the chosen action runs at once. Otherwise it runs after the ad is
     * closed, after a load failure, or at the five-second timeout if no ad has loaded yet.
     */
    public void loadInterstitialAdAdmob() {
        if (Global_Class.CheckInternetConnection(Display_Page.this)) {

            // A one-element array lets the anonymous Runnable and listener below change a flag
            // that the local scope declares.
            boolean[] isLoaded = {false};
            dialog = new ProgressDialog(Display_Page.this);
            dialog.setMessage("Please wait ads is loading...");
            dialog.show();

            final InterstitialAd mInterstitialAd = new InterstitialAd(Display_Page.this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            Handler handler = new Handler();
            // Example: if the ad loads at 2 s, onAdLoaded dismisses the dialog and shows the ad,
            // so at 5 s this finds no dialog showing and does nothing. If the ad loads at 7 s,
            // this runs the action at 5 s, and the later onAdLoaded sees no dialog and shows
            // nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        if (!isLoaded[0]) {
                            goToNextLevel();
                        }
                    }
                }
            }, 5000); // 5000ms delay

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // The ad is shown only while the dialog is still up, meaning the timeout
                        // has not already run the action.
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                    isLoaded[0] = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        goToNextLevel();
                    }
                }

                @Override
                public void onAdClosed() {
                    // The action runs only after the user dismisses the ad, which keeps the ad in
                    // front of the share or download.
                    goToNextLevel();
                }
            });
        } else {
            goToNextLevel();
        }
    }

    /**
     * Flags are checked in the order close, WhatsApp, share, download, and at most one branch runs
     * per call.
     */
    private void goToNextLevel() {
        if (flagClose) {
            finish();
        } else if (flagWhatsApp) {
            shareImageWhatsapp();
        } else if (flagShare) {
            shareItem();
        } else if (flagDownload) {
            if (Global_Class.checkAndRequestPermissions(this)) {
                // The saved name comes from the list index, so pos 4 gives "Image 4", and
                // downloading the same position again finds the existing file and saves nothing.
                new GetImages(Global_Class.Array_List_Image.get(pos).getImage(), "Image " + pos).execute();
            }
        }
    }

}
