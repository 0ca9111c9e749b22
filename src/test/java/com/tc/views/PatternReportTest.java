/*
 * Checks what happens after a pattern label is scanned, and how the suspect-product report form
 * collects photos and refuses incomplete input. It runs against the stub server. The scan helper
 * grants the camera permission, taps Home's scan button and answers the scanner intent with a
 * result shaped like zxing's. Each next screen is then picked up with follow. Assertions read the
 * records the stub server stores in "verifications" and "reports", so every test checks both the
 * screens and what was sent. The report helpers open a photo slot's source dialog and answer the
 * started intent with a picture file the test made.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

/** Pattern (PUF) labels, and reporting a suspect product with photos. */
public class PatternReportTest extends AppTestBase {

    /**
     * The label code used in all three paths of the first test; each scan of it leads to
     * PatternAnimationActivity.
     */
    private static final String PATTERN_QR = "SQ2V7B4L9G5D";

    /** Home's scan button; the scanner hands back the code and its capture, as zxing does. */
    private void scan(Home home, String contents) throws Exception {
        // Granted before the tap so that OpenCamera can start the scanner activity, which
        // nextStarted then picks up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.OpenCamera(null);
        Intent scanner = nextStarted(home);
        // Checks that the started screen is the portrait capture activity before its result is
        // faked.
        assertEquals(CaptureActivityPortrait.class.getName(), scanner.getComponent().getClassName());
        // The result carries the decoded contents, the format and a capture path pointing at a
        // test picture; that path is how Home gets the scanned image.
        shadowOf(home).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, contents)
                .putExtra(Intents.Scan.RESULT_FORMAT, "QR_CODE")
                .putExtra(Intents.Scan.RESULT_BARCODE_IMAGE_PATH, photo("scan.jpg").getPath()));
    }

    /**
     * Returns the stub server's record for the uid; the first test relies on this object showing
     * later server changes to pattern_status.
     */
    private JsonObject verification(String uid) {
        return server.find("verifications", "verification_uid", uid);
    }

    /**
     * The pattern screens receive the label response under QR_RESPONSE_DATA; its verification uid
     * links a screen to its server record.
     */
    private String uid(Activity screen) {
        return ((com.tc.beans.LabelResponseObject) screen.getIntent().getSerializableExtra("QR_RESPONSE_DATA")).getVerification_uid();
    }

    /**
     * The report form opened from a pattern screen arrives filled in: the reason depends on where
     * it was opened, the product is the scanned one, and report_activity_text4 is on screen.
     */
    private void assertReport(ReportActivity report, String reason) {
        assertEquals(reason, report.reasonSpinner.getSelectedItem().toString());
        assertEquals("Acme Mixer Grinder 750W", report.productInput.getText().toString());
        assertTrue(texts(report).contains(report.getString(R.string.report_activity_text4)));
    }

    @Test
    public void patternLabelMatchesOrGoesToReport() throws Exception {
        // Signed in, so the final verified path can tie the verification to the seeded user
        // EU-1001.
        Home home = reachHome(true);
        scan(home, PATTERN_QR);
        PatternAnimationActivity animation = follow(home, PatternAnimationActivity.class);
        // First path: reporting straight from the animation preselects "Pattern Not 3D", and the
        // server stores pattern_status "50".
        animation.callReportActivity(null);
        ReportActivity report = follow(animation, ReportActivity.class);
        assertReport(report, "Pattern Not 3D");
        assertEquals("50", verification(uid(animation)).get("pattern_status").getAsString());

        // Second path: going on to manual verification makes the server write "51" for the new
        // scan's record.
        scan(home, PATTERN_QR);
        animation = follow(home, PatternAnimationActivity.class);
        animation.callNewDisplayActivity(null);
        ManualVerificationActivity manual = follow(animation, ManualVerificationActivity.class);
        JsonObject read = verification(uid(manual));
        // The status is written after the manual screen opens, so the test waits on the same live
        // record object before reading it.
        waitUntil(() -> read.has("pattern_status"));
        assertEquals("51", read.get("pattern_status").getAsString());
        // Reporting from the manual screen preselects a different reason and moves that record's
        // status from "51" to "60".
        manual.callReportActivity(null);
        report = follow(manual, ReportActivity.class);
        assertReport(report, "Pattern on the label is wrong");
        assertEquals("60", read.get("pattern_status").getAsString());

        // Third path, through both screens to NewDisplay, marks the verification "verified" and
        // stores the signed-in user's uid on it.
        scan(home, PATTERN_QR);
        animation = follow(home, PatternAnimationActivity.class);
        animation.callNewDisplayActivity(null);
        manual = follow(animation, ManualVerificationActivity.class);
        manual.callNewDisplayActivity(null);
        NewDisplay display = follow(manual, NewDisplay.class);
        assertEquals("Genuine product. Verified by you.", ((TextView) display.findViewById(R.id.txtStatus)).getText().toString().trim());
        assertEquals("verified", verification(uid(manual)).get("status").getAsString());
        assertEquals("EU-1001", verification(uid(manual)).get("end_user_uid").getAsString());
    }

    /**
     * Assumes the spinner's adapter is an ArrayAdapter of strings; getPosition finds the reason
     * text, and the empty string is also a listed entry, as the last test uses.
     */
    @SuppressWarnings("unchecked")
    private static void choose(ReportActivity report, String reason) {
        report.reasonSpinner.setSelection(((android.widget.ArrayAdapter<String>) report.reasonSpinner.getAdapter()).getPosition(reason));
    }

    /**
     * Opens the report form from the drawer's report item rather than from a scan.
     */
    private ReportActivity reportFromDrawer(Home home) {
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(R.id.nav_report));
        return follow(home, ReportActivity.class);
    }

    /** Taps a photo slot and picks an entry of the source dialog; returns the intent it starts. */
    private Intent photo(ReportActivity report, int slot, int item) {
        // Camera and both storage permissions are granted so that tapping the slot shows the
        // source dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        report.findViewById(slot).performClick();
        // Item 0 of the source dialog is the camera and item 1 the gallery, as the callers below
        // use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The chosen source is started for a result; returning its intent lets the caller answer
        // it with receiveResult.
        return shadowOf(report).getNextStartedActivityForResult().intent;
    }

    /** The gallery hands back the content address of a picture the test made. */
    private void fromGallery(ReportActivity report, int slot, String name) throws Exception {
        // Gallery entry: the started intent must be ACTION_PICK.
        Intent pick = photo(report, slot, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A made-up media uri; registering a stream for it on the shadow content resolver makes
        // reading it return the test file name + ".jpg".
        Uri picked = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(report.getContentResolver()).registerInputStream(picked, new FileInputStream(photo(name + ".jpg")));
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void reportWithCameraAndGalleryPhotos() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);

        // The form is filled with company, product, message and reason before any photo is added.
        Home home = reachHome(true);
        ReportActivity report = reportFromDrawer(home);
        report.companyInput.setText("Acme");
        report.productInput.setText("Mega Gadget");
        report.messageInput.setText("Seal was broken");
        choose(report, "Pattern Not 3D");

        // The camera writes its picture where EXTRA_OUTPUT says (provider_paths: "pictures" is
        // the app's external Pictures folder).
        Intent shot = photo(report, R.id.reportImage1, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Strips the generated file name so that only the provider authority and the "pictures"
        // path are compared.
        assertEquals("content://com.tc.views.provider/pictures/", out.toString().replace(out.getLastPathSegment(), ""));
        // The "pictures" path maps to the app's external Pictures folder, so moving the test photo
        // there under the uri's last segment puts it where the form reads the capture.
        File target = new File(report.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        assertTrue(photo("front.jpg").renameTo(target));
        // No result data is passed because the picture is already at EXTRA_OUTPUT.
        shadowOf(report).receiveResult(shot, Activity.RESULT_OK, null);
        // The second picture goes into slot 3 and leaves slot 2 empty; both filled slots must
        // still be uploaded.
        fromGallery(report, R.id.reportImage3, "back");

        // The upload runs asynchronously; activity_user_profile_text15 appearing on screen marks
        // its success.
        report.submitReport(null);
        String done = report.getString(R.string.activity_user_profile_text15);
        waitUntil(() -> texts(report).contains(done));
        JsonObject saved = server.list("reports").get(0).getAsJsonObject();
        assertEquals("EU-1001", saved.get("end_user_uid").getAsString());
        assertEquals("Pattern Not 3D", saved.get("reason").getAsString());
        assertEquals("Seal was broken", saved.get("message").getAsString());
        assertEquals("Acme", saved.get("company_name").getAsString());
        // A report made from the drawer form is stored with scanned "0".
        assertEquals("0", saved.get("scanned").getAsString());
        // Two files, one per filled slot, and each must be a non-empty JPEG.
        assertEquals(2, saved.getAsJsonArray("files").size());
        for (JsonElement f : saved.getAsJsonArray("files")) {
            assertTrue(f.getAsJsonObject().get("size").getAsInt() > 0);
            assertEquals("image/jpeg", f.getAsJsonObject().get("content_type").getAsString());
        }

        ((TextView) report.findViewById(com.google.android.material.R.id.snackbar_action)).performClick();
        // The snackbar's action closes only the report form; Home behind it stays alive.
        assertTrue(report.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void reportWithoutPhotoOrReasonIsRefused() throws Exception {
        // Signed out: the unknown-code report here is sent without a signed-in user.
        Home home = reachHome(false);
        // An unknown code's report sends the scan capture by itself, then opens the form with it.
        scan(home, "SQ0000000000");
        // Skips the ProgressDialog shown during the lookup and waits for the alert about the
        // unknown code.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's positive button leads to the report form.
        ReportActivity report = follow(home, ReportActivity.class);
        // The scan capture is sent as a report of its own, with exactly one file, before the form
        // submits anything.
        waitUntil(() -> server.list("reports").size() == 1);
        assertEquals(1, server.list("reports").get(0).getAsJsonObject().getAsJsonArray("files").size());
        // Leaving the form drops the capture: a later report must bring its own photo.
        report.onBackPressed();

        // A fresh form opened from the drawer starts with the empty first reason.
        ReportActivity form = reportFromDrawer(home);
        assertEquals("", form.reasonSpinner.getSelectedItem().toString());
        // With a reason but no photo, submitting is refused with upload_one_image_txt.
        choose(form, "Product information is wrong");
        form.submitReport(null);
        waitUntil(() -> texts(form).contains(form.getString(R.string.upload_one_image_txt)));

        // With a photo but the reason set back to "", the form refuses as well. No progress dialog
        // appears, it stays open, and the server still holds only the one earlier report.
        fromGallery(form, R.id.reportImage1, "label");
        choose(form, "");
        form.submitReport(null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(form.isFinishing());
        assertEquals(1, server.list("reports").size());
    }
}
