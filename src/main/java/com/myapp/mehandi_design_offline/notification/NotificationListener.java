/*
 * A background service that watches this device's database node through the legacy Firebase client
 * and raises a notification for each message. onCreate attaches one value listener to the node
 * named by the "key" preference. Each delivery with a real msg goes to showNotification, which
 * builds a notification whose tap intent carries the node's weburl to Dashboard.
 */
package com.myapp.mehandi_design_offline.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.myapp.mehandi_design_offline.R;
import com.myapp.mehandi_design_offline.activity.Dashboard;
import com.myapp.mehandi_design_offline.custom.Global_Class;

/**
 * Listens to this device's node, the one Dashboard registered. A msg other than "none" is shown as
 * a notification, whose tap opens Dashboard with the node's "weburl".
 */
public class NotificationListener extends Service {

    /** Once per service, so each later start of the service adds no further listener. */
    @Override
    public void onCreate() {
        Firebase.setAndroidContext(this);
        // The key is stored at registration, so the service must be started only once the "key"
        // preference holds a value.
        String key = getSharedPreferences("notificationapp", MODE_PRIVATE).getString("key", null);
        new Firebase(Global_Class.FirebaseUrl).child(key).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Object msg = dataSnapshot.child("msg").getValue();
                // The literal "none" marks an empty node. The listener fires once for the current
                // value and again on every change, so each new msg is shown.
                if (msg != null && !"none".equals(msg)) {
                    // A missing weburl becomes a null extra.
                    showNotification(String.valueOf(msg), (String) dataSnapshot.child("weburl").getValue());
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });
    }

    private void showNotification(String msg, String weburl) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8 on, and creating one that already exists changes
            // nothing, so doing it for every message is harmless.
            manager.createNotificationChannel(new NotificationChannel("notification", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, Dashboard.class);
        intent.putExtra("weburl", weburl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT makes every message reuse one PendingIntent carrying
        // the newest weburl. IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 means a new message replaces the one before.
        manager.notify(1, new NotificationCompat.Builder(this, "notification")
                .setSmallIcon(R.drawable.icon_loading)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
