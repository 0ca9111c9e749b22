/*
 * Exercises the contest screens against the test server, editing its data first and checking both
 * the screens and the records the server stores. The private helpers chain: contestTab switches
 * Home's bottom navigation and waits for the fragment, tapRow scrolls a list and clicks a row,
 * openLive joins them and follows the details screen Home starts, and readLabel submits a label
 * code and returns the result intent. Each wait runs the main looper so server answers posted by
 * background tasks reach the screens before an assertion reads them.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tc.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Contests: the tab's carousels, a contest's details, spin and refer and earn, label contests, history. */
public class ContestTest extends AppTestBase {

    /**
     * Selecting the navigation item replaces the fragment through a transaction, so the fragment
     * is read only after the wait sees a ContestActivity in the container.
     */
    private ContestActivity contestTab(Home home) {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_contest);
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ContestActivity);
        return (ContestActivity) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Scrolls a list to a row and taps it, as a user swipes and taps. */
    private void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The scrolled-to row is laid out on a later pass, so its view holder is null until the
        // looper has run.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private ContestDetailsActivity openLive(Home home, int position) {
        ContestActivity tab = contestTab(home);
        // liveAdapter is set once the live contests come back from the server; tapping before that
        // would find no rows.
        waitUntil(() -> tab.liveAdapter != null);
        tapRow(tab.liveContestRecycler, position);
        // The fragment's start request is recorded on Home, its host, so follow watches Home
        // rather than the fragment.
        return follow(home, ContestDetailsActivity.class);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for a shown dialog with a text containing the given one. */
    private void waitForDialog(String text) {
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count, so one dismissed in an earlier step cannot
                // satisfy a later wait; the dialog's visible texts are joined with | and searched
                // for the wanted text.
                if (d.isShowing() && String.join("|", texts(d.getWindow().getDecorView())).contains(text)) return true;
            }
            return false;
        });
    }

    /**
     * Collects the server's stored participation records for one contest, so a test can count them
     * before and after an action.
     */
    private List<JsonObject> participations(String contestId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list("participations")) {
            if (contestId.equals(StubServer.str(e.getAsJsonObject(), "contest_id"))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Home's code box with LB-1's label code: the result screen's intent, the label now verified by the user. */
    private Intent readLabel(Home home) {
        waitUntil(() -> home.findViewById(R.id.alphaCode) != null);
        ((EditText) home.findViewById(R.id.alphaCode)).setText("AC01-MG101");
        home.findViewById(R.id.alphaCodeBtn).performClick();
        Intent[] read = new Intent[1];
        // The assignment inside the condition keeps the first intent found, since each nextStarted
        // call consumes the recorded start.
        waitUntil(() -> (read[0] = nextStarted(home)) != null);
        assertEquals(NewDisplay.class.getName(), read[0].getComponent().getClassName());
        return read[0];
    }

    /** The intent as a second screen gets it: extras copied through a Parcel, as on a device. */
    private static Intent copy(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The parcel must be rewound to its start before reading, or createFromParcel would read
        // past the written data.
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    @Test
    public void tabShowsCarouselsAndPagesLiveContests() {
        // Ten more live contests (twelve make two pages of ten) and one more upcoming.
        for (int i = 0; i < 11; i++) {
            // For i from 0 to 9 the copy is of CT-SPIN-1 and lands among the live contests; i = 10
            // copies CT-SPIN-2, adding the one upcoming contest.
            JsonObject more = server.find("contests", "contest_id", i < 10 ? "CT-SPIN-1" : "CT-SPIN-2").deepCopy();
            more.addProperty("contest_id", "CT-MORE-" + i);
            more.addProperty("contest_name", "More " + i);
            server.list("contests").add(more);
        }
        ContestActivity tab = contestTab(reachHome(true));
        waitUntil(() -> tab.liveAdapter != null && tab.upcomingAdapter != null);
        // Only the first page of ten is loaded before any scrolling.
        assertEquals(10, tab.liveAdapter.getItemCount());
        assertTrue(texts(tab.liveContestRecycler).contains("Refer a friend"));
        assertEquals(2, tab.upcomingAdapter.getItemCount());
        assertTrue(texts(tab.upcomingContestRecycler).contains("New year spin"));

        // Reaching position 9, the tenth row, makes the tab fetch the next page; its two rows
        // bring the count to 12 and leave no further page link.
        tab.liveContestRecycler.scrollToPosition(9);
        waitUntil(() -> tab.liveAdapter.getItemCount() == 12);
        assertNull(tab.nextLivePage);
        assertEquals(View.GONE, tab.emptyView.getVisibility());
    }

    @Test
    public void tabWithoutContestsShowsEmptyView() {
        // Replacing the whole contests array leaves both carousels empty, so the tab hides them
        // and shows the empty view.
        server.data().add("contests", new JsonArray());
        ContestActivity tab = contestTab(reachHome(true));
        waitUntil(() -> tab.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.liveContestRecycler.getVisibility());
        assertEquals(View.GONE, tab.upcomingContestRecycler.getVisibility());
    }

    @Test
    public void spinStopsOnTheServersRewardOnlyOnce() {
        server.list("participations").remove(0); // the seeded user has not spun CT-SPIN-1 yet
        Home home = reachHome(true);
        // Position 1 of the live carousel is the spin contest; position 0 is the refer-and-earn
        // contest the referral test opens.
        ContestDetailsActivity details = openLive(home, 1);
        assertEquals("Spin and win", text(details, R.id.introMessage));
        details.toggle_contents_tnc(null);
        assertTrue(texts(details).contains("One spin per user."));
        View play = details.findViewById(R.id.play);
        // The wheel appears only after the contest's eligibility arrives, and only then is the
        // play button checked.
        waitUntil(() -> details.findViewById(R.id.spinWheelLayout).getVisibility() == View.VISIBLE);
        assertTrue(play.isEnabled());

        play.performClick();
        // The button is disabled on the click itself, before any server answer, so a second tap is
        // refused from the start.
        assertFalse(play.isEnabled());
        waitUntil(() -> details.findViewById(R.id.alreadyParticipatedLyt).getVisibility() == View.VISIBLE);
        assertFalse(play.isEnabled()); // not offered again while the wheel spins
        assertEquals(1, participations("CT-SPIN-1").size());
        String won = StubServer.str(participations("CT-SPIN-1").get(0), "contest_reward_id");
        JsonArray rewards = server.find("contests", "contest_id", "CT-SPIN-1").getAsJsonArray("rewards");
        // The wheel has one slot per reward plus a void slot at index rewards.size(); a null or
        // unmatched reward id leaves slot there.
        int slot = rewards.size(); // the void slot, last
        for (int i = 0; i < rewards.size(); i++) {
            if (rewards.get(i).getAsJsonObject().get("contest_reward_id").getAsString().equals(won)) slot = i;
        }
        View disc = ((ViewGroup) details.findViewById(R.id.luckyWheel)).getChildAt(0);
        // The disc must rest at 360 - slot * 360 / (n + 1) degrees, taken mod 360: with three
        // rewards there are four 90-degree slots, so slot 1 gives 270 and slot 0 gives 0.
        assertEquals((360 - slot * 360f / (rewards.size() + 1)) % 360, disc.getRotation() % 360, 0.01);
        String message = text(details, R.id.rewardMessage);
        // A null reward id means the void slot was hit, which shows the no-reward message rather
        // than a value.
        if (won == null) {
            assertEquals(details.getString(R.string.activity_contest_detail_text13), message);
        } else {
            assertTrue(message, message.contains(rewards.get(slot).getAsJsonObject().get("value").getAsString()));
        }

        // The tab's card again: the server now refuses a second spin.
        details.finish();
        ContestActivity tab = contestTab(home);
        tapRow(tab.liveContestRecycler, 1);
        ContestDetailsActivity again = follow(home, ContestDetailsActivity.class);
        waitUntil(() -> again.findViewById(R.id.eligibilityLyt).getVisibility() == View.VISIBLE);
        // On a fresh open the server's eligibility check reports the contest as already played and
        // play stays disabled.
        assertEquals(again.getString(R.string.activity_contest_detail_text2), text(again, R.id.eligibilityStatus));
        assertFalse(again.findViewById(R.id.play).isEnabled());
        assertEquals(1, participations("CT-SPIN-1").size());
    }

    @Test
    public void referAndEarnSharesCodeAndListsReferredUsers() {
        // A referral record seeded for CT-REFER-1, which the details screen lists in its table of
        // referred users.
        server.list("referrals").add(StubServer.obj("contest_id", "CT-REFER-1", "verification_uid", "VER-00000007",
                "referrer_uid", "EU-1001", "referee_uid", "EU-1999", "referred_on", "11 Feb 2024, 02:10 PM"));
        Home home = reachHome(true);
        ContestDetailsActivity details = openLive(home, 0);
        assertEquals(View.VISIBLE, details.findViewById(R.id.referEarnlayout).getVisibility());
        assertEquals("ASHA1001", text(details, R.id.referralCode));
        TableLayout referred = details.findViewById(R.id.referUserDetailsTbl);
        assertEquals(1, referred.getChildCount());
        assertTrue(texts(referred).get(0).startsWith("Ravi Kumar"));
        assertTrue(texts(referred).get(0).endsWith("11 Feb 2024, 02:10 PM"));

        details.findViewById(R.id.shareDetails).performClick();
        // Sharing goes through a chooser, and the actual share intent with the message travels
        // inside it as EXTRA_INTENT.
        Intent chooser = nextStarted(details);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("My referral code ASHA1001 to win Rs.50"));
    }

    @Test
    public void labelReferralCodeIsCheckedOnTheServer() {
        Home home = reachHome(true);
        // The copy is made before either screen starts, so both screens are opened for the same
        // label result, each with its own extras.
        Intent read = readLabel(home), again = copy(read);
        NewDisplay label = (NewDisplay) start(read);
        waitUntil(() -> label.referralLayout.getVisibility() == View.VISIBLE);
        // The same result open twice: the second screen's referral comes too late.
        NewDisplay twice = (NewDisplay) start(again);
        waitUntil(() -> twice.referralLayout.getVisibility() == View.VISIBLE);

        label.findViewById(R.id.submitReferContestBtn).performClick();
        // An empty code is rejected on the screen itself: the field shows an error and no referral
        // reaches the server.
        assertEquals(label.getString(R.string.field_required_text), label.referralCodeInput.getError().toString());
        assertTrue(server.list("referrals").isEmpty());
        // Each pair is a code and the dialog text it must bring: an unknown code, then ASHA1001,
        // the signed-in user's own code.
        String[][] mistakes = {{"NOPE0000", label.getString(R.string.error_invalid_referral_code)},
                {"ASHA1001", label.getString(R.string.error_same_user)}};
        for (String[] m : mistakes) {
            label.referralCodeInput.setText(m[0]);
            label.findViewById(R.id.submitReferContestBtn).performClick();
            waitForDialog(m[1]);
        }
        label.referralCodeInput.setText("RAVI1999");
        label.findViewById(R.id.submitReferContestBtn).performClick();
        waitForDialog("Referral accepted: you won 100 Acme points!");
        assertEquals(View.GONE, label.referralLayout.getVisibility());
        // The stored referral names EU-1999, whose code was entered, as referrer.
        assertEquals("EU-1999", server.list("referrals").get(0).getAsJsonObject().get("referrer_uid").getAsString());
        assertEquals(2, participations("CT-REFER-1").size());

        twice.referralCodeInput.setText("RAVI1999");
        twice.findViewById(R.id.submitReferContestBtn).performClick();
        // The second screen still offers the form, but the server refuses the same user a second
        // referral, and the referral count stays at one.
        waitForDialog(twice.getString(R.string.error_already_participated));
        assertEquals(1, server.list("referrals").size());
    }

    @Test
    public void labelContestsListOpensContest() {
        // An empty feature image makes the details screen fall back to its gradient background,
        // checked below.
        server.find("contests", "contest_id", "CT-SPIN-1").addProperty("feature_image", "");
        Home home = reachHome(true);
        NewDisplay label = (NewDisplay) start(readLabel(home));
        ((ViewGroup) label.findViewById(R.id.contestPresentLayout)).getChildAt(0).performClick();
        EligibleContestList list = follow(label, EligibleContestList.class);
        RecyclerView rows = list.recyclerView;
        // Waiting for row 1 ensures both rows are bound before either is read.
        waitUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Contest Name : Refer a friend", texts(rows.findViewHolderForAdapterPosition(0).itemView).get(0));
        assertEquals("ELIGIBLE : YES", texts(rows.findViewHolderForAdapterPosition(0).itemView).get(1));
        assertEquals("ELIGIBLE : NO", texts(rows.findViewHolderForAdapterPosition(1).itemView).get(1));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ContestDetailsActivity details = follow(list, ContestDetailsActivity.class);
        assertEquals("Spin and win", text(details, R.id.introMessage));
        assertEquals(View.VISIBLE, details.findViewById(R.id.gradientBackgroundDrawable).getVisibility());
        assertEquals("Played on : 06 Mar 2024, 06:30 PM", text(details, R.id.participationDate));
    }

    @Test
    public void historyFromContestTabOpensOneEntry() {
        Home home = reachHome(true);
        ContestActivity tab = contestTab(home);
        ArrayList<View> button = new ArrayList<>();
        // The history button is found by its label text on the tab's view tree.
        tab.rootView.findViewsWithText(button, home.getString(R.string.lb_contest_history), View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        ContestHistoryActivity history = follow(home, ContestHistoryActivity.class);
        waitUntil(() -> history.historyRecycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, history.historyAdapter.getItemCount());
        View row = history.historyRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("Spin and win"));

        row.performClick();
        ContestHistoryDetailsActivity entry = follow(history, ContestHistoryDetailsActivity.class);
        // The expected texts are built from the same string resources the entry screen formats,
        // filled with the seeded reward and date.
        assertEquals(entry.getString(R.string.activity_contest_detail_text10, "Rs.5"), text(entry, R.id.rewardMessage));
        assertEquals(entry.getString(R.string.played_on_text, "06 Mar 2024, 06:30 PM"), text(entry, R.id.participationDate));
    }
}
