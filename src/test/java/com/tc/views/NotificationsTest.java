/*
 * Covers the notifications flow from Home's toolbar bell to the paged list and a single
 * notification's detail screen. It also covers the list when signed out, without a connection, and
 * with or without a location fix. Tests seed or change the stub server's notifications collection
 * and SharedData before reaching Home. Results are read from the list's adapter, its empty layout
 * and the requests the server recorded. Location and connectivity are set through Robolectric's
 * LocationManager and ConnectivityManager shadows, and each list request's lat and long headers
 * are checked.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tc.storage.SharedData;
import com.tc.stub.Req;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The bell on Home, the paged list of notifications, one notification, and the list offline. */
public class NotificationsTest extends AppTestBase {

    /** Home's bell (the HomeFragment's action view), once the menu is built. */
    private View bell(Home home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar menu is built after Home starts, so the bell's item is looked up only once
        // it exists.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_notifications) != null);
        return toolbar.getMenu().findItem(R.id.action_notifications).getActionView();
    }

    /** The bell tapped: the list screen, once its first page has loaded. */
    private MyNotifications openList(Home home) {
        bell(home).performClick();
        MyNotifications list = follow(home, MyNotifications.class);
        // A first load ends in either a filled adapter or the visible empty layout, so the helper
        // waits for whichever comes.
        waitUntil(() -> list.adapter != null || list.emptyLayout.getVisibility() == View.VISIBLE);
        return list;
    }

    private JsonObject notification(String uid) {
        return server.find("notifications", "notification_uid", uid);
    }

