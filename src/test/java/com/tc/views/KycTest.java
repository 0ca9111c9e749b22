/*
 * Drives the KYC screens under Robolectric against the test server that AppTestBase provides.
 * companies() goes from Home's profile tab to the company list, and company() opens the first
 * row's document screen. Each test then works that screen and checks both the UI and what the
 * server stored. Tests that need a company with no KYC remove the server's first "kyc" entry
 * before navigating. kyc() reads index 0 of that list back once a submit has run.
 */
package com.tc.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;


/** KYC: the user's companies, then one company's documents, bank details and form. */
public class KycTest extends AppTestBase {

    /** The seeded user's KYC entry with the seeded company (approved, complete). */
    private JsonObject kyc() {
        // Takes index 0 rather than searching by company. On an empty list, Gson's JsonArray.get
        // throws IndexOutOfBoundsException.
        return server.list("kyc").get(0).getAsJsonObject();
    }

    /** Home → profile tab → KYC: the list of the user's companies. */
    private KYCActivity companies() {
        Home home = reachHome(true);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user);
        // kycBtn is looked up only after the tab switch, and the lookup is polled because the
        // button need not exist right after setSelectedItemId returns.
        waitUntil(() -> home.findViewById(R.id.kycBtn) != null);
        home.findViewById(R.id.kycBtn).performClick();
        KYCActivity kyc = follow(home, KYCActivity.class);
        ListView list = kyc.findViewById(R.id.kycCmpList);
        // The adapter is set once the company list has loaded, so this wait must come before
        // populateItems. populateItems lays out the rows so that getChildAt and texts can see
        // them.
        waitUntil(() -> list.getAdapter() != null);
        shadowOf(list).populateItems();
        return kyc;
    }

    /** The seeded company's KYC screen, opened from the list, once its status has loaded. */
    private DocumentActivity company(KYCActivity kyc) {
        ListView list = kyc.findViewById(R.id.kycCmpList);
        // Clicks position 0. This needs companies() to have populated the rows, or getChildAt(0)
        // is null.
        list.performItemClick(list.getChildAt(0), 0, 0);
        DocumentActivity doc = follow(kyc, DocumentActivity.class);
        // companyStatus stays null until the screen has its status, so texts read after this wait
        // include the status line.
        waitUntil(() -> doc.companyStatus != null);
        return doc;
    }

    /** Waits for a text, letting time pass so that an earlier snackbar can leave for a new one. */
    private void waitForText(Activity a, String text) {
        waitUntil(() -> {
            // Each poll moves the main looper 100 ms of fake time forward. Without that, a
            // snackbar already on screen would never time out and the awaited text would never
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return texts(a).contains(text);
        });
    }

    /** Picks "Take Photo" (0) or "Choose from Library" (1) in the upload dialog a button opened. */
    private Intent choose(DocumentActivity doc, int button, int item) {
        doc.findViewById(button).performClick();
        // The latest dialog is the one the button just opened. Item 0 or 1 selects from its list.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Returns the intent started for a result, so the caller can answer it with receiveResult
        // on that same intent.
        return shadowOf(doc).getNextStartedActivityForResult().intent;
    }

    @Test
    public void profileTabListsCompaniesWithStatusAndARowOpensTheCompanysKyc() {
        KYCActivity kyc = companies();
        List<String> row = texts(kyc.findViewById(R.id.kycCmpList));
        assertEquals("Acme Appliances", row.get(0));
        // Besides the company name in the first position, the row holds a fixed label string and
        // the status line.
        assertTrue(row.contains(kyc.getString(R.string.fragment_point_text22)));
        assertTrue(row.contains("KYC status : Complete"));

        DocumentActivity doc = company(kyc);
        waitForText(doc, "KYC for Acme Appliances");
        assertTrue(texts(doc).contains("KYC status : Complete"));
        // For a company whose KYC is complete, all three section buttons stay visible.
        for (int section : new int[]{R.id.showManualBankDetails, R.id.showPersonalInformation, R.id.showDocumentLayout}) {
            assertEquals(View.VISIBLE, doc.findViewById(section).getVisibility());
        }
    }

    @Test
    public void photoIdFromCameraAndChequeFromGalleryAreUploadedAndViewable() throws Exception {
        // With the entry gone, the company starts with no KYC, which the screen shows as "Not
        // started".
        server.list("kyc").remove(0);
        KYCActivity kyc = companies();
        DocumentActivity doc = company(kyc);
        assertTrue(texts(doc).contains("KYC status : Not started"));
        assertTrue(texts(doc).contains(doc.getString(R.string.fragment_point_text2)));
        doc.findViewById(R.id.showDocumentLayout).performClick();
        waitUntil(() -> doc.findViewById(R.id.DocumentUploadLayout).getVisibility() == View.VISIBLE);

        // The device's camera and gallery.
        installCamera();

        // Take Photo path: the app starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri.
        Intent capture = choose(doc, R.id.clickImg, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera. It writes the image into the app's external pictures directory under
        // the uri's last path segment, then returns RESULT_OK with null data, as a camera that
        // wrote to EXTRA_OUTPUT does.
        Files.copy(photo("id.jpg").toPath(), new File(doc.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                output.getLastPathSegment()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(doc).receiveResult(capture, Activity.RESULT_OK, null);
        // The preview layout shows as soon as the result is handled. The upload itself starts on
        // the uploadDocs click.
        assertEquals(View.VISIBLE, doc.findViewById(R.id.fileImgLyt).getVisibility());
        doc.findViewById(R.id.uploadDocs).performClick();
        waitUntil(() -> doc.findViewById(R.id.uploadDocLyt).getVisibility() == View.VISIBLE);

        // Gallery path: the ACTION_PICK result carries the chosen image's file uri as its data.
        Intent pick = choose(doc, R.id.uploadCheque, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(doc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("cheque.jpg"))));
        assertEquals(View.VISIBLE, doc.findViewById(R.id.bankImgLyt).getVisibility());
        doc.findViewById(R.id.uploadImgStatus).performClick();
        waitUntil(() -> doc.findViewById(R.id.uploadChequeLyt).getVisibility() == View.VISIBLE);
        // The success text is waited for with looper time passing, so the snackbar from the photo
        // upload can give way to this one.
        waitForText(doc, doc.getString(R.string.activity_user_profile_text15));

        // Each document type has an array on the server. The first element must record a JPEG
        // content type and a size above zero, which shows that bytes were sent.
        JsonObject docs = kyc().getAsJsonObject("docs");
        for (String type : new String[]{"photo_id", "cheque"}) {
            JsonObject sent = docs.getAsJsonArray(type).get(0).getAsJsonObject();
            assertEquals("image/jpeg", sent.get("content_type").getAsString());
            assertTrue(sent.get("size").getAsInt() > 0);
        }

        doc.findViewById(R.id.uploadedDocImg).performClick();
        Activity view = follow(doc, ViewKYCDocuments.class);
        // The viewer must show the server's own uploaded_on value under the "Uploaded on" heading.
        String uploadedOn = docs.getAsJsonArray("photo_id").get(0).getAsJsonObject().get("uploaded_on").getAsString();
        waitForText(view, "Uploaded on\n" + uploadedOn);
        waitUntil(() -> view.findViewById(R.id.homeprogress).getVisibility() == View.GONE);
        // Only after the progress bar is gone is fileLink checked, and it must stay hidden for
        // these uploads.
        assertEquals(View.GONE, view.findViewById(R.id.fileLink).getVisibility());

        // Back on the company, what was sent shows as pending.
        doc.onBackPressed();
        // Reopening fetches the status again, and after the uploads it reads Pending.
        DocumentActivity again = company(kyc);
        assertTrue(texts(again).contains("KYC status : Pending"));
    }

    @Test
    public void bankDetailsAreSavedAndShownAgain() {
        KYCActivity kyc = companies();
        DocumentActivity doc = company(kyc);
        doc.findViewById(R.id.showManualBankDetails).performClick();
        EditText number = doc.findViewById(R.id.account_no);
        // The account field is filled from the server asynchronously, so the test waits for
        // non-empty text before comparing.
        waitUntil(() -> number.getText().length() > 0);
        assertEquals("001234567890", number.getText().toString());
        assertTrue(texts(doc).contains("Bank Account Verification Status :\n VERIFIED"));

        // Submitting a changed number stores it and sets is_verified to false. After reopening,
        // the screen therefore shows PENDING instead of VERIFIED.
        number.setText("987654321012");
        doc.findViewById(R.id.submitBankDetails).performClick();
        waitForText(doc, doc.getString(R.string.activity_user_profile_text15));
        JsonObject bank = kyc().getAsJsonObject("bank");
        assertEquals("987654321012", bank.get("account_number").getAsString());
        assertFalse(bank.get("is_verified").getAsBoolean());

        doc.onBackPressed();
        DocumentActivity again = company(kyc);
        again.findViewById(R.id.showManualBankDetails).performClick();
        EditText shown = again.findViewById(R.id.account_no);
        waitUntil(() -> shown.getText().length() > 0);
        assertEquals("987654321012", shown.getText().toString());
        assertTrue(texts(again).contains("Bank Account Verification Status :\n PENDING"));
    }

    @Test
    public void formIsFilledSavedAndShownForEditingAfterAnOfflineRetry() {
        server.list("kyc").remove(0);
        KYCActivity kyc = companies();
        DocumentActivity doc = company(kyc);
        // Keeps the current network info so it can be restored after the offline step.
        ConnectivityManager connectivity = (ConnectivityManager) doc.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        doc.findViewById(R.id.showPersonalInformation).performClick();
        // The network is dropped after the click but before follow brings up the form, so the form
        // starts offline and shows la_no_internet.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        KYCFormActivity form = follow(doc, KYCFormActivity.class);
        assertTrue(texts(form).contains(form.getString(R.string.la_no_internet)));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The offline view is taken as the content's first child, and its second child is clicked
        // as the retry. The network was restored one line earlier, so this click loads the form.
        ViewGroup offline = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        offline.getChildAt(1).performClick();
        waitUntil(() -> form.findViewById(R.id.staticLyt).getVisibility() == View.VISIBLE);
        assertTrue(texts(form).containsAll(List.of("Acme Appliances's KYC FORM", "1.PAN number", "2.Occupation", "3.Postal address")));

        ((EditText) form.editTextViews.get(0)).setText("ABCDE1234F");
        ((Spinner) form.spinnerViews.get(0)).setSelection(2);
        ((EditText) form.editTextViews.get(1)).setText("12 Park Street");
        // A successful submit finishes the form, so isFinishing is the sign that the save went
        // through.
        form.findViewById(R.id.formSubmitBtn).performClick();
        waitUntil(form::isFinishing);
        JsonObject values = kyc().getAsJsonObject("form_values");
        assertEquals("ABCDE1234F", values.get("KF-PAN").getAsString());
        // Spinner position 2 is stored as its text, "Student", under the field's key.
        assertEquals("Student", values.get("KF-OCC").getAsString());
        assertEquals("12 Park Street", values.get("KF-ADDR").getAsString());

        doc.findViewById(R.id.showPersonalInformation).performClick();
        KYCFormActivity edit = follow(doc, KYCFormActivity.class);
        waitUntil(() -> edit.findViewById(R.id.staticLyt).getVisibility() == View.VISIBLE);
        EditText pan = (EditText) edit.editTextViews.get(0);
        assertEquals("ABCDE1234F", pan.getText().toString());
        // When reopened, the form is prefilled with the saved values and the fields stay editable.
        assertTrue(pan.isEnabled());
        assertEquals("Student", ((Spinner) edit.spinnerViews.get(0)).getSelectedItem());
        assertEquals("12 Park Street", ((EditText) edit.editTextViews.get(1)).getText().toString());
    }

    @Test
    public void emptyRequiredFieldsAndBadAccountNumberOrIfscAreRefused() {
        KYCActivity kyc = companies();
        DocumentActivity doc = company(kyc);
        doc.findViewById(R.id.showManualBankDetails).performClick();
        EditText number = doc.findViewById(R.id.account_no), ifsc = doc.findViewById(R.id.ifsc_code);
        waitUntil(() -> number.getText().length() > 0);
        // deepCopy takes a snapshot, so the later equality check compares against the values from
        // before these submits, not the live object.
        JsonObject bank = kyc().getAsJsonObject("bank").deepCopy();
        number.setText("");
        doc.findViewById(R.id.submitBankDetails).performClick();
        // Field errors are checked right after the click without waiting. These two refusals (an
        // empty field and a hyphenated number) are therefore set during the click itself.
        assertEquals(doc.getString(R.string.field_required_text), number.getError().toString());
        number.setText("0012-34567");
        doc.findViewById(R.id.submitBankDetails).performClick();
        assertEquals("Invalid input", number.getError().toString());
        number.setText("001234567890");
        ifsc.setText("HDFC1234");
        doc.findViewById(R.id.submitBankDetails).performClick();
        // A malformed IFSC is reported as a message on screen, not as a field error, and it
        // arrives later, so the test waits for it.
        waitForText(doc, "Invalid IFSC code");
        // The stored bank details equal the snapshot, so none of the three refused submits saved
        // anything.
        assertEquals(bank, kyc().getAsJsonObject("bank"));

        doc.findViewById(R.id.showPersonalInformation).performClick();
        KYCFormActivity form = follow(doc, KYCFormActivity.class);
        waitUntil(() -> form.findViewById(R.id.staticLyt).getVisibility() == View.VISIBLE);
        JsonObject values = kyc().getAsJsonObject("form_values").deepCopy();
        EditText pan = (EditText) form.editTextViews.get(0), address = (EditText) form.editTextViews.get(1);
        pan.setText("");
        address.setText("");
        // With both fields empty, the form shows form_fill_txt. With only PAN empty, it shows
        // error_text2. In both cases the form stays open and form_values is unchanged.
        form.findViewById(R.id.formSubmitBtn).performClick();
        waitForText(form, form.getString(R.string.form_fill_txt));
        address.setText("12 Park Street");
        form.findViewById(R.id.formSubmitBtn).performClick();
        waitForText(form, form.getString(R.string.error_text2));
        assertFalse(form.isFinishing());
        assertEquals(values, kyc().getAsJsonObject("form_values"));
    }
}
