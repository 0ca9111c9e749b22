/*
 * Robolectric tests for the rewards tab in Home, run against the stub server held in the base
 * class's `server` field. Tests edit that server's records to set up each case and read them
 * afterwards to see what the app sent. Each test calls rewardsTab first, which fills the home and
 * tab fields. It then uses open to tap a row by title and wait for its detail screen. redeem waits
 * out earlier snackbars, taps Redeem and waits for the expected snackbar text. open and redeem
 * rely on the fields rewardsTab sets, so rewardsTab must run before them.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.tc.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rewards tab (Pitaara): the list, redeeming rewards and contest prizes, and the history. */
public class RewardsTest extends AppTestBase {

    /**
     * Set by rewardsTab; open follows detail screens started from it.
     */
    private Home home;
    /**
     * The Pitaara fragment found in fragment_container after the tab switch; null until rewardsTab
     * runs.
     */
    private Pitaara tab;

    /** The device's contacts: contact 7 has the number +919700000001. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Picks the rows by URI path alone and ignores projection, selection, arguments and sort
         * order. Paths starting with /data/phones get a single normalized-number row. Any other
         * URI gets a single contact row with id 7 and a has-phone flag of 1, so every query of a
         * kind returns the same row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c;
            if (uri.getPath().startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER});
                c.addRow(new Object[]{"+919700000001"});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{"7", "1"});
            }
            return c;
        }
        /**
         * Writes are not supported: they return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Selecting the bottom navigation item swaps fragments without blocking. The wait lets the
     * cast below find a Pitaara rather than whatever fragment the container held before.
     */
    private void rewardsTab(boolean signedIn) {
        home = reachHome(signedIn);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_pitaara);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Pitaara);
        tab = (Pitaara) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The titles the rows show, top to bottom. */
    private static List<String> titles(ListView list) {
        // Builds each row afresh through getView with no recycled view, so it reads every row,
        // including rows not laid out on screen. An empty adapter gives an empty list. Callers
        // wait for a non-null adapter first.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.cmpName));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the decor view, so it finds views anywhere in the window, including snackbars.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps the tab's row with this title and waits for the opened screen's company status. */
    private <T extends Activity> T open(String title, Class<T> cls) {
        waitUntil(() -> tab.listView.getAdapter() != null);
        // The row index is the adapter position, in the same order titles returns.
        int row = titles(tab.listView).indexOf(title);
        tab.listView.performItemClick(null, row, row);
        T screen = follow(home, cls);
        // The detail screen loads without blocking. Tests read its fields only after parentLyt
        // turns visible.
        waitUntil(() -> screen.findViewById(R.id.parentLyt).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Walks the view tree depth first and collects the text of every view whose id is
     * snackbar_text, so several snackbars on screen give several entries. A view that is not a
     * ViewGroup adds only itself.
     */
    private static List<String> snacks(View v) {
        List<String> out = new ArrayList<>();
        if (v.getId() == R.id.snackbar_text) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(snacks(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Taps Redeem once the earlier snackbar is gone, and waits for the message. */
    private void redeem(Activity screen, String message) {
        // Advances the paused main looper by five seconds so the previous snackbar times out.
        // Without this, an earlier snackbar with the same text as the expected one would satisfy
        // the wait before the new click had any effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // isShown also checks every ancestor, so a hidden redeem section fails here instead of
        // clicking a view the user cannot see.
        assertTrue(screen.findViewById(R.id.redeemBtn).isShown());
        screen.findViewById(R.id.redeemBtn).performClick();
        try {
            waitUntil(() -> snacks(screen.getWindow().getDecorView()).contains(message));
        } catch (AssertionError e) {
            throw new AssertionError("snackbars: " + snacks(screen.getWindow().getDecorView()));
        }
    }

    /**
     * setText runs the field's TextWatchers as typing would, which is how the equivalent-value
     * text and the button state update in these tests.
     */
    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps the contacts icon and picks contact 7 in the device's contacts app. */
    private void pickContact(Activity screen) {
        // Registers Contacts under the contacts authority so the app's lookups of the picked
        // contact reach it. The permission grant lets the app read contacts without a prompt.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.findViewById(R.id.redeemNumberImageView).performClick();
        // The icon should have started a pick of a contact. The two asserts check the action and
        // the contacts URI before a result is sent back.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Returns RESULT_OK with the contacts URI ending in 7, the id the provider's contact row
        // carries. The app then finds the phone row +919700000001.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
    }

    /**
     * Edits record RW-5001 on the server in place, setting both its total and its remaining
     * points, and returns it so a test can change more. Tests call it before rewardsTab so the
     * app's first load sees the new balance.
     */
    private JsonObject wallet(String points) {
        JsonObject w = server.find("rewards", "reward_id", "RW-5001");
        w.addProperty("value", points);
        w.addProperty("remaining_value", points);
        return w;
    }

    @Test
    public void loggedOutRewardsTabAsksForLogin() {
        rewardsTab(false);
        assertTrue(texts(tab.rootView).contains(home.getString(R.string.la_login_needed)));
    }

    @Test
    public void rewardsTabListsRewardsAndPrizesNewestFirstAndSearchesThem() {
        rewardsTab(true);
        waitUntil(() -> tab.listView.getAdapter() != null);
        assertEquals(Arrays.asList("Spin and win", "Acme points", "Acme apron", "Rs.20 cashback"), titles(tab.listView));
        assertTrue(texts(tab.listView.getAdapter().getView(0, null, tab.listView)).containsAll(Arrays.asList("Rs.5", "Contest Reward")));
        assertTrue(texts(tab.listView.getAdapter().getView(1, null, tab.listView)).contains("250 points"));
        // Filtering runs without blocking, hence the wait on the count. The lower-case query
        // matches both titles that start with "Acme".
        tab.searchView.setQuery("acme", false);
        waitUntil(() -> tab.listView.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Acme points", "Acme apron"), titles(tab.listView));
    }

    @Test
    public void cashBackGoesToPaytmBankOrRechargeAndIsSpentOnce() {
        rewardsTab(true);
        PitaaraDetails d = open("Rs.20 cashback", PitaaraDetails.class);
        assertEquals(USER_PHONE, text(d, R.id.redeemNumber));
        redeem(d, "Rs.20 sent to Paytm " + USER_PHONE);
        // After the Rs.20 is sent the balance reads Rs. 0, and a second Redeem gives the cash-back
        // message instead of sending again.
        assertEquals("Cash-back: Rs. 0", text(d, R.id.userPoints));
        redeem(d, d.getString(R.string.cash_back_message));

        // Resetting the server record lets the same cash-back be spent once more, so each payout
        // method can be checked in turn.
        JsonObject reward = server.find("rewards", "reward_id", "RW-5002");
        reward.addProperty("remaining_value", "20");
        reward.addProperty("is_redeemed", false);
        d.bankRadio.performClick();
        redeem(d, "Rs.20 will be transferred to account 001234567890");

        reward.addProperty("remaining_value", "20");
        reward.addProperty("is_redeemed", false);
        d.rechargeRadio.performClick();
        d.autoDetectOperator(null);
        waitUntil(() -> "OP-1".equals(d.operatorId) && text(d, R.id.selectedOperatorName).endsWith("Airtel"));
        redeem(d, "Rs.20 recharge for " + USER_PHONE + " (Airtel)");
        // Four redemptions: one seeded on the server (redeemChecks finds only that one) plus the
        // payouts to the wallet, the bank and the recharge. The refused second tap recorded
        // nothing.
        assertEquals(4, server.list("redemptions").size());
    }

    @Test
    public void giftRewardShowsItsCodeAndIsClaimedOnce() {
        rewardsTab(true);
        PitaaraDetails d = open("Acme apron", PitaaraDetails.class);
        assertTrue(text(d, R.id.giftId).endsWith("RW-5003"));
        redeem(d, "Acme apron will be delivered to 221 Lake View Road, New Delhi");
        // The server marks the gift as redeemed, so a second claim gets the not-found message.
        assertTrue(server.find("rewards", "reward_id", "RW-5003").get("is_redeemed").getAsBoolean());
        redeem(d, d.getString(R.string.ut_not_found));
    }

    @Test
    public void loyaltyPointsGoToPaytmBankAGiftOrARecharge() {
        wallet("3000");
        rewardsTab(true);
        PitaaraDetails d = open("Acme points", PitaaraDetails.class);
        type(d, R.id.redeemPoints, "200");
        // 200 points show as Rs. 20.0, that is 200 × 0.1, the rate the points screen's conversion
        // table lists for its lowest range.
        assertEquals("You will get Rs. 20.0", text(d, R.id.redeemEquivalentText));
        redeem(d, "200 points redeemed. Rs.20 sent to Paytm " + USER_PHONE);
        assertEquals("Points: 2800", text(d, R.id.userPoints));

        d.bankRadio.performClick();
        type(d, R.id.redeemPoints, "500");
        redeem(d, "500 points redeemed. Rs.50 will be transferred to account 001234567890");

        d.giftRadio.performClick();
        d.giftListView.performItemClick(null, 1, 1);
        redeem(d, "200 points redeemed. Acme apron will be delivered to 221 Lake View Road, New Delhi");

        d.rechargeRadio.performClick();
        // Choosing slab 1 fills the points field with 200 on its own. The wait below checks that,
        // together with the detected operator.
        d.slabSpinner.setSelection(1);
        d.autoDetectOperator(null);
        waitUntil(() -> "200".equals(text(d, R.id.redeemPoints)) && "OP-1".equals(d.operatorId));
        redeem(d, "200 points redeemed. Rs.20 recharge for " + USER_PHONE + " (Airtel)");
        // Worked balance: 3000 − 200 (wallet) − 500 (bank) − 200 (gift) − 200 (recharge) = 1900.
        // The server's remaining points match the screen.
        assertEquals("Points: 1900", text(d, R.id.userPoints));
        assertEquals("1900", server.find("rewards", "reward_id", "RW-5001").get("remaining_value").getAsString());
    }

    @Test
    public void pointsShowRulesTermsExpiryLogAndTakeANumberFromContacts() {
        // Sets the balance to 250 and appends a 30-point entry to the server's expiry log. The
        // expiry dialog later lists that entry.
        wallet("250").getAsJsonArray("expiry_log").add(StubServer.obj("value", "30", "timestamp", "30 Jun 2024, 11:59 PM"));
        rewardsTab(true);
        PitaaraDetails d = open("Acme points", PitaaraDetails.class);
        assertEquals("Paytm wallet:\n- Minimum balance to redeem: 10\n- Minimum points per redemption: 100\n"
                + "- Daily limit left: Rs. 500.0\n- Monthly limit left: Rs. 2000.0", text(d, R.id.PaytmTnC));
        assertTrue(texts(d.conversionTable).containsAll(Arrays.asList("Lower Range", "499", "0.1", " > 500", "0.12")));

        d.findViewById(R.id.showTNCDetails).performClick();
        assertTrue(String.join("\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()))
                .contains("Points expire 12 months after they are earned."));

        assertEquals("20 points expires on 31 Dec 2023, 11:59 PM", text(d, R.id.expiryLogText));
        d.findViewById(R.id.expiryLogText).performClick();
        View log = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The log dialog fills in after it opens, hence the wait rather than a direct check.
        waitUntil(() -> texts(log).containsAll(Arrays.asList("Available balance\n250 points", "30 points", "expires on 30 Jun 2024, 11:59 PM")));

        pickContact(d);
        assertEquals("+919700000001", text(d, R.id.redeemNumber));
    }

    @Test
    public void redeemChecksStopMistakesBeforeAnythingIsSent() {
        rewardsTab(true);
        PitaaraDetails d = open("Acme points", PitaaraDetails.class);
        type(d, R.id.redeemPoints, "300");
        // The list test shows this reward row with 250 points, so asking for 300 is refused with
        // fragment_point_text9.
        redeem(d, d.getString(R.string.fragment_point_text9));
        type(d, R.id.redeemPoints, "50");
        // 50 is below the 100-point minimum per redemption: the hint changes and Redeem is
        // disabled.
        assertEquals(d.getString(R.string.pitaara_contest_details_points_msg_1), text(d, R.id.redeemEquivalentText));
        assertFalse(d.redeemButton.isEnabled());

        type(d, R.id.redeemPoints, "100");
        type(d, R.id.redeemNumber, "");
        // Clicked directly rather than through redeem because an empty number shows a field error,
        // not a snackbar.
        d.redeemButton.performClick();
        assertEquals(d.getString(R.string.field_required_text), String.valueOf(d.redeemNumberInput.getError()));
        type(d, R.id.redeemNumber, "98-123");
        redeem(d, d.getString(R.string.enter_phone_number_with_country_code));
        assertEquals(d.getString(R.string.invalid_phone_text), String.valueOf(d.redeemNumberInput.getError()));

        // No gift chosen: the points field is still empty, which stops it first.
        d.giftRadio.performClick();
        redeem(d, "Select number of points");

        // An operator is found for the number, but the number lacks its country code.
        d.rechargeRadio.performClick();
        type(d, R.id.rechargeNumber, "98-1234-5678");
        d.autoDetectOperator(null);
        waitUntil(() -> "OP-1".equals(d.operatorId) && "100".equals(text(d, R.id.redeemPoints)));
        d.redeemButton.performClick();
        assertEquals(d.getString(R.string.invalid_phone_text), String.valueOf(d.rechargeNumberInput.getError()));
        // Only the seeded redemption is on the server, so none of the refused attempts sent
        // anything.
        assertEquals(1, server.list("redemptions").size());
    }

    @Test
    public void unapprovedCompanyShowsItsKycLinkInsteadOfRedeeming() {
        // Marks this user's KYC record as unapproved and pending before the screen loads.
        JsonObject kyc = server.find("kyc", "end_user_uid", "EU-1001");
        kyc.addProperty("is_approved", false);
        kyc.addProperty("status", "pending");
        rewardsTab(true);
        PitaaraDetails d = open("Acme points", PitaaraDetails.class);
        assertEquals("\n" + d.getString(R.string.fragment_point_text2) + "\n", text(d, R.id.userApproveStatus));
        assertEquals(View.GONE, d.findViewById(R.id.lpCashbackLyt).getVisibility());
        assertFalse(d.redeemButton.isEnabled());
        waitUntil(() -> snacks(d.getWindow().getDecorView()).contains("KYC is pending. Still needed: cheque."));

        d.findViewById(R.id.userApproveStatus).performClick();
        Intent kycScreen = nextStarted(d);
        assertEquals(DocumentActivity.class.getName(), kycScreen.getComponent().getClassName());
        // The KYC screen receives the company id and name as extras.
        assertEquals("CO-1001", kycScreen.getStringExtra("KYC_STATUS_ITEM"));
        assertEquals("Acme Appliances", kycScreen.getStringExtra("KYC_COMP_NAME"));
    }

    @Test
    public void contestCashPrizeGoesToPaytmOrBank() {
        rewardsTab(true);
        PitaaraContestDetails c = open("Spin and win", PitaaraContestDetails.class);
        assertEquals("Cash-back: Rs. 5", text(c, R.id.userPoints));
        pickContact(c);
        redeem(c, "Rs.5 sent to Paytm +919700000001");
        JsonObject won = server.find("participations", "participation_id", "PA-7001");
        // Contest participations store the redeemed flag as an integer, so resetting it below uses
        // 0, not false.
        assertEquals(1, won.get("is_redeemed").getAsInt());
        redeem(c, c.getString(R.string.cash_back_message));

        won.addProperty("is_redeemed", 0);
        c.bankRadio.performClick();
        redeem(c, "Rs.5 will be transferred to account 001234567890");
    }

    @Test
    public void contestGiftPrizeShowsItsCode() {
        // Pointing the participation at another contest reward before loading makes the prize show
        // as a gift with its code instead of cash.
        server.find("participations", "participation_id", "PA-7001").addProperty("contest_reward_id", "CR-SPIN-3");
        rewardsTab(true);
        PitaaraContestDetails c = open("Spin and win", PitaaraContestDetails.class);
        assertEquals("Acme key chain", text(c, R.id.userPoints));
        assertTrue(text(c, R.id.giftId).endsWith("CT-SPIN-1"));
    }

    @Test
    public void historyShowsRedemptionsAndAVoucherCodeWithItsInstructions() {
        wallet("3000");
        rewardsTab(true);
        // The wait ensures Home shows the history title before the menu item is clicked. The
        // seeded history then lists one entry.
        waitUntil(() -> texts(home).contains(home.getString(R.string.title_activity_coupon_history)));
        shadowOf(home).clickMenuItem(R.id.action_pitaara);
        PitaaraHistoryActivity seeded = follow(home, PitaaraHistoryActivity.class);
        waitUntil(() -> seeded.pitaaraListView.getAdapter() != null);
        assertEquals(Arrays.asList("Rs.50 cashback"), titles(seeded.pitaaraListView));

        PitaaraDetails d = open("Acme points", PitaaraDetails.class);
        d.voucherRadio.performClick();
        waitUntil(() -> d.voucherListView.getChildCount() > 0);
        d.voucherListView.getChildAt(0).findViewById(R.id.lpVoucherIncButton).performClick();
        // One tap on the first voucher's plus button sets the points field to 1000.
        assertEquals("1000", text(d, R.id.redeemPoints));
        redeem(d, "1000 points redeemed. 1 voucher(s) redeemed." + d.getString(R.string.voucher_code_check_msg));
        // The snackbar's action opens the history, where the new voucher is listed above the
        // seeded entry.
        d.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();

        PitaaraHistoryActivity h = follow(d, PitaaraHistoryActivity.class);
        waitUntil(() -> h.pitaaraListView.getAdapter() != null);
        assertEquals(Arrays.asList("Rs.100 shopping voucher", "Rs.50 cashback"), titles(h.pitaaraListView));
        h.pitaaraListView.performItemClick(null, 0, 0);
        PitaaraHistoryDetailsActivity v = follow(h, PitaaraHistoryDetailsActivity.class);
        assertTrue(text(v, R.id.giftId).endsWith("SHOP100-7Q2K"));
        v.findViewById(R.id.giftTNC).performClick();
        VoucherInstructionActivity rules = follow(v, VoucherInstructionActivity.class);
        assertEquals(Arrays.asList("Terms and Conditions \nValid for 6 months on orders above Rs.500.",
                "Redemption Instructions \nEnter the code at checkout on shop.acme.example."), texts(rules.findViewById(android.R.id.content)));
        // Checks that the server's code list for the first voucher of CO-1001 holds 2 entries
        // after the redemption.
        assertEquals(2, server.find("companies", "company_uid", "CO-1001").getAsJsonObject("lp_config")
                .getAsJsonArray("lp_vouchers").get(0).getAsJsonObject().getAsJsonArray("codes").size());
    }
}
