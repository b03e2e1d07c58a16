/*
 * Main screen where three buttons pick hand, foot or video designs and open Home or Home_video,
 * with an interstitial ad shown on every second tap. On create it also starts or registers
 * notification handling and opens a URL passed in by a notification launch. It then checks the
 * installed version name against the Firebase "user" records and prompts for an update when no
 * active record matches. The flag fields record which button was tapped, so goToNextLevel can run
 * later from the ad callbacks or the timeout. Version records are collected asynchronously into
 * Array_List before CheckVersion runs.
 */
package com.myapp.mehandi_design_offline.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.custom.Element;
import com.myapp.mehandi_design_offline.custom.Global_Class;
import com.myapp.mehandi_design_offline.custom.Logout_Dialog;
import com.myapp.mehandi_design_offline.custom.User;
import com.myapp.mehandi_design_offline.notification.NotificationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dashboard extends AppCompatActivity {

    private AdView adView;
    TextView Txt_Hand, Txt_Foot, Txt_Video;
    /**
     * Each button handler sets exactly one of these to true before goToNextLevel, which reads them
     * to pick the destination; they stay set after navigation.
     */
    boolean flagHand = false, flagFoot = false, flagVideo = false;

    InterstitialAd mInterstitialAd;

    public String currentVersion = "";
    /**
     * Filled by the Firebase callbacks in checkVersion; its size is compared with totalRecord to
     * tell when every record has arrived.
     */
    public List<Element> Array_List = new ArrayList<>();

    private FirebaseDatabase mFirebaseInstance;

    private DatabaseReference mFirebaseDatabase;

    private ValueEventListener titleListener, userListener;

    /**
     * Child count of the "user" node at its latest change; the per-child listeners compare the
     * list size against it.
     */
    int totalRecord;

    /**
     * Static, so all Dashboard instances share it.
     */
    static int counter;

    /**
     * Progress dialog shown while waiting for the interstitial. The timeout and the load callbacks
     * both check isShowing, so whichever fires first dismisses it.
     */
    private ProgressDialog dialog;

    /**
     * Replaces the toolbar title with the inflated custom actionbar view showing the app name. It
     * must run after setContentView, because it looks up R.id.toolbar.
     */
    public void ActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        View mcustomview = LayoutInflater.from(Dashboard.this).inflate(R.layout.actionbar, null);
        TextView textName = mcustomview.findViewById(R.id.txt_action_bar_title);
        textName.setTextSize(18);
        textName.setText(getResources().getString(R.string.app_name));

        // getSupportActionBar is non-null here only because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getSupportActionBar().setCustomView(mcustomview);

    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Order matters: the toolbar and the Txt_ views must be looked up before listeners are
        // attached to them below.
        ActionBar();

        Find_Id();


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Global_Class.checkAndRequestPermissions(this);


        // Every second tap shows an interstitial ad before moving on
        Txt_Hand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagFoot = false;
                flagVideo = false;
                flagHand = true;

                // count alternates between 0 and 1. The first tap navigates directly and sets
                // count to 1; the next tap resets it to 0 and loads the ad, which navigates after
                // it closes, fails or times out.
                if (count == 1) {
                    count = 0;
                    loadInterstitialAdAdmob();
                } else {
                    count++;
                    goToNextLevel();
                }

            }
        });
        Txt_Foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagHand = false;
                flagVideo = false;
                flagFoot = true;

                if (count == 1) {
                    count = 0;
                    loadInterstitialAdAdmob();
                } else {
                    count++;
                    goToNextLevel();
                }

            }
        });
        Txt_Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagHand = false;
                flagFoot = false;
                flagVideo = true;

                if (count == 1) {
                    count = 0;
                    loadInterstitialAdAdmob();
                } else {
                    count++;
                    goToNextLevel();
                }
            }
        });

        // Reset before reading the launch intent, so static values left over from an earlier
        // launch in this process do not reopen a URL.
        Global_Class.WebUrl = "";
        Global_Class.flagNotification = false;
        // Initialization failures are logged and startup continues.
        try {
            FirebaseApp.initializeApp(this);
            Firebase.setAndroidContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A first run registers a Firebase node; later runs start NotificationListener
            // instead, relying on the flag that registerDevice stores.
            if (isRegistered()) {
                startService(new Intent(this, NotificationListener.class));
            } else {
                registerDevice();
            }


            // Any extras mark the launch as a notification. A missing "weburl" key leaves WebUrl
            // null, which the check below skips, as it skips an empty one.
            if (getIntent().getExtras() != null) {
                try {
                    Global_Class.flagNotification = true;
                    Global_Class.WebUrl = getIntent().getExtras().getString("weburl");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the URL once, then clears both globals so it is not opened again.
        if (Global_Class.flagNotification && !TextUtils.isEmpty(Global_Class.WebUrl)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(Global_Class.WebUrl));
            startActivity(i);
            Global_Class.flagNotification = false;
            Global_Class.WebUrl = "";
        }

        // Runs after the notification handling. It does nothing when offline, so the update prompt
        // needs a connection.
        checkVersion();


    }

    private void checkVersion() {

        getCurrentVersion();

        if (Global_Class.CheckInternetConnection(this)) {

            // Cleared so a repeated check starts with no records.
            Array_List.clear();

            SharedPreferences preferences = getSharedPreferences("Data", Context.MODE_PRIVATE);

            counter = preferences.getInt("Counter", 0);

            mFirebaseInstance = FirebaseDatabase.getInstance();
            mFirebaseDatabase = mFirebaseInstance.getReference("user");

            // Writes a fixed title to "app_title", then listens on it; the listener receives the
            // current value and each later change, and sets it as the action bar title.
            mFirebaseInstance.getReference("app_title").setValue("Realtime DataBase");

            titleListener = mFirebaseInstance.getReference("app_title").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    String appTitle = dataSnapshot.getValue(String.class);

                    getSupportActionBar().setTitle(appTitle);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Each change of the "user" node restarts collection: the list is cleared and every
            // child is fetched again.
            userListener = mFirebaseDatabase.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Children are read once each by the keys "0" to totalRecord-1. With 3
                    // children it reads "0", "1" and "2".
                    totalRecord = (int) dataSnapshot.getChildrenCount();
                    Array_List.clear();

                    for (int i = 0; i < totalRecord; i++) {

                        mFirebaseDatabase.child(String.valueOf(i)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // The record is mapped to User, and its version and active strings
                                // go into an Element for CheckVersion.
                                User info = dataSnapshot.getValue(User.class);

                                Element element = new Element();
                                element.setSt_Version(info.getVersion());
                                element.setSt_Active(info.getActive());

                                Array_List.add(element);

                                // Runs once all children have arrived.
                                if (Array_List.size() == totalRecord) {
                                    CheckVersion(Array_List);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });

        }
    }

    /**
     * Passes if any record has active equal to "yes" (case ignored) and a version equal to
     * currentVersion. For example, with the records {1.0, yes} and {1.1, no} and an installed
     * version of 1.1, no record matches, so the update dialog shows.
     */
    private void CheckVersion(List<Element> arrayList) {

        boolean flag = false;

        for (int j = 0; j < arrayList.size(); j++) {

            if (arrayList.get(j).getSt_Active().equalsIgnoreCase("yes")) {

                if (arrayList.get(j).getSt_Version().equalsIgnoreCase(currentVersion)) {

                    flag = true;
                }
            }
        }
        if (!flag) {
            showUpdateDialog();
        }
    }

    /**
     * Reads versionName into currentVersion; if the lookup fails, the field keeps its last value,
     * which is empty at first.
     */
    private void getCurrentVersion() {

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            currentVersion = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either open the Play Store listing or press
     * Cancel, which finishes this activity.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Please Update new version is available on Play Store...");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Navigates according to whichever flag is set, and does nothing if none is. Hand and Foot
     * both open Home and differ only by the "name" extra.
     */
    private void goToNextLevel() {

        if (flagHand) {
            Intent intent = new Intent(getApplicationContext(), Home.class);
            intent.putExtra("name", "Hand");
            startActivity(intent);
        } else if (flagFoot) {
            Intent intent = new Intent(getApplicationContext(), Home.class);
            intent.putExtra("name", "Foot");
            startActivity(intent);
        } else if (flagVideo) {
            startActivity(new Intent(getApplicationContext(), Home_video.class));
        }
    }

    private void Find_Id() {
        Txt_Hand = findViewById(R.id.Txt_Hand);
        Txt_Foot = findViewById(R.id.Txt_Foot);
        Txt_Video = findViewById(R.id.Txt_Video);
    }

    /**
     * The banner is paused before the activity pauses and resumed after it resumes.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Listeners are removed only if checkVersion created the references, which happens only when
     * online; a null mFirebaseDatabase means neither listener exists.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (mFirebaseDatabase != null) {
            mFirebaseInstance.getReference("app_title").removeEventListener(titleListener);
            mFirebaseDatabase.removeEventListener(userListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sidemenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.nav_rate:
                // Each item opens a link or shares text held in Global_Class.
                Intent inRate = new Intent(Intent.ACTION_VIEW, Uri.parse(Global_Class.AppPackage));
                startActivity(inRate);
                return true;
            case R.id.nav_share_app:
                Intent inShare = new Intent();
                inShare.setAction(Intent.ACTION_SEND);
                inShare.putExtra(Intent.EXTRA_TEXT, Global_Class.ShareApp);
                inShare.setType("text/plain");
                startActivity(inShare);
                return true;
            case R.id.nav_more_app:
                Intent inAccount = new Intent(Intent.ACTION_VIEW, Uri.parse(Global_Class.Account));
                startActivity(inAccount);
                return true;
            case R.id.nav_privacy:
                Intent intent = new Intent(getApplicationContext(), Privacy.class);
                startActivity(intent);
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    private boolean isRegistered() {
        return getSharedPreferences("notificationapp", MODE_PRIVATE).getBoolean("registered", false);
    }

    /**
     * Pushes a new child under Global_Class.FirebaseUrl with msg set to "none" and stores its
     * generated key under "key".
     */
    private void registerDevice() {
        Firebase ref = new Firebase(Global_Class.FirebaseUrl).push();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msg", "none");
        ref.setValue(map);
        // Recorded, so later starts run NotificationListener on this node instead of registering again.
        getSharedPreferences("notificationapp", MODE_PRIVATE).edit().putBoolean("registered", true).putString("key", ref.getKey()).apply();

    }

    /**
     * Back shows the Logout_Dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {

        new Logout_Dialog(this);
    }

    /**
     * Tap counter for the ad on every second tap. All three buttons share it, so taps on different
     * buttons count together.
     */
    int count = 0;

    /**
     * Shows a progress dialog while the ad loads. Whichever comes first of a load, a failure or
     * the 5000 ms timeout dismisses the dialog, and the paths that arrive later see it is no
     * longer showing and do nothing. When offline it navigates at once.
     */
    public void loadInterstitialAdAdmob() {

        if (Global_Class.CheckInternetConnection(this)) {
            // An array so the anonymous callbacks can set it. onAdLoaded sets it, and the timeout
            // navigates only while it is still false.
            boolean[] isLoaded = {false};
            dialog = new ProgressDialog(this);
            dialog.setMessage("Please wait ads is loading...");
            dialog.show();
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            // If nothing has dismissed the dialog after 5 seconds, the user moves on without the
            // ad.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        if (!isLoaded[0]) {
                            goToNextLevel();
                        }
                    }
                }

            }, 5000);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad is shown only while the dialog is still up; an ad that arrives after
                    // the timeout is not shown, because navigation has already happened.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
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
                    // After a shown ad, navigation happens here when the user closes it.
                    goToNextLevel();
                }
            });
        } else {
            goToNextLevel();
        }

    }


}
