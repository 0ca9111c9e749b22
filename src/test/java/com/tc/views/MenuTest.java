/*
 * Tests each item of Home's navigation drawer by passing the menu item straight to
 * onNavigationItemSelected. Each test then checks either the screen that opens or the intent
 * handed to another app. A third test follows a product code to its document viewer. Other apps
 * are never run; the intents they would receive are read from Robolectric's record of started
 * activities.
 */
package com.tc.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawer's items: help, about, rating, phone, email, share and report; a product's document. */
public class MenuTest extends AppTestBase {

    private void select(Home home, int item) {
        // Calls the selection handler directly with the item looked up by id, so the drawer never
        // has to be opened.
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(item));
    }

    @Test
    public void helpListsFaqsAndExpandsAnAnswerAboutShowsItsPage() {
        Home home = reachHome(false);
        select(home, R.id.nav_help);
        HelpActivity help = follow(home, HelpActivity.class);
        ExpandableListView faqs = help.faqsList;
        // populateItems lays out the list's rows, which texts needs before it can see them.
        shadowOf(faqs).populateItems();
        String[] questions = help.getResources().getStringArray(R.array.FAQquestionList);
        String[] answers = help.getResources().getStringArray(R.array.FAQanswerList);
        assertEquals(questions.length, faqs.getExpandableListAdapter().getGroupCount());
        assertTrue(texts(help).contains(questions[1]));
        // The first answer shows from the start; the second once its question is tapped.
        assertTrue(texts(help).contains(answers[0]));
        assertFalse(texts(help).contains(answers[1]));
        // getFlatListPosition counts the child rows of any expanded group above, so the second
        // question's row index is not simply 1.
        int second = faqs.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
        // Clicking a group row toggles it; the rows are laid out again so the newly shown answer
        // can be read.
        faqs.performItemClick(faqs.getChildAt(second), second, 1);
        shadowOf(faqs).populateItems();
        assertTrue(faqs.isGroupExpanded(1));
        assertTrue(texts(help).contains(answers[1]));

        select(home, R.id.nav_about);
        AboutActivity about = follow(home, AboutActivity.class);
        assertEquals("https://vendor.example/about/", shadowOf(about.webView).getLastLoadedUrl());
        // The page's phone link opens the dialer; its WhatsApp link needs WhatsApp installed.
        WebViewClient client = shadowOf(about.webView).getWebViewClient();
        // The client's override hook is called directly with each scheme, as a tapped link on the
        // page would call it.
        client.shouldOverrideUrlLoading(about.webView, "tel:5550100100");
        assertEquals("tel:5550100100", nextStarted(about).getDataString());
        client.shouldOverrideUrlLoading(about.webView, "whatsapp://send?phone=915550100100");
        // No package handles the messaging app's scheme in the test environment, so the app shows
        // its toast instead of starting it.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateCallEmailAndShareStartTheirAppsReportOpensTheReportScreen() {
        // Signed in, so the email body can carry the user's stored phone and email.
        Home home = reachHome(true);
        select(home, R.id.nav_rate);
        // The rating item opens the store's details page for the app's own package.
        assertEquals("market://details?id=com.tc.views", nextStarted(home).getDataString());

        select(home, R.id.nav_phone);
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100100", dial.getDataString());

        select(home, R.id.nav_email);
        // The email intent is wrapped in a chooser, so the actual mailto intent is read from
        // EXTRA_INTENT.
        Intent email = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[]{"support@company.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("\n\nRegistered No :" + USER_PHONE + "\n\nRegistered Email :" + USER_EMAIL,
                email.getStringExtra(Intent.EXTRA_TEXT));

        select(home, R.id.nav_share);
        // Sharing is started for a result and also wrapped in a chooser, so it is read from the
        // for-result record.
        Intent share = shadowOf(home).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.tc.views"));

        select(home, R.id.nav_report);
        ReportActivity report = follow(home, ReportActivity.class);
        // The report screen opens with the company field empty.
        assertTrue(((EditText) report.findViewById(R.id.companyName)).getText().toString().isEmpty());
    }

    @Test
    public void productDocumentOpensInTheDocumentViewer() {
        Home home = reachHome(false);
        ((EditText) home.findViewById(R.id.alphaCode)).setText("QK7M2P9X");
        home.findViewById(R.id.alphaCodeBtn).performClick();
        NewDisplay display = follow(home, NewDisplay.class);
        TableLayout table = display.findViewById(R.id.tblPdtData);
        // The product's table rows are filled after the server responds, so the test waits for at
        // least one row.
        waitUntil(() -> table.getChildCount() > 0);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            // Finds the row whose label cell is "User manual" and clicks its second cell, which
            // opens the document.
            if ("User manual".equals(((TextView) row.getChildAt(0)).getText().toString())) {
                row.getChildAt(1).performClick();
            }
        }
        LoadFiles files = follow(display, LoadFiles.class);
        // The document's address is URL-encoded into the viewer's url parameter, so slashes and
        // colons appear as percent escapes.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fsdk.example%2Fdocs%2Fp2001-manual.pdf",
                shadowOf((WebView) files.findViewById(R.id.load_data)).getLastLoadedUrl());
    }
}
