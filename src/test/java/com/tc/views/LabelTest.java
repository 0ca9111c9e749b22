/*
 * Tests label checking, where a code reaches NewDisplay or an invalid-code dialog. The code comes
 * from a scan result handed back to Home in the zxing extras, is typed in Home's code box, or is
 * typed on the scanner's enter-code screen. The mark() and dialog(mark) helpers work as a pair:
 * take a mark before an action, then wait for an AlertDialog that the action showed.
 * verifications() filters the server's "verified" records by label, so a test can check whether a
 * flow recorded a check. Offline cases drop the active network and register an SMS handler, so the
 * code goes out as an smsto intent that the test reads back.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Checking a label: scanned or typed, and the result screen (NewDisplay). */
public class LabelTest extends AppTestBase {

    /** Home's scan button, then the scanner hands back what it read, as zxing does. */
    private Intent openScanner(Home home) {
        // Camera permission is granted before OpenCamera, so the next started intent checked below
        // is the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.OpenCamera(null);
        // The scanner intent is returned without being run, so scan() can answer it directly with
        // receiveResult.
        Intent scanner = nextStarted(home);
        assertEquals(CaptureActivityPortrait.class.getName(), scanner.getComponent().getClassName());
        return scanner;
    }

    /** The scanner's "enter the code" button (the camera itself is the device's part). */
    private EnterCodeActivity enterCodeScreen(Home home) {
        // Unlike scan(), this actually starts the scanner activity, because its enter-code button
        // lives there.
        CaptureActivityPortrait scanner = (CaptureActivityPortrait) start(openScanner(home));
        scanner.openCodeActivity(null);
        return follow(scanner, EnterCodeActivity.class);
    }

    private void scan(Home home, String contents) throws Exception {
        Intent scanner = openScanner(home);
        // Writes an image to a cache file, whose path is then passed as RESULT_BARCODE_IMAGE_PATH,
        // where zxing puts the captured barcode image.
        File capture = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.jpg"));
        // Home receives the contents read, the format and the image path, all under zxing's
        // Intents.Scan extra keys.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents)
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE").putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, capture.getPath()));
    }

    private static String status(NewDisplay display) {
        // Trimmed, so equality and startsWith checks ignore surrounding whitespace.
        return ((TextView) display.findViewById(R.id.txtStatus)).getText().toString().trim();
    }

    /** How many dialogs have been shown so far: dialog(mark) waits for a later one. */
    private static int mark() {
        // The count taken before an action is the index of the first dialog that action can add.
        return ShadowDialog.getShownDialogs().size();
    }

    /** The newest dialog on screen, other than a progress dialog, shown after the mark. */
    private AlertDialog dialog(int mark) {
        // A one-element array lets the lambda in waitUntil hand its find back out.
        AlertDialog[] found = new AlertDialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from the newest dialog down to mark and stops at the first match. For example,
            // with mark 3 and five dialogs shown, index 4 is tried and then 3; a dialog at index 2
            // or lower is never returned.
            for (int i = shown.size() - 1; i >= mark && found[0] == null; i--) {
                Dialog d = shown.get(i);
                // ProgressDialog is itself an AlertDialog, so it is excluded explicitly. Dialogs
                // that are no longer showing are skipped.
                if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) found[0] = (AlertDialog) d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private List<JsonObject> verifications(String labelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.list("verifications")) {
            JsonObject v = e.getAsJsonObject();
            // Keeps only records for this label whose status is "verified". Any other status is
            // ignored.
            if (labelId.equals(v.get("label_id").getAsString()) && "verified".equals(v.get("status").getAsString())) out.add(v);
        }
        return out;
    }

