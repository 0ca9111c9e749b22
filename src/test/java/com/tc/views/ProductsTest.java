/*
 * Covers the signed-in user's products and warranties, from My products to one product's details,
 * rating, reward, share, video, catalogue and warranty form. The helpers chain together: drawer
 * opens a menu item, rows waits for a list's adapter and lays out its rows, product opens the
 * first My products row, and registration continues from it through warranty details to the edit
 * form. Tests often change the stub server's seed data before reaching Home, for example by adding
 * verifications, removing the kyc or warranty record, or turning the warranty flag off. They then
 * check both the screen text and the requests or records the server got.
 */
package com.tc.views;

import static com.tc.stub.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tc.beans.EndUserProductResponse;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.fragments.ImageFragment;
import com.tc.fragments.TextFragment;
import com.tc.fragments.VideoFragment;
import com.tc.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** My products, one product with its reward, video, catalogue and links, and warranties. */
public class ProductsTest extends AppTestBase {

    /**
     * Selects the drawer item on Home and returns the screen of the given class that it started.
     */
    private <T extends Activity> T drawer(Home home, int item, Class<T> cls) {
        home.onNavigationItemSelected(home.navigationView.getMenu().findItem(item));
        return follow(home, cls);
    }

    /** A list screen's rows once its first page is shown. */
    private ListView rows(Activity screen, int id) {
        // The adapter is set only after the first page arrives asynchronously, hence the wait.
        ListView rows = screen.findViewById(id);
        waitUntil(() -> rows.getAdapter() != null);
        // populateItems lays out the rows so that getChildAt and performItemClick work on them.
        shadowOf(rows).populateItems();
        return rows;
    }

    /** Drawer → My products → the first row: the mixer grinder the seeded user verified (LB-6). */
    private MyProductInformation product(Home home) {
        // The first row is taken to be the seeded product; the later ids and rewards in the tests
        // rely on that row.
        MyProductsListActivity list = drawer(home, R.id.navigation_products, MyProductsListActivity.class);
        ListView rows = rows(list, R.id.myProductsList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return follow(list, MyProductInformation.class);
    }

    /**
     * Reaches the warranty edit form through the product and its warranty details. The edit button
     * becomes visible only after the details load.
     */
    private WarrantyRegistrationActivity registration(Home home) {
        MyProductInformation info = product(home);
        info.findViewById(R.id.warrantyStatusBtn).performClick();
        WarrantyDetailsActivity details = follow(info, WarrantyDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.warrantyEditBtn).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.warrantyEditBtn).performClick();
        return follow(details, WarrantyRegistrationActivity.class);
    }

    /**
     * Adds a verified record for the seeded user with a fresh "VER" id and no reward, so My
     * products gains one row for that label.
     */
    private void verified(String label, String at) {
        server.list("verifications").add(StubServer.obj("verification_uid", server.newId("VER"), "label_id", label,
                "end_user_uid", "EU-1001", "status", "verified", "verified_at", at, "reward_id", null));
    }

    /**
     * Returns null while no snackbar is shown, so callers can wait for a non-null value.
     */
    private static String snack(Activity a) {
        TextView t = a.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void myProductsPageAsTheUserScrollsAndFilterByName() {
        // Ten LB-2 verifications plus one LB-3 on top of the seeded product give 12 rows: 10 on
        // page one and 2 more on page two.
        for (int day = 1; day <= 10; day++) verified("LB-2", String.format("%02d Jan 2024, 10:00 AM", day));
        verified("LB-3", "01 Jan 2023, 10:00 AM");
        MyProductsListActivity list = drawer(reachHome(true), R.id.navigation_products, MyProductsListActivity.class);
        ListView rows = rows(list, R.id.myProductsList);
        assertEquals(10, rows.getAdapter().getCount());
        List<String> first = texts(rows.getChildAt(0));
        // Rows are shown newest first. The seeded product dated March 2024 leads, and the 2023
        // purifier ends up last at index 11.
        assertTrue(first.toString(), first.containsAll(List.of("Acme Mixer Grinder 750W", "250 Points", "(2 ratings)",
                "05 Mar 2024, 10:20 AM")));

        // Selecting the tenth row reaches the end of page one, which requests page=2 and grows the
        // list to 12.
        rows.setSelection(9);
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals("2", server.lastRequest("GET /end-user/products").param("page"));

        // Searching "purifier" narrows the list to one row; the rows are laid out again before
        // reading it.
        list.searchView.setQuery("purifier", false);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).populateItems();
        assertTrue(texts(rows.getChildAt(0)).contains("Acme Water Purifier RO+UV"));

        // Opened from the search result and back: the product keeps its own row in the full list.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Back from the product, the screen's result is handed to the list by hand, since the
        // shadow does not deliver it by itself.
        MyProductInformation info = follow(list, MyProductInformation.class);
        info.onBackPressed();
        shadowOf(list).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        // Clearing the query brings back all 12 rows with the purifier still in its own place, not
        // duplicated or moved to the top.
        list.searchView.setQuery("", false);
        waitUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals("Acme Water Purifier RO+UV", ((EndUserProductResponse) rows.getAdapter().getItem(11)).getProduct().getName());
    }

