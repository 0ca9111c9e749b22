/*
 * Tests Home's profile tab as a signed-in user. Each test first waits for the server's profile to
 * appear, then checks saving an edit, logging out, switching to Hindi, and client-side validation.
 * The checks read the stub server's users record, the values kept in SharedData and the last
 * request the server got.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.gson.JsonObject;
import com.tc.storage.SharedData;
import com.tc.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile tab of Home (UserProfileActivity): the server's profile, an edit, language, logout. */
public class ProfileTest extends AppTestBase {

    /**
     * The profile fragment loads asynchronously; the city showing "New Delhi" marks that the
     * server's profile is on screen.
     */
    private Home profileTab() {
        Home home = reachHome(true);
        home.bottomNavigation.setSelectedItemId(R.id.navigation_user);
        waitUntil(() -> home.findViewById(R.id.profileCity) != null && text(home, R.id.profileCity).equals("New Delhi"));
        return home;
    }

    private String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsTheServerProfileSavesAnEditAndLogsOut() {
        Home home = profileTab();
        assertEquals("Asha", text(home, R.id.profileFirstName));
        assertEquals(USER_PHONE, text(home, R.id.profilePhone));
        ((TextView) home.findViewById(R.id.profileCity)).setText("Gurugram");
        ((TextView) home.findViewById(R.id.profileLastName)).setText("Rao");
        // Saving sends the edited city and last name together with the unchanged gender, and
        // updates the stored last name.
        home.findViewById(R.id.updateProfileBtn).performClick();
        waitUntil(() -> texts(home).contains(home.getString(R.string.sc_profile_updated_msg)));
        JsonObject user = server.find("users", "end_user_uid", "EU-1001");
        assertEquals("Gurugram", StubServer.str(user, "city"));
        assertEquals("Rao", StubServer.str(user, "last_name"));
        assertEquals("female", StubServer.str(user, "gender"));
        assertEquals("Rao", SharedData.getLastName());
        // Logout clears the logged-in flag and the stored email, then opens LoginActivity.
        home.findViewById(R.id.logoutBtn).performClick();
        assertFalse(SharedData.getIsLoggedIn());
        assertEquals("", SharedData.getUserEmail());
        follow(home, LoginActivity.class);
    }

    @Test
    public void languageChangeRecreatesHomeInHindiOnTheProfileTab() {
        Home home = profileTab();
        // Item 0 of the language dialog stores "hi" and recreates Home.
        home.findViewById(R.id.languageBtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("hi", SharedData.getLanguage());
        // A one-slot array, because the lambda cannot assign a local variable.
        Home[] again = new Home[1];
        waitUntil(() -> {
            // The recreated Home is a new instance, found among the resumed activities as any Home
            // other than the old one.
            for (android.app.Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
                if (a instanceof Home && a != home) again[0] = (Home) a;
            }
            return again[0] != null;
        });
        // The old Home is destroyed, and the new one shows the logout button in Hindi on the
        // profile tab.
        assertTrue(home.isDestroyed());
        waitUntil(() -> again[0].findViewById(R.id.logoutBtn) != null);
        assertEquals("लॉग आउट", text(again[0], R.id.logoutBtn));
    }

    @Test
    public void profileEditWithoutNameOrWithABadEmailOrPhoneIsNotSent() {
        Home home = profileTab();
        TextView first = home.findViewById(R.id.profileFirstName);
        TextView email = home.findViewById(R.id.profileEmail);
        TextView phone = home.findViewById(R.id.profilePhone);
        // A blank first name counts as empty and gets field_required_text.
        first.setText(" ");
        home.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(home.getString(R.string.field_required_text), first.getError());
        first.setText("Asha");
        // An email without a domain gets invalid_email_text.
        email.setText("asha.verma@");
        home.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(home.getString(R.string.invalid_email_text), email.getError());
        email.setText(USER_EMAIL);
        // A ten-digit phone number without a country code is refused, so none of the three edits
        // sends an update request.
        phone.setText("9812345678");
        home.findViewById(R.id.updateProfileBtn).performClick();
        assertEquals(home.getString(R.string.enter_phone_number_with_country_code), phone.getError());
        assertNull(server.lastRequest("POST /end-user/profile-update"));
    }
}