    @Test
    public void scanOpensLabelOrInvalidDialog() throws Exception {
        Home home = reachHome(true);
        scan(home, "SQ7K2M9P4X1A");
        NewDisplay display = follow(home, NewDisplay.class);
        assertEquals("Genuine product. Verified by you.", status(display));

        // The same uid given as the uid parameter of a link opens the same label, now already
        // checked by this user. NewDisplay receives the bare uid as QR_TEXT.
        scan(home, "https://labels-one.example/check?uid=SQ7K2M9P4X1A");
        display = follow(home, NewDisplay.class);
        assertTrue(status(display).startsWith("Genuine product. You verified it on"));
        assertEquals("SQ7K2M9P4X1A", display.getIntent().getStringExtra("QR_TEXT"));

        // A code taken from a link's text parameter arrives as ALPHA_TEXT.
        scan(home, "https://wa.me/919999999999?text=QK7M2P9X");
        display = follow(home, NewDisplay.class);
        assertTrue(status(display).startsWith("Genuine product. You verified it on"));
        assertEquals("QK7M2P9X", display.getIntent().getStringExtra("ALPHA_TEXT"));
        // After three checks of the same label, there is still one verified record, so a repeat
        // check adds none.
        assertEquals(1, verifications("LB-1").size());
        assertEquals("310", server.find("rewards", "reward_id", "RW-5001").get("value").getAsString());

        int mark = mark();
        // A uid that matches no label gives the invalid dialog instead of NewDisplay. Its positive
        // button reports the code as FAKE.
        scan(home, "SQ0000000000");
        AlertDialog invalid = dialog(mark);
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportActivity report = follow(home, ReportActivity.class);
        assertEquals("FAKE", report.getIntent().getStringExtra("TYPE"));
        assertEquals("SQ0000000000", report.getIntent().getStringExtra("QR_TEXT"));
    }

    private NewDisplay typeInHome(Home home, String code) {
        ((EditText) home.findViewById(R.id.alphaCode)).setText(code);
        home.findViewById(R.id.alphaCodeBtn).performClick();
        return follow(home, NewDisplay.class);
    }

    private void smsApp() {
        // Registers an activity that accepts SENDTO on the smsto scheme, so the app's SMS intent
        // has a handler to resolve to.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("smsto");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);
    }

    private void offline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // In these tests, a null active network is what offline means.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void typedCodeInHomeOrEnterCodeScreen() throws Exception {
        Home home = reachHome(true);
        NewDisplay display = typeInHome(home, "QK7M2P9X");
        assertEquals("Genuine product. Verified by you.", status(display));
        assertEquals("QK7M2P9X", display.getIntent().getStringExtra("ALPHA_TEXT"));

        EnterCodeActivity enter = enterCodeScreen(home);
        // A code with a hyphen is passed to NewDisplay as LABEL_TEXT, not ALPHA_TEXT.
        enter.codeInput.setText("AC01-MG101");
        enter.findViewById(R.id.alphaCodeBtn).performClick();
        display = follow(enter, NewDisplay.class);
        assertTrue(status(display).startsWith("Genuine product. You verified it on"));
        assertEquals("AC01-MG101", display.getIntent().getStringExtra("LABEL_TEXT"));

