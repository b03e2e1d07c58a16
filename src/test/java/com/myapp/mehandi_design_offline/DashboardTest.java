/*
 * Drives Dashboard under Robolectric against a local Realtime Database. The tests check its
 * screen, button taps with and without network, menu items, the exit dialog, the version check and
 * the notification path. start resets the database singleton, seeds "user" entries and builds a
 * resumed Dashboard; offline, answer and waitForValue then steer connectivity, dialogs and the
 * legacy client.
 */
package com.myapp.mehandi_design_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.firebase.database.FirebaseDatabase;
import com.myapp.mehandi_design_offline.activity.Dashboard;
import com.myapp.mehandi_design_offline.activity.Home;
import com.myapp.mehandi_design_offline.activity.Home_video;
import com.myapp.mehandi_design_offline.activity.Privacy;
import com.myapp.mehandi_design_offline.custom.Global_Class;
import com.myapp.mehandi_design_offline.notification.NotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTest {

    /**
     * Set by every call to start, so aDestroyedDashboardNoLongerListens can pause, stop and
     * destroy the Dashboard it has just built.
     */
    private static ActivityController<Dashboard> controller;

    /** Starts Dashboard on a fresh Realtime Database holding the "user" entries given (version, active, ...). */
    private static Dashboard start(String... user) throws Exception {
        // Clearing FirebaseDatabase's private static instance field makes getInstance build a new
        // database, so entries from an earlier test do not carry over.
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Arguments come in pairs. start("0.9", "no", "1.0", "yes") writes user/0 as version 0.9,
        // active no, and user/1 as version 1.0, active yes; an odd count throws.
        for (int i = 0; i < user.length; i += 2) {
            FirebaseDatabase.getInstance().getReference("user/" + i / 2).setValue(node("version", user[i], "active", user[i + 1]));
        }
        // setup runs onCreate, onStart and onResume before returning.
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        // Drops intents started during setup, so each test sees only what its own taps start.
        shadowOf(dashboard).clearNextStartedActivities();
        return dashboard;
    }

    private static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes Global_Class.CheckInternetConnection return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static Map<String, Object> node(String... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys and values alternate, so an odd count throws on the missing value.
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Taps a button of the dialog on screen. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, such as finishing or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the legacy Firebase client reads value at ref, after the listeners that were there before. */
    private static void waitForValue(Firebase ref, Object value) throws InterruptedException {
        // A one-slot array lets the anonymous listener hand its reading back to the lambda.
        Object[] read = new Object[1];
        ref.addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
            public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
                read[0] = snapshot.getValue();
            }

            public void onCancelled(com.firebase.client.FirebaseError error) {
            }
        });
        // value must not be null, since equals is called on it.
        waitFor(() -> value.equals(read[0]));
    }

    /** Also the README's start command: it prints what Dashboard's screen shows. */
    @Test
    public void startShowsTheTitleAndButtonsAndAsksForStorage() throws Exception {
        Dashboard dashboard = start();
        // The action bar shows a custom TextView, so the title is read from that view.
        String title = ((TextView) dashboard.getSupportActionBar().getCustomView()).getText().toString();
        String[] buttons = new String[3];
        int[] ids = {R.id.Txt_Hand, R.id.Txt_Foot, R.id.Txt_Video};
        for (int i = 0; i < 3; i++) {
            buttons[i] = ((TextView) dashboard.findViewById(ids[i])).getText().toString();
        }
        System.out.println("Dashboard: action bar \"" + title + "\", buttons " + String.join(" / ", buttons));
        assertEquals(dashboard.getString(R.string.app_name), title);
        assertEquals("Hand / Foot / Video", String.join(" / ", buttons));
        assertNotNull(dashboard.findViewById(R.id.adView));
        // A fresh Robolectric app holds no storage permission, so starting Dashboard requests it,
        // with WRITE first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void everySecondTapOpensAfterTheAdAndOfflineAtOnce() throws Exception {
        Dashboard dashboard = start();
        // The first tap starts Home at once with the "Hand" extra.
        dashboard.findViewById(R.id.Txt_Hand).performClick();
        assertEquals("Hand", shadowOf(dashboard).getNextStartedActivity().getStringExtra("name"));
        dashboard.findViewById(R.id.Txt_Video).performClick();
        // The second tap starts nothing yet; idling the main looper lets the ad step finish and
        // Home_video start.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        shadowOf(dashboard.getMainLooper()).idle();
        assertEquals(Home_video.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        offline();
        dashboard.findViewById(R.id.Txt_Hand).performClick();
        // Discards the Hand intent: offline, this third tap starts at once.
        shadowOf(dashboard).getNextStartedActivity();
        // The fourth tap is an even one, which online would wait for the ad, yet offline it starts
        // Home with "Foot" straight away.
        dashboard.findViewById(R.id.Txt_Foot).performClick();
        Intent foot = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Home.class.getName(), foot.getComponent().getClassName());
        assertEquals("Foot", foot.getStringExtra("name"));
    }

    @Test
    public void menuRatesSharesAndShowsMoreApps() throws Exception {
        Dashboard dashboard = start();
        shadowOf(dashboard).clickMenuItem(R.id.nav_rate);
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Global_Class.AppPackage, rate.getDataString());
        shadowOf(dashboard).clickMenuItem(R.id.nav_share_app);
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Global_Class.ShareApp, share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(dashboard).clickMenuItem(R.id.nav_more_app);
        assertEquals(Global_Class.Account, shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyShowsThePolicy() throws Exception {
        Dashboard dashboard = start();
        shadowOf(dashboard).clickMenuItem(R.id.nav_privacy);
        Privacy privacy = Robolectric.buildActivity(Privacy.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // setContentView(textView) makes the TextView the first child of the content frame.
        TextView text = (TextView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void backAsksAndOnlyYesExits() throws Exception {
        Dashboard dashboard = start();
        // Back raises the exit dialog instead of leaving.
        dashboard.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void titleComesFromTheDatabaseAndTheActiveVersionPasses() throws Exception {
        // A single active entry at version 1.0, which these tests treat as the running version, so
        // no update dialog appears.
        Dashboard dashboard = start("1.0", "yes");
        dashboard.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title is set from the database read rather than from app_name.
        assertEquals("Realtime DataBase", dashboard.getSupportActionBar().getTitle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theActiveVersionAfterAnotherEntryPassesAndAChangeIsReadOnce() throws Exception {
        Dashboard dashboard = start("0.9", "no", "1.0", "yes");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Changing an entry after the first read adds nothing: Dashboard's own Array_List keeps
        // the two entries read at start.
        FirebaseDatabase.getInstance().getReference("user/0/active").setValue("yes");
        assertEquals(2, dashboard.Array_List.size());
    }

    @Test
    public void aDestroyedDashboardNoLongerListens() throws Exception {
        start("1.0", "yes");
        controller.pause().stop().destroy();
        // A version change after destroy raises no dialog, so the listener went away with the
        // activity.
        FirebaseDatabase.getInstance().getReference("user/0/version").setValue("2.0");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anotherVersionAsksToUpdate() throws Exception {
        // 2.0 differs from the running version, so the update dialog shows at once.
        Dashboard dashboard = start("2.0", "yes");
        // Its positive button opens the store page for AppPackage with an English-language query
        // added.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.myapp.mehandi_design_offline&hl=en",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInactiveVersionAsksAndCancelCloses() throws Exception {
        // An entry at the running version but with active set to no still raises the dialog, and
        // its negative button closes the app.
        Dashboard dashboard = start("1.0", "no");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void offlineNothingIsRead() throws Exception {
        // Going offline before start means the database is never read: the title stays app_name
        // and the 2.0 entry raises no dialog.
        offline();
        Dashboard dashboard = start("2.0", "yes");
        dashboard.getSupportActionBar().setDisplayShowTitleEnabled(true);
        assertEquals(dashboard.getString(R.string.app_name), dashboard.getSupportActionBar().getTitle());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstStartRegistersAndLaterStartsListen() throws Exception {
        // Robolectric gives each test a fresh app, so the preferences start empty here and persist
        // across both starts below.
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("notificationapp", Context.MODE_PRIVATE);
        start();
        // The first start registers: it sets "registered" and stores a "key" that names this
        // device's node.
        assertTrue(preferences.getBoolean("registered", false));
        // Registration writes msg "none" under the node, and waiting for it lets that write settle
        // before the service check.
        waitForValue(new Firebase(Global_Class.FirebaseUrl).child(preferences.getString("key", null)).child("msg"), "none");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // The second start finds "registered" set and starts NotificationListener.
        start();
        assertEquals(NotificationListener.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aMessageToTheDeviceShowsANotificationThatOpensItsLink() throws Exception {
        // The context must be set before the legacy client is used here, since no Dashboard runs
        // in this test.
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        // push() makes a node with a new unique key, which is stored as if Dashboard had
        // registered it.
        Firebase node = new Firebase(Global_Class.FirebaseUrl).push();
        RuntimeEnvironment.getApplication().getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit()
                .putBoolean("registered", true).putString("key", node.getKey()).commit();
        // create attaches the listener that reads the key just committed; commit rather than apply
        // makes the key visible before that.
        Robolectric.buildService(NotificationListener.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // msg "none" must raise no notification. Waiting until the client reads it back makes sure
        // the service's listener has seen it before the count.
        node.setValue(node("msg", "none"));
        waitForValue(node.child("msg"), "none");
        assertEquals(0, shadowOf(manager).size());
        node.setValue(node("msg", "New bridal designs", "weburl", "http://localhost:8080/hand1.png"));
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New bridal designs", notification.extras.getString(Notification.EXTRA_TEXT));
        // The content intent opens Dashboard with the node's weburl as its extra.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Dashboard.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://localhost:8080/hand1.png", tap.getStringExtra("weburl"));
    }

    @Test
    public void aNotificationLinkOpensOnce() throws Exception {
        // Opening Dashboard with a weburl extra opens that link at once in a VIEW intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("weburl", "http://localhost:8080/hand1.png");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();
        Intent view = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8080/hand1.png", view.getDataString());
        // After the link opens, the shared flag and WebUrl are back to false and empty, so the
        // link is not opened again.
        assertFalse(Global_Class.flagNotification);
        assertEquals("", Global_Class.WebUrl);

        // An empty weburl extra opens no link.
        dashboard = Robolectric.buildActivity(Dashboard.class, intent.putExtra("weburl", "")).setup().get();
        assertNotEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());
    }
}