    @Test
    public void bellShowsUnreadCountAndOpensListPagedOnScrollThenDeleteClearsIt() {
        // Ten more for the seeded user, older than the seeded three: two pages of ten.
        for (int i = 0; i < 10; i++) {
            // Each copy keeps the seeded notification's other fields, such as its owner, and gets
            // its own uid and title; the day in the timestamp counts down from 20 for the first
            // copy to 11 for the last, making the last copy the oldest.
            JsonObject n = notification("NT-8001").deepCopy();
            n.addProperty("notification_uid", "NT-70" + i);
            n.addProperty("title", "Older " + i);
            n.addProperty("received_on_timestamp", String.format("%02d Feb 2024, 10:00 AM", 20 - i));
            server.list("notifications").add(n);
        }
        // The unread count a push message leaves (its receiver is not part of the app's code).
        SharedData.storeUnreadNotificationsNum(2);
        Home home = reachHome(true);
        TextView badge = bell(home).findViewById(R.id.notification_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the stored unread count as text.
        assertEquals("2", badge.getText().toString());
        assertTrue(texts(bell(home)).contains(home.getString(R.string.title_activity_my_notifications)));

        MyNotifications list = openList(home);
        // Opening the list resets the stored unread count to zero.
        assertEquals(0, SharedData.getUnreadNotificationsNum());
        // The first page holds ten rows: the three seeded notifications followed by the seven
        // newest copies.
        assertEquals(10, list.adapter.getCount());
        assertEquals("Spin and win is live", list.adapter.getItem(0).getTitle());
        assertEquals("1", server.lastRequest("GET /notifications").param("page"));

        ListView rows = list.notificationList;
        // Selecting the tenth row puts the end of the list on screen, which requests page 2; the
        // three remaining copies give 13 rows, with the oldest copy last.
        rows.setSelection(9);
        shadowOf(rows).populateItems();
        waitUntil(() -> list.adapter.getCount() == 13);
        assertEquals("2", server.lastRequest("GET /notifications").param("page"));
        assertEquals("Older 9", list.adapter.getItem(12).getTitle());
        // A null nextPage means the server reported no page after the second, so scrolling further
        // requests nothing.
        assertNull(list.nextPage);

        assertTrue(texts(list).contains(list.getString(R.string.action_delete_notification)));
        // Deleting from the menu marks every server record as deleted and swaps the list for the
        // empty layout.
        shadowOf(list).clickMenuItem(R.id.action_delete_notification);
        waitUntil(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
        for (JsonElement n : server.list("notifications")) {
            assertTrue(n.getAsJsonObject().get("is_deleted").getAsBoolean());
        }
    }

    @Test
    public void openingOneShowsItAndMarksItReadSoTheListShowsItReadAfter() {
        Home home = reachHome(true);
        MyNotifications list = openList(home);
        ListView rows = list.notificationList;
        shadowOf(rows).populateItems();
        // Unread rows are highlighted; the newest (first) one is unread.
        assertTrue(rows.getChildAt(0).getBackground() instanceof ColorDrawable);
        // The third row, already read, has no highlight background.
        assertNull(rows.getChildAt(2).getBackground());
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        NotificationDetails details = follow(list, NotificationDetails.class);
        assertTrue(texts(details).contains("Spin and win is live"));
        assertTrue(texts(details).contains("By: Acme Appliances"));
        assertTrue(texts(details).contains("Verify a product and spin the wheel."));
        // Opening the detail screen marks the notification read on the server; the request sends
        // its uid in a bracketed list.
        waitUntil(() -> notification("NT-8003").get("is_read").getAsBoolean());
        assertEquals("[NT-8003]", server.lastRequest("POST /notifications/is_read").param("notification_uid"));

        // Reopened, the list shows the first row as read and without highlight, while the second
        // row is still unread.
        MyNotifications again = openList(home);
        shadowOf(again.notificationList).populateItems();
        assertTrue(again.adapter.getItem(0).isIs_read());
        assertNull(again.notificationList.getChildAt(0).getBackground());
        assertTrue(again.notificationList.getChildAt(1).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void signedOutTheListAsksForLoginAndLoadsAfterSignIn() {
        Home home = reachHome(false);
        bell(home).performClick();
        MyNotifications list = follow(home, MyNotifications.class);
        // Signed out, the list asks for login and sends no request at all.
        assertTrue(texts(list).contains(list.getString(R.string.la_login_needed)));
        assertNull(server.lastRequest("GET /notifications"));

        list.openLoginScreen(null);
        // After sign-in returns to the list, the first page loads and shows the three seeded
        // notifications.
        signInForResult(list);
        waitUntil(() -> list.adapter != null);
        assertEquals(3, list.adapter.getCount());
    }

    @Test
    public void requestsSendTheDeviceLocationElseTheLastStoredFixWhileRecent() {
        // With both permissions granted and the network provider enabled, the GPS last-known fix
        // is used as is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 28.6139, 77.209));
        Home home = reachHome(true);
        openList(home);
        Req sent = server.lastRequest("GET /notifications");
        // The fix is sent as decimal strings in the lat and long headers of the request.
        assertEquals("28.6139", sent.header("lat"));
        assertEquals("77.209", sent.header("long"));

        // No fix now: the request asks the network provider for one, which arrives later and is stored.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        openList(home);
        // With no last-known fix the header is empty, and the fix the network provider sends later
        // is saved in SharedData.
        assertEquals("", server.lastRequest("GET /notifications").header("lat"));
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 19.076, 72.8777));
        waitUntil(() -> !SharedData.getUserLat().isEmpty());
        // Location turned off: requests send the stored fix.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openList(home);
        sent = server.lastRequest("GET /notifications");
        assertEquals("19.076", sent.header("lat"));
        assertEquals("72.8777", sent.header("long"));

        // A fix stored two days ago (in seconds, as it is stored) is too old: dropped, not sent.
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 24 * 3600;
        // Keeps the same coordinates but gives them the old timestamp, so only the age decides the
        // result.
        SharedData.storeUserLatLng(SharedData.getUserLat(), SharedData.getUserLng(), "" + twoDaysAgo);
        openList(home);
        assertEquals("", server.lastRequest("GET /notifications").header("lat"));
        // The stale fix is cleared from storage as well as left out of the request.
        assertEquals("", SharedData.getUserLat());
    }

    private static Location fix(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time so the fix counts as recent.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void offlineListShowsRetryWhichLoadsOnceOnline() {
        Home home = reachHome(true);
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once the offline case is done.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        bell(home).performClick();
        MyNotifications list = follow(home, MyNotifications.class);
        // Without an active network the list shows the no-internet message and sends no request.
        assertTrue(texts(list).contains(list.getString(R.string.la_no_internet)));
        assertNull(server.lastRequest("GET /notifications"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry handler reloads the list once the network is back, showing the three seeded
        // notifications.
        list.refreshActivity(null);
        waitUntil(() -> list.adapter != null);
        assertEquals(3, list.adapter.getCount());
    }
}
