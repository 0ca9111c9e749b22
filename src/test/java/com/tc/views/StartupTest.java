/*
 * Robolectric tests follow the app's start from the launcher through language choice, the splash
 * (InitScreenActivity) and the intro, ending at sign-in or Home. They check what SharedData stores
 * along the way, and how the splash handles update prompts, expired tokens, a refused key and a
 * lost network. Server changes such as build numbers, token expiry or a changed key are made
 * before the screens that read them start. Most tests begin from splash, which skips the language
 * choice.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tc.storage.SharedData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: language, splash with auth and update check, intro, then sign-in or Home. */
public class StartupTest extends AppTestBase {

    /**
     * The cast holds only on a first run, when the launcher shows LanguageActivity, as
     * firstRunShowsTheLanguageChoice asserts.
     */
    private InitScreenActivity splash() {
        LanguageActivity language = (LanguageActivity) launchApp();
        language.skip(null);
        return follow(language, InitScreenActivity.class);
    }

    @Test
    public void firstRunShowsTheLanguageChoice() {
        Activity first = launchApp();
        assertTrue(first instanceof LanguageActivity);
        assertTrue(texts(first).contains("हिंदी (Hindi)"));
        assertTrue(texts(first).contains("English"));
    }

    @Test
    public void startChainStoresTokenAndWarrantyThenIntroThenSignIn() {
        WelcomeActivity welcome = follow(splash(), WelcomeActivity.class);
        assertFalse(SharedData.getUserAuthToken().isEmpty());
        assertTrue(SharedData.getWarrantyEnabled());
        // One nextSlide per slide title steps past the last slide, which leads to sign-in.
        for (int slide = 0; slide < welcome.slideTitles.length; slide++) {
            welcome.nextSlide(null);
        }
        follow(welcome, LoginActivity.class);
        assertFalse(SharedData.isFirstTimeLaunch());
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallsRepeated() {
        WelcomeActivity welcome = follow(splash(), WelcomeActivity.class);
        String first = SharedData.getUserAuthToken();
        welcome.skipIntro(null);
        LoginActivity login = follow(welcome, LoginActivity.class);
        // Expiring tokens after the splash forces the sign-in calls to renew the token, so the
        // stored token differs afterwards.
        server.expireTokens();
        signIn(login);
        follow(login, Home.class);
        assertNotEquals(first, SharedData.getUserAuthToken());
    }

    @Test
    public void laterStartSkipsLanguageAndIntroToHomeWhenSignedIn() {
        reachHome(true);
        // On a later start the language and intro screens still open but each moves on by itself,
        // ending at Home because the user is signed in.
        Activity language = launchApp();
        Activity welcome = follow(follow(language, InitScreenActivity.class), WelcomeActivity.class);
        follow(welcome, Home.class);
    }

    @Test
    public void hindiChoiceShowsTheScreensInHindi() {
        LanguageActivity language = (LanguageActivity) launchApp();
        ListView list = language.findViewById(R.id.languageList);
        // Item 0 is the Hindi entry, as the stored language "hi" confirms after save.
        list.performItemClick(list.getChildAt(0), 0, 0);
        language.save(null);
        assertEquals("hi", SharedData.getLanguage());
        WelcomeActivity welcome = follow(follow(language, InitScreenActivity.class), WelcomeActivity.class);
        assertTrue(texts(welcome).contains("स्कैन करें और जाँचें"));
    }

    @Test
    public void optionalUpdateLetsNotNowGoOnAndRequiredUpdateBlocks() {
        // The first pair of builds gives an optional prompt whose Not now button lets the app go
        // on. The second pair gives a required prompt with no such button.
        server.setAppBuilds(110, 100);
        InitScreenActivity init = splash();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        follow(init, WelcomeActivity.class);

        // Clears the first dialog, so the wait below passes only once the new splash shows its own
        // prompt.
        ShadowAlertDialog.reset();
        server.setAppBuilds(110, 107);
        // The language was chosen on the first start, so the launcher goes on by itself.
        InitScreenActivity blocked = follow(launchApp(), InitScreenActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog required = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, required.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Nothing is started from the blocked splash, so the app stays on the update prompt.
        assertNull(nextStarted(blocked));
    }

    @Test
    public void introShowsAgainFromHelp() {
        Home home = reachHome(false);
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_help));
        HelpActivity help = follow(home, HelpActivity.class);
        help.goToIntroScreen(null);
        WelcomeActivity welcome = follow(help, WelcomeActivity.class);
        assertNotNull(welcome.viewPager);
        assertTrue(texts(welcome).contains(welcome.getString(R.string.sc_welcome_title_1)));
    }

    @Test
    public void refusedKeyOrNoNetworkShowsRetryThatGoesOnOnceItWorks() {
        // The original key is kept so it can be restored. With another key the server refuses
        // auth, the splash shows its refresh icon and no token is stored.
        JsonObject auth = server.data().getAsJsonObject("auth");
        String key = auth.get("key").getAsString();
        auth.addProperty("key", "another-key");
        InitScreenActivity init = splash();
        View refresh = init.findViewById(R.id.refreshImg);
        waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
        assertTrue(SharedData.getUserAuthToken().isEmpty());

        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, retry leaves the refresh icon showing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        init.refreshActivity(null);
        assertEquals(View.VISIBLE, refresh.getVisibility());

        // Restoring both the network and the key lets the next retry go on to the intro.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        auth.addProperty("key", key);
        init.refreshActivity(null);
        follow(init, WelcomeActivity.class);
    }
}