        // With no network the code goes out by SMS: the connection drops after typing in Home,
        // and the code screen opened offline takes the code and its scratch pin.
        smsApp();
        ((EditText) home.findViewById(R.id.alphaCode)).setText("PN4R8T2W");
        offline();
        home.findViewById(R.id.alphaCodeBtn).performClick();
        Intent sms = nextStarted(home);
        // The short code goes to one number, while the code with its pin, typed on the enter-code
        // screen, goes to another. Each body is the same prefix followed by what was typed.
        assertEquals("smsto:5550100000", sms.getDataString());
        assertEquals("LVCHECK PN4R8T2W", sms.getStringExtra("sms_body"));
        enter = enterCodeScreen(home);
        enter.codeInput.setText("AC01-KT202 48213");
        enter.findViewById(R.id.alphaCodeBtn).performClick();
        sms = nextStarted(enter);
        assertEquals("smsto:5550100100", sms.getDataString());
        assertEquals("LVCHECK AC01-KT202 48213", sms.getStringExtra("sms_body"));
    }

    private static String shown(Dialog dialog) {
        // Joined with "|" so that a failed assertion shows every text of the dialog on one line.
        return String.join("|", texts(dialog.getWindow().getDecorView()));
    }

    private void assertEnabledFor(View button, EditText box, boolean enabled, String... codes) {
        for (String code : codes) {
            box.setText(code);
            // The code itself is the assertion message, so a failure names the input that broke.
            assertEquals(code, enabled, button.isEnabled());
        }
    }

    @Test
    public void emptyMalformedOrUnknownCode() {
        Home home = reachHome(false);
        EditText box = home.findViewById(R.id.alphaCode);
        View check = home.findViewById(R.id.alphaCodeBtn);
        // Disabled for blank input, seven or nine characters, a hyphen inside the eight-character
        // form, and a batch code with too short or too long a tail. Enabled for lowercase and for
        // padded input.
        assertEnabledFor(check, box, false, "", "   ", "QK7M2P9", "QK7M2P9X1", "QK7M-2P9X", "AC01-MG", "AC01-MG1234567");
        assertEnabledFor(check, box, true, "qk7m2p9x", " AC01-MG101 ");
        EnterCodeActivity enter = enterCodeScreen(home);
        check = enter.findViewById(R.id.alphaCodeBtn);
        // Here the code followed by a pin is refused, although the offline case above accepted it
        // on this screen.
        assertEnabledFor(check, enter.codeInput, false, "", "QK7M-2P9X", "AC01-KT202 48213");
        assertEnabledFor(check, enter.codeInput, true, "AC01-MG101");

        // A well-formed code that matches no label offers a report of the code.
        box.setText("ZZ99ZZ99");
        // The button is looked up again in Home, since check last pointed at the enter-code
        // screen.
        check = home.findViewById(R.id.alphaCodeBtn);
        int mark = mark();
        check.performClick();
        AlertDialog invalid = dialog(mark);
        // The dialog's joined texts serve as the failure message.
        assertTrue(shown(invalid), shown(invalid).contains(home.getString(R.string.text_invalid_enter)));
        invalid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportActivity report = follow(home, ReportActivity.class);
        // The report carries the fixed reason and the typed code as LABEL_TEXT.
        assertEquals("Entered LV/Batch code not found", report.getIntent().getStringExtra("REASON"));
        assertEquals("ZZ99ZZ99", report.getIntent().getStringExtra("LABEL_TEXT"));
    }

    @Test
    public void alreadyVerifiedByYouOrSomeoneElse() {
        Home home = reachHome(true);
        int mark = mark();
        // The mark is taken before typing, because the dialog appears when NewDisplay opens.
        NewDisplay display = typeInHome(home, "UV2E6M8H");
        assertEquals("Genuine product. You verified it on 05 Mar 2024, 10:20 AM.", status(display));
        assertEquals(display.getColor(R.color.label_status_genuine_background),
                ((TextView) display.findViewById(R.id.txtStatus)).getCurrentTextColor());
        AlertDialog mine = dialog(mark);
        assertTrue(shown(mine), shown(mine).contains("on 05 Mar 2024, 10:20 AM."));
        // The negative button closes this dialog without opening a report.
        mine.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        mark = mark();
        display = typeInHome(home, "DP3A7K1P");
        // A label checked by another user gets a warning status and a dialog whose positive button
        // opens a report.
        assertEquals("Already verified by someone else on 11 Feb 2024, 02:05 PM. This may be a copy.", status(display));
        assertEquals(display.getColor(R.color.label_status_already_background),
                ((TextView) display.findViewById(R.id.txtStatus)).getCurrentTextColor());
        AlertDialog other = dialog(mark);
        assertTrue(shown(other).contains(display.getString(R.string.text_warning)));
        other.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReportActivity report = follow(display, ReportActivity.class);
        assertEquals("Product is already verified", report.getIntent().getStringExtra("REASON"));
        // The first label still has one record, and the second label's record belongs to a
        // different user, so neither check added a record.
        assertEquals(1, verifications("LB-6").size());
        assertEquals("EU-1999", verifications("LB-7").get(0).get("end_user_uid").getAsString());
    }

    @Test
    public void scratchPinRightOrWrong() {
        Home home = reachHome(true);
        int mark = mark();
        NewDisplay display = typeInHome(home, "PN4R8T2W");
        // This label opens with a cashback teaser. The pin field is checked after dismissing it.
        AlertDialog teaser = dialog(mark);
        assertTrue(shown(teaser), shown(teaser).contains("Verify with the scratch pin to win Rs.20 cashback!"));
        teaser.dismiss();
        assertEquals(View.VISIBLE, display.findViewById(R.id.scratchPinLyt).getVisibility());
        EditText pin = display.findViewById(R.id.editPin);
        pin.setText("4821");
        // A four-digit pin is answered with the text1 message.
        display.VerifyORCode(null);
        waitUntil(() -> texts(display).contains(display.getString(R.string.activity_data_display_text1)));

        pin.setText("12345");
        mark = mark();
        // A wrong five-digit pin sets the error status and shows a dialog, and leaves no verified
        // record.
        display.VerifyORCode(null);
        waitUntil(() -> status(display).equals("Invalid scratch PIN. Check it and try again."));
        AlertDialog wrong = dialog(mark);
        assertTrue(shown(wrong).contains(display.getString(R.string.wrong_scratch_pin_title)));
        wrong.dismiss();
        assertEquals(0, verifications("LB-2").size());

        pin.setText("48213");
        // The right pin verifies the label once and grants the user a cashback reward of 20,
        // linked by the record's reward_id.
        display.VerifyORCode(null);
        waitUntil(() -> status(display).equals("Genuine product. Verified by you."));
        List<JsonObject> done = verifications("LB-2");
        assertEquals(1, done.size());
        JsonObject reward = server.find("rewards", "reward_id", done.get(0).get("reward_id").getAsString());
        assertEquals("EU-1001", reward.get("end_user_uid").getAsString());
        assertEquals("cb", reward.get("type").getAsString());
        assertEquals("20", reward.get("value").getAsString());
    }

    @Test
    public void signInFromResultScreenThenNotApproved() {
        Home home = reachHome(false);
        int mark = mark();
        NewDisplay display = typeInHome(home, "NA8U3Q7Z");
        // Signed out, this label shows the text16 status, and its dialog's positive button leads
        // to sign-in.
        assertEquals(display.getString(R.string.activity_data_display_text16), status(display));
        dialog(mark).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = follow(display, LoginActivity.class);
        // The display is set as the calling activity so that login finishes with a result. The
        // test then hands that result code and intent to the display itself with receiveResult.
        shadowOf(login).setCallingActivity(display.getComponentName());
        signIn(login);
        waitUntil(login::isFinishing);
        // Login only finishes and starts nothing else.
        assertNull(nextStarted(login));
        mark = mark();
        shadowOf(display).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(() -> status(display).startsWith("Approval Required !!"));
        // The label's approval_message is appended to the status and also shown in a dialog. No
        // verification is recorded for this label.
        String message = server.find("labels", "label_id", "LB-5").get("approval_message").getAsString();
        assertTrue(status(display).endsWith(message));
        assertTrue(shown(dialog(mark)).contains(message));
        assertEquals(0, verifications("LB-5").size());
    }

    @Test
    public void rateRecommendRelatedVideoAndKycReminder() {
        // An empty "kyc" list is what brings up the "KYC is incomplete." reminder.
        server.data().add("kyc", new JsonArray());
        Home home = reachHome(true);
        int mark = mark();
        NewDisplay display = typeInHome(home, "UV2E6M8H");
        // The first dialog is dismissed so that later marks and dialog() calls see only the rating
        // flow's dialogs.
        dialog(mark).dismiss();
        waitUntil(() -> texts(display).stream().anyMatch(t -> t.startsWith("KYC is incomplete.")));
        waitUntil(() -> display.findViewById(R.id.portfolioHeader).getVisibility() == View.VISIBLE);
        assertEquals(2, ((ViewPager) display.findViewById(R.id.viewPagerRelated)).getAdapter().getCount());

        // The product's video row opens the video screen.
        TableLayout table = display.findViewById(R.id.tblPdtData);
        // Finds any row whose first cell reads "Demo" and clicks the second child of its second
        // cell.
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if ("Demo".equals(((TextView) row.getChildAt(0)).getText().toString())) {
                ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
            }
        }
        YoutubePopupActivity video = follow(display, YoutubePopupActivity.class);
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("VIDEO_ID"));
        // The video id from the intent is loaded into the WebView as an embed URL.
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(video.webView).getLastLoadedUrl());

        mark = mark();
        display.openRatePrompt(display.findViewById(R.id.rateBtn));
        AlertDialog rate = dialog(mark);
        ((RatingBar) rate.findViewById(R.id.setPromptRating)).setRating(3);
        ((EditText) rate.findViewById(R.id.editPromptComment)).setText("Works fine");
        mark = mark();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new rating is the third entry (index 2), so the count reads (3). An average of 4.0
        // over three ratings means the two earlier ones add up to 9.
        waitUntil(() -> ((TextView) display.findViewById(R.id.overallRatingCount)).getText().toString().equals("(3)"));
        assertEquals("4.0\u2605", ((TextView) display.findViewById(R.id.setRating)).getText().toString());
        JsonObject rating = server.list("ratings").get(2).getAsJsonObject();
        assertEquals("EU-1001", rating.get("end_user_uid").getAsString());
        assertEquals(3, rating.get("rating").getAsInt());

        // This mark was taken just before the rating click, so the recommend dialog found here is
        // the one that follows the rating.
        AlertDialog recommend = dialog(mark);
        assertTrue(shown(recommend).contains(display.getString(R.string.activity_data_display_text6)));
        // The user reads that the rating was saved before answering.
        waitUntil(() -> texts(display).contains(display.getString(R.string.activity_data_display_text3)));
        // The positive answer stores a recommendation for this user and shows the text4 message.
        recommend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(display).contains(display.getString(R.string.activity_data_display_text4)));
        assertEquals("EU-1001", server.list("recommendations").get(1).getAsJsonObject().get("end_user_uid").getAsString());
    }

    /** Asks for the one-time code of a phone or email row. */
    private void askCode(EditText row, String target) {
        // Each phone or email row sits beside its button at index 1 of the same parent. The
        // button's text turns to "Verify" once a code has been sent.
        Button otp = (Button) ((ViewGroup) row.getParent()).getChildAt(1);
        row.setText(target);
        otp.performClick();
        waitUntil(() -> otp.getText().toString().equals("Verify"));
    }

    /** Enters the code the server sent for a row that asked for it. */
    private void enterCode(EditText row, String target) {
        Button otp = (Button) ((ViewGroup) row.getParent()).getChildAt(1);
        // The row is filled with the code the server last sent to the target. An accepted code
        // disables the row and puts the target back as its text.
        row.setText(server.lastOtp(target));
        otp.performClick();
        waitUntil(() -> !row.isEnabled());
        assertEquals(target, row.getText().toString());
    }

    @Test
    public void verificationFieldsWithCodes() throws Exception {
        installCamera();
        Home home = reachHome(true);
        NewDisplay display = typeInHome(home, "VF6N3J8C");
        // currentDialog is the verification form. Its inputViews are indexed in form order: 0 is
        // the name, 2 the date, 4 the phone and 5 the email.
        waitUntil(() -> display.currentDialog != null && display.currentDialog.isShowing());
        AlertDialog form = display.currentDialog;
        assertTrue(shown(form).contains("The details you enter are shared with Acme Appliances to confirm your purchase."));
        List<EditText> inputs = display.inputViews;

        // A required field left empty stops the form.
        form.findViewById(R.id.updateVerification).performClick();
        // The required-field error is set during the click, with no wait.
        assertEquals(display.getString(R.string.required_fields_error_txt), inputs.get(0).getError().toString());

        inputs.get(0).setText("Asha Verma");
        ((Spinner) form.findViewById(R.id.formLayout).findViewWithTag(1)).setSelection(2);
        int mark = mark();
        inputs.get(2).performClick();
        AlertDialog date = dialog(mark);
        ((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2024, 2, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2024-03-09", inputs.get(2).getText().toString());

        mark = mark();
        for (View v : ((ViewGroup) form.findViewById(R.id.formLayout)).getTouchables()) {
            // The upload button has no id here, so it is found by its text among the form's
            // touchable views.
            if (v instanceof Button && ((Button) v).getText().toString().equals(display.getString(R.string.image_upload_txt))) v.performClick();
        }
        shadowOf(dialog(mark)).clickOnItem(0);
        Intent capture = nextStarted(display);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes an image at display.imagePath as the camera's output, then answers with RESULT_OK
        // and no data.
        photo(new File(display.imagePath));
        shadowOf(display).receiveResult(capture, Activity.RESULT_OK, null);

        // Both codes are asked for before either is entered; each row goes on from its own state.
        askCode(inputs.get(4), USER_PHONE);
        askCode(inputs.get(5), USER_EMAIL);
        // Codes are entered in the order they were asked for. Each row keeps its own state between
        // the request and the entry.
        enterCode(inputs.get(4), USER_PHONE);
        enterCode(inputs.get(5), USER_EMAIL);
        form.findViewById(R.id.updateVerification).performClick();
        waitUntil(() -> status(display).equals("Genuine product. Verified by you."));
        JsonObject done = verifications("LB-3").get(0);
        // The stored values are keyed by field id in form order. The invoice file is kept
        // separately with a size above zero.
        assertEquals("{\"VF-NAME\":\"Asha Verma\",\"VF-STORE\":\"Online store\",\"VF-DATE\":\"2024-03-09\","
                + "\"VF-PHONE\":\"+919812345678\",\"VF-EMAIL\":\"asha.verma@example.com\"}", done.get("values").toString());
        assertTrue(done.getAsJsonObject("files").getAsJsonObject("VF-INVOICE").get("size").getAsInt() > 0);
    }
}