    @Test
    public void signedOutMyProductsAsksForLoginThenLists() {
        // Signed out, the list shows la_login_needed and sends no products request.
        MyProductsListActivity list = drawer(reachHome(false), R.id.navigation_products, MyProductsListActivity.class);
        assertTrue(texts(list).contains(list.getString(R.string.la_login_needed)));
        assertNull(server.lastRequest("GET /end-user/products"));

        // After signing in through the list's login button, the list loads the seeded user's
        // single product.
        list.openLoginScreen(null);
        signInForResult(list);
        assertEquals(1, rows(list, R.id.myProductsList).getAdapter().getCount());
    }

    @Test
    public void aProductShowsItsDetailsAndSavesTheUsersRating() {
        // The seeded product has two ratings averaging 4.5, and its warranty is approved.
        MyProductInformation info = product(reachHome(true));
        List<String> shown = texts(info);
        assertTrue(shown.toString(), shown.containsAll(List.of("Acme Mixer Grinder 750W", "250 Points", "4.5\u2605", "(2)",
                "1 year standard warranty", info.getString(R.string.approved_status_text))));
        // showPDT fills the product data table with its model and manufacture rows.
        info.showPDT(null);
        assertTrue(texts(info.findViewById(R.id.tblPdtData)).containsAll(List.of("Model", "MG-750", "Manufactured on")));

        info.findViewById(R.id.rateBtn).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) rate.findViewById(R.id.setPromptRating)).setRating(2);
        ((EditText) rate.findViewById(R.id.editPromptComment)).setText("A bit loud");
        // Worked numbers: the two seeded ratings sum to 9 at an average of 4.5; adding a 2 gives
        // 11 / 3 = 3.67, shown as "3.7" with "(3)".
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(info).contains("(3)"));
        assertTrue(texts(info).contains("3.7"));
        // The new rating is the third record, after the two seeded ones, and carries the user, the
        // value and the comment.
        JsonObject mine = server.list("ratings").get(2).getAsJsonObject();
        assertEquals("EU-1001", str(mine, "end_user_uid"));
        assertEquals("2", str(mine, "rating"));
        assertEquals("A bit loud", str(mine, "comments"));

        // Rating is followed by a second dialog asking for a recommendation; accepting it adds a
        // second recommendations record for this user.
        AlertDialog recommend = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(recommend != rate && recommend.isShowing());
        recommend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> server.list("recommendations").size() == 2);
        assertEquals("EU-1001", str(server.list("recommendations").get(1).getAsJsonObject(), "end_user_uid"));
    }

    @Test
    public void aProductLeadsToItsRewardShareVideoWarrantyKycAndCatalogue() {
        // With the first kyc record removed, the product screen reports incomplete KYC in a
        // snackbar.
        server.list("kyc").remove(0);
        MyProductInformation info = product(reachHome(true));
        waitUntil(() -> snack(info) != null);
        assertTrue(snack(info), snack(info).startsWith("KYC is incomplete."));
        // The snackbar's action opens DocumentActivity with the company uid CO-1001.
        info.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        Intent kyc = nextStarted(info);
        assertEquals(DocumentActivity.class.getName(), kyc.getComponent().getClassName());
        assertEquals("CO-1001", kyc.getStringExtra("KYC_STATUS_ITEM"));

        // The product's unredeemed reward RW-5001 is passed to the redeem screen as a serialized
        // object.
        info.findViewById(R.id.giftRedeemBtn).performClick();
        Intent redeem = nextStarted(info);
        assertEquals(PitaaraDetails.class.getName(), redeem.getComponent().getClassName());
        assertEquals("RW-5001", ((EndUserRewardResponseObject) redeem.getSerializableExtra("SELECTED_REWARD_ITEM")).getReward_id());

        info.shareProductDetails(null);
        // Sharing starts a chooser; the text is read from the wrapped intent in EXTRA_INTENT.
        Intent share = nextStarted(info).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I verified my Acme Mixer Grinder 750W as genuine with SampleScan.", share.getStringExtra(Intent.EXTRA_TEXT));

        // The warranty button passes both the product uid and the warranty id.
        info.findViewById(R.id.warrantyStatusBtn).performClick();
        Intent warranty = nextStarted(info);
        assertEquals(WarrantyDetailsActivity.class.getName(), warranty.getComponent().getClassName());
        assertEquals("P-2001", warranty.getStringExtra("PRODUCT_UID"));
        assertEquals("W-3001", warranty.getStringExtra("WARRANTY_ID"));

        TableLayout table = info.findViewById(R.id.tblPdtData);
        // Finds the table row labelled "Demo"; the second child of its value group opens the video
        // popup.
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (((TextView) row.getChildAt(0)).getText().toString().equals("Demo")) {
                ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
            }
        }
        YoutubePopupActivity video = follow(info, YoutubePopupActivity.class);
        // The popup loads the video's embed address into its web view.
        assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE", shadowOf(video.webView).getLastLoadedUrl());

        // The catalogue lists three products; tapping the third opens its details with model
        // WP-ROUV.
        info.allProducts(null);
        PortfolioDetailsActivity catalogue = follow(info, PortfolioDetailsActivity.class);
        ListView rows = rows(catalogue, R.id.lstPortfolio);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(texts(rows.getChildAt(2)).contains("Model: WP-ROUV"));
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ProductDetailsActivity details = follow(catalogue, ProductDetailsActivity.class);
        assertTrue(texts(details.findViewById(R.id.tblPdtData)).contains("WP-ROUV"));
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity or a context that is no wrapper;
     * dialogs and fragment views can hold wrapped contexts.
     */
    private static Context activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    /** Turned while showing its slides: the pages come back from the saved state and still open. */
    @Test
    public void aProductsSlidesStillOpenAfterTheScreenIsRecreated() {
        // A second instance is built from the same intent through a controller so that it can be
        // recreated on demand.
        MyProductInformation info = product(reachHome(true));
        ActivityController<MyProductInformation> screen = Robolectric.buildActivity(MyProductInformation.class, info.getIntent()).setup();
        // Logo, two product pictures, then the company's picture, video and text.
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(5, false);
        // Idling lets the pager create page 5 and its neighbours before recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation restores the pager position and its fragments from saved state.
        screen.recreate();
        MyProductInformation again = screen.get();
        ViewPager pager = again.findViewById(R.id.viewPager);
        assertEquals(5, pager.getCurrentItem());
        // Each restored page must act on the new activity. The text card's dialog and the video
        // thumbnail's context both unwrap to it, and the thumbnail starts YoutubePopupActivity
        // from it.
        for (Fragment page : again.getSupportFragmentManager().getFragments()) {
            if (page instanceof TextFragment) {
                page.getView().findViewById(R.id.card_view).performClick();
                assertSame(again, activityOf(ShadowDialog.getLatestDialog().getContext()));
            } else if (page instanceof VideoFragment) {
                View thumbnail = ((ViewGroup) page.getView()).getChildAt(0);
                assertSame(again, activityOf(thumbnail.getContext()));
                thumbnail.performClick();
                assertEquals(YoutubePopupActivity.class.getName(), nextStarted(again).getComponent().getClassName());
            }
        }
        // Moving back to page 0 gives the logo's ImageFragment a view; only fragments with a view
        // are searched.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment logo = again.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ImageFragment && f.getView() != null).findFirst().get();
        logo.getView().findViewById(R.id.image).performClick();
        assertSame(again, activityOf(ShadowDialog.getLatestDialog().getContext()));
    }

    @Test
    public void aRedeemedRewardOpensItsRedemption() {
        // Giving the mixer's verification reward RW-5004 makes it redeemed. The amount Rs.50 is
        // shown, the redeem button is hidden, and the gift area opens the redemption history.
        server.find("verifications", "verification_uid", "VER-00000006").addProperty("reward_id", "RW-5004");
        MyProductInformation info = product(reachHome(true));
        assertTrue(texts(info).contains("Rs.50"));
        assertEquals(View.GONE, info.findViewById(R.id.giftRedeemBtn).getVisibility());
        info.findViewById(R.id.giftLyt).performClick();
        PitaaraHistoryDetailsActivity redemption = follow(info, PitaaraHistoryDetailsActivity.class);
        assertTrue(texts(redemption).toString(), texts(redemption).stream().anyMatch(t -> t.contains("SUCCESS")));
    }

    @Test
    public void aWarrantyIsRegisteredWithItsFieldsAndPhotoThenListedWithItsStatus() throws Exception {
        // Removing the seeded registration leaves the product without one, so the form opens empty
        // and the new record becomes index 0.
        server.list("warranty_registrations").remove(0);
        Home home = reachHome(true);
        // The warranty drawer item is visible with the seed data's warranty flag left on.
        assertTrue(home.navigationView.getMenu().findItem(R.id.navigation_warranty).isVisible());
        WarrantyRegistrationActivity form = registration(home);
        // Field 0 takes the invoice number and field 1 opens a date picker.
        form.formInputViews.get(0).setText("INV-2024-0777");
        form.formInputViews.get(1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month is zero-based, so month 2 is shown as "2024-03-05".
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> form.formInputViews.get(1).getText().toString().equals("2024-03-05"));

        // The device's camera takes the invoice photo.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The photo field is the last child of the form's field container.
        ViewGroup fields = form.findViewById(R.id.formFields);
        fields.getChildAt(fields.getChildCount() - 1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent capture = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A 64×48 JPEG is written at currentImagePath, where the form expects the camera's
        // picture, before the capture result is delivered.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(form.currentImagePath));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);

        // Submitting closes the form with a toast. The record is stored with is_status "0", values
        // keyed by field id, and the photo under WF-3.
        form.submitWarranty(null);
        waitUntil(form::isFinishing);
        assertEquals(form.getString(R.string.sc_warranty_submitted_msg), ShadowToast.getTextOfLatestToast());
        JsonObject saved = server.list("warranty_registrations").get(0).getAsJsonObject();
        assertEquals("0", str(saved, "is_status"));
        assertEquals("INV-2024-0777", str(saved.getAsJsonObject("values"), "WF-1"));
        assertEquals("2024-03-05", str(saved.getAsJsonObject("values"), "WF-2"));
        assertTrue(saved.getAsJsonObject("files").getAsJsonObject("WF-3").get("size").getAsInt() > 0);

        // My warranties lists the new registration with the pending status text.
        MyWarrantyListActivity mine = drawer(home, R.id.navigation_warranty, MyWarrantyListActivity.class);
        ListView rows = rows(mine, R.id.myWarrantyList);
        List<String> row = texts(rows.getChildAt(0));
        assertTrue(row.toString(), row.containsAll(List.of("Acme Mixer Grinder 750W", mine.getString(R.string.pending_status_text))));

        // The registration shows the photo that was sent.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The details screen adds a view tagged 2 for the photo and then loads a drawable into it.
        WarrantyDetailsActivity details = follow(mine, WarrantyDetailsActivity.class);
        waitUntil(() -> details.findViewById(R.id.formFields).findViewWithTag(2) != null);
        ImageView invoice = details.findViewById(R.id.formFields).findViewWithTag(2);
        waitUntil(() -> invoice.getDrawable() != null);
    }

    @Test
    public void aRequiredWarrantyFieldLeftEmptyIsFlaggedAndNothingIsSent() {
        // The date is set but the invoice field is empty, so the required-field error lands on
        // field 0.
        server.list("warranty_registrations").remove(0);
        WarrantyRegistrationActivity form = registration(reachHome(true));
        form.formInputViews.get(1).setText("2024-03-05");
        form.submitWarranty(null);
        assertEquals(form.getString(R.string.required_fields_error_txt), form.formInputViews.get(0).getError().toString());

        // With the invoice filled but no photo, a snackbar asks for the image and no warranty-info
        // request is sent.
        form.formInputViews.get(0).setText("INV-2024-0777");
        form.submitWarranty(null);
        waitUntil(() -> snack(form) != null);
        assertEquals(form.getString(R.string.image_require_txt), snack(form));
        assertNull(server.lastRequest("POST /products/warranty-info"));
        assertFalse(form.isFinishing());
    }

    @Test
    public void anApprovedWarrantyShowsItsValuesWithoutEditAlsoAfterARetry() {
        MyProductInformation info = product(reachHome(true));
        // The active network is saved and cleared, so the details screen opens showing
        // la_no_internet.
        ConnectivityManager cm = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        info.findViewById(R.id.warrantyStatusBtn).performClick();
        WarrantyDetailsActivity details = follow(info, WarrantyDetailsActivity.class);
        assertTrue(texts(details).contains(details.getString(R.string.la_no_internet)));

        // Restoring the network and calling refreshActivity reloads the details. The approved
        // warranty shows its values and hides the edit button.
        shadowOf(cm).setActiveNetworkInfo(network);
        details.refreshActivity(null);
        waitUntil(() -> texts(details).contains("INV-2024-0042"));
        assertTrue(texts(details).containsAll(List.of("1 year standard warranty", details.getString(R.string.approved_status_text))));
        assertEquals(View.GONE, details.findViewById(R.id.warrantyEditBtn).getVisibility());
    }

    @Test
    public void myWarrantiesIsInTheDrawerOnlyWhenTheAppHasWarrantyOn() {
        // Turning the auth flag off before reaching Home hides the My warranties drawer item.
        server.data().getAsJsonObject("auth").addProperty("is_warranty_enabled", 0);
        Home home = reachHome(true);
        assertFalse(home.navigationView.getMenu().findItem(R.id.navigation_warranty).isVisible());
    }
}
