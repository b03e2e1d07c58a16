/*
 * Static fields and helpers that the screens share for the life of the process. The two lists pass
 * data between activities by index instead of inside intents, so a screen must fill one before
 * starting the screen that reads it. The helpers report connectivity and the storage permission.
 */
package com.myapp.mehandi_design_offline.custom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * State and helpers shared by the screens.
 */
public class Global_Class {

    /** The videos last listed, which Display_video indexes by "pos". */
    public static List<Element> Array_List = new ArrayList<>();
    /** The designs last tapped in, which Display_Page indexes by "position". */
    public static List<Element> Array_List_Image = new ArrayList<>();

    /** A link from a notification, opened once by Dashboard. */
    public static String WebUrl = "";
    /**
     * Left false after Dashboard has opened a notification link, as DashboardTest checks alongside
     * an emptied WebUrl.
     */
    public static boolean flagNotification = false;

    /**
     * The app's store page, which Dashboard's rate item opens.
     */
    public static String AppPackage = "https://play.google.com/store/apps/details?id=com.myapp.mehandi_design_offline";
    /**
     * Built once at class load from AppPackage, so a later change to AppPackage does not reach it.
     */
    public static String ShareApp = "Henna designs for hands and feet, and design videos: " + AppPackage;
    public static String Account = "https://play.google.com/store/apps/developer?id=myapp";

    /** Where Dashboard registers the device and NotificationListener listens, with the legacy Firebase client. */
    public static final String FirebaseUrl = "https://console.firebase.google.com/project/YOUR_PROJECT_ID";

    public static boolean CheckInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false, which is exactly how DashboardTest makes the
        // app offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when writing external storage is granted. Otherwise the storage permissions are
     * requested and this returns false.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives later in the activity's permission callback under request code 1, so
        // false only means not yet granted. READ is requested alongside, but only WRITE is
        // checked.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
