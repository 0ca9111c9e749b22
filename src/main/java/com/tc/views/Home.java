/*
 * Hosts the main screen: a toolbar with a side drawer of links, and a bottom bar that swaps four
 * fragments into one container. It also handles scanned codes. The integer currentTab (1 home, 2
 * Pitaara, 3 contest, 4 profile) is shared by onCreate, onResume, refreshActivity and the
 * bottom-bar listener, so that each switch loads one fragment. A scan result arriving in
 * onActivityResult is sorted into a label identifier, an eight-character code or a batch code and
 * passed to getLabel, or else rejected with a dialog. The getLabel network callback opens a result
 * screen or an invalid-label dialog, which can file a report through submitReport. Cross-screen
 * flags live in SharedData, and the language is applied on create and on a sticky SetLanguage
 * event.
 */
package com.tc.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.tc.beans.EndUserProductResponse;
import com.tc.beans.EndUserProfileResponseObject;
import com.tc.beans.LabelResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.eventbus.SetLanguage;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.net.NetworkConstants;
import com.tc.qrlabels.QRDataEncoderDecoder;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Home extends BaseContextActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public BottomNavigationView bottomNavigation;
    public Menu menu;
    public boolean isLoggedIn;
    public View headerView;

    /**
     * Tab currently shown: 1 home, 2 Pitaara, 3 contest, 4 profile. Any other value is treated as
     * home by refreshActivity.
     */
    public int currentTab;
    public NavigationView navigationView;
    /**
     * Code sent for lookup by the latest scan. callActivity reads it later, from the network
     * callback, to fill the result screen's extras.
     */
    public String scannedCode;
    /**
     * Image path of the latest scan, reported from scan paths with no network lookup and from the
     * invalid-scan dialog after getLabel.
     */
    public String barcodeImagePath;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setLocale(SharedData.getLanguage());
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);
        // Read once here. Later checks in this class call SharedData.getIsLoggedIn directly
        // instead.
        isLoggedIn = SharedData.getIsLoggedIn();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        menu = navigationView.getMenu();
        headerView = navigationView.getHeaderView(0);
        Menu nav_Menu = navigationView.getMenu();
        boolean warrantyEnabled = SharedData.getWarrantyEnabled();
        MenuItem warrantyMenuItem = nav_Menu.findItem(R.id.navigation_warranty);
        if (!warrantyEnabled) {
            warrantyMenuItem.setVisible(false);
        } else {
            warrantyMenuItem.setVisible(true);
        }
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // SharedData.getActIntent asks for a starting tab: 1 opens the profile tab, 2 opens
        // Pitaara. It is reset to 0 right after, so the request takes effect only once.
        if (SharedData.getActIntent() == 1) {
            currentTab = 4;
            SharedData.storeActIntent(0);
            refreshActivity(null);
        } else if (SharedData.getActIntent() == 2) {
            currentTab = 2;
            SharedData.storeActIntent(0);
            refreshActivity(null);
        } else {
            currentTab = 1;
            refreshActivity(null);
            // The save-info prompt is offered only on the plain home start, for a logged-in user
            // whose info is not saved and who has not already been shown the dialog.
            if (isLoggedIn && !SharedData.getIsUserInfoSaved() && !SharedData.isDialogShown()) {
                openSaveInfoDialog();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Shows the logged-in message once: the JustLoggedIn flag is cleared before the message
        // appears.
        if (SharedData.getIsLoggedIn() && SharedData.getJustLoggedIn()) {
            SharedData.storeJustLoggedIn(false);
            showToast(this.getString(R.string.home_fragment_logged_in_msg));
        }
        // Repeats the tab request check from onCreate, so a request stored while this screen was
        // in the background is honored when it returns. No save-info prompt is shown on this path.
        if (SharedData.getActIntent() == 1) {
            currentTab = 4;
            SharedData.storeActIntent(0);
            refreshActivity(null);
        } else if (SharedData.getActIntent() == 2) {
            currentTab = 2;
            SharedData.storeActIntent(0);
            refreshActivity(null);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Guarded by isRegistered so that repeated onStart calls do not register twice. The
        // matching unregister happens in onStop, before the superclass call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it fall through to
        // the default back behavior.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Because the subscription is sticky, EventBus delivers the last posted SetLanguage event as
     * soon as onStart registers. A change made on another screen is therefore applied when this
     * one comes back. Only events whose isChange is true reapply the stored language.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeLanguage(SetLanguage data) {
        if (data.isChange()) {
            setLocale(SharedData.getLanguage());
        }
    }

    /**
     * Drawer handler: each item opens a screen, a dialer, an email chooser or a share chooser. The
     * drawer is always closed afterwards, and true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.navigation_products) {
            intent = new Intent(Home.this, MyProductsListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            intent = new Intent(Home.this, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_help) {
            intent = new Intent(Home.this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate) {
            Utils.openAppRating(Home.this);
        } else if (id == R.id.nav_phone) {
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "5550100100"));
            startActivity(intent);
        } else if (id == R.id.nav_email) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "LetsVeriFy User Query");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
            // The body starts empty and gains a line for the stored phone number and email only
            // when each is non-null and non-empty. With neither stored, the email has no body
            // text.
            String message = "";
            if (SharedData.getUserPhoneNo() != null && !SharedData.getUserPhoneNo().equalsIgnoreCase("")) {
                message = message + "\n\nRegistered No :" + SharedData.getUserPhoneNo();
            }
            if (SharedData.getUserEmail() != null && !SharedData.getUserEmail().equalsIgnoreCase("")) {
                message = message + "\n\nRegistered Email :" + SharedData.getUserEmail();
            }
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);

            // The generic message covers any failure. ActivityNotFoundException swaps in a more
            // specific message, which shows when no app can take the intent.
            String errorString = "Unable to open email client.";
            try {
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            } catch (android.content.ActivityNotFoundException ex) {
                errorString = "There is no email client installed.";
                showToast(errorString);
            } catch (Exception ex) {
                showToast(errorString);
            }
        } else if (id == R.id.nav_share) {
            // Share goes through a chooser with request code 11. onActivityResult has no case for
            // 11, so that result only reaches the superclass.
            try {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "I found this app really useful - LetsVeriFy. It helps in identifying the genuine products.\nDownload from here:\n"
                        + "Android link : https://play.google.com/store/apps/details?id=com.tc.views&hl=en\n"
                        + "iOS link : https://apps.apple.com/in/app/letsverify/id1138870034\n"
                        + "Website link : http://www.product-site.example/";
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "LetsVeriFy");
                startActivityForResult(Intent.createChooser(sharingIntent, getString(R.string.activity_data_display_text5)), 11);
            } catch (Exception ex) {
                Log.e("", "Exception", ex);
            }
        } else if (id == R.id.nav_report) {
            intent = new Intent(Home.this, ReportActivity.class);
            startActivity(intent);
        } else if (id == R.id.navigation_warranty) {
            intent = new Intent(Home.this, MyWarrantyListActivity.class);
            startActivity(intent);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Bottom-bar handler. The title is set on every selection, but a fragment is created only when
     * the chosen tab differs from currentTab. Reselecting a tab, or a setSelectedItemId call after
     * currentTab was already updated, therefore keeps the existing fragment.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    Home.this.getSupportActionBar().setTitle(R.string.title_home);
                    if (currentTab != 1) {
                        loadFragment(new HomeFragment());
                        currentTab = 1;
                    }
                    return true;
                case R.id.navigation_pitaara:
                    Home.this.getSupportActionBar().setTitle(R.string.title_activity_wallet_list);
                    if (currentTab != 2) {
                        loadFragment(new Pitaara());
                        currentTab = 2;
                    }
                    return true;
                case R.id.navigation_contest:
                    Home.this.getSupportActionBar().setTitle(R.string.title_activity_contest);
                    if (currentTab != 3) {
                        loadFragment(new ContestActivity());
                        currentTab = 3;
                    }
                    return true;
                case R.id.navigation_user:
                    Home.this.getSupportActionBar().setTitle(R.string.title_activity_user_profile);
                    if (currentTab != 4) {
                        loadFragment(new UserProfileActivity());
                        currentTab = 4;
                    }
                    return true;
            }
            // Unknown item ids are still reported as handled, so the bar shows them as selected.
            return true;
        }
    };

    /**
     * Takes a View so it has the shape Android's android:onClick layout attribute requires.
     */
    public void goToContestHistoryScreen(View view) {
        Intent intent = new Intent(Home.this, ContestHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Loads home directly and sets currentTab before selecting the bar item. The listener then
     * sees tab 1 as current and does not load home a second time.
     */
    public void gotToHomeScreen(View view) {
        loadFragment(new HomeFragment());
        currentTab = 1;
        bottomNavigation.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Shows the fragment for currentTab and selects the matching bar item. In every branch
     * currentTab already equals the target when setSelectedItemId fires the listener, so exactly
     * one fragment is loaded. For example, currentTab 3 loads ContestActivity, and the listener
     * then skips its own load.
     */
    public void refreshActivity(View view) {
        if (currentTab == 2) {
            currentTab = 2;
            bottomNavigation.setSelectedItemId(R.id.navigation_pitaara);
            loadFragment(new Pitaara());
        } else if (currentTab == 3) {
            loadFragment(new ContestActivity());
            currentTab = 3;
            bottomNavigation.setSelectedItemId(R.id.navigation_contest);
        } else if (currentTab == 4) {
            loadFragment(new UserProfileActivity());
            currentTab = 4;
            bottomNavigation.setSelectedItemId(R.id.navigation_user);
        } else {
            loadFragment(new HomeFragment());
            currentTab = 1;
            bottomNavigation.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * A null fragment is ignored. Otherwise the fragment replaces whatever sits in
     * fragment_container.
     */
    public void loadFragment(Fragment fragment) {
        if (fragment != null) {
            // commitAllowingStateLoss lets this run from onActivityResult and dialog callbacks
            // after state may have been saved, without throwing. The cost is that the transaction
            // can be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Handles two kinds of results. IntentIntegrator.parseActivityResult returns non-null only for
     * the scanner's own request code, which covers scans; every other request code reaches the
     * switch below. A cancelled scan or empty contents does nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // handle scan result
            if (resultCode != RESULT_CANCELED) {
                String scannedData = scanResult.getContents();
                if (scannedData != null) {
                    // Contents are trimmed before any check, so surrounding whitespace cannot make
                    // a valid label fail QRDataEncoderDecoder.isValidQRLabel.
                    scannedData = scannedData.trim();
                    barcodeImagePath = scanResult.getBarcodeImagePath();
                    // A raw label identifier is looked up directly: qrUid is set, and the code
                    // arguments are empty with both flags false.
                    if (QRDataEncoderDecoder.isValidQRLabel(scannedData)) {
                        scannedCode = scannedData;
                        getLabel(scannedData, "", "", false, false);
                    } else if (scannedData.contains("labels-one.example") || scannedData.contains("labels-two.example")
                            || scannedData.contains("api.labels.example")) {
                        // Links from the three listed hosts carry the identifier in the query
                        // parameter named by NetworkConstants.GENERIC_QR_PARAMETER. Only that
                        // value is validated, so a link whose parameter is missing or invalid is
                        // treated as an invalid QR code.
                        String qrUid = Uri.parse(scannedData).getQueryParameter(NetworkConstants.GENERIC_QR_PARAMETER);
                        if (QRDataEncoderDecoder.isValidQRLabel(qrUid)) {
                            // Valid U ID
                            scannedCode = qrUid;
                            getLabel(qrUid, "", "", false, false);
                        } else {
                            String type = "QR_CODE";
                            showInvalidLabelDialog(R.string.text_invalid_offline, "Scanned QR code is invalid", barcodeImagePath, scannedData, type);
                        }
                    } else if (scannedData.contains("wa.me")) {
                        //scanning from WA has a text contained in the link
                        Uri waUri = Uri.parse(scannedData);
                        String waTxt = waUri.getQueryParameter(NetworkConstants.WHATSAPP_TEXT_PARAMETER);
                        // A wa.me link without the text parameter, or with an empty one, is
                        // dropped without any dialog.
                        if (waTxt == null || waTxt.isEmpty()) {
                            return;
                        }
                        // The eight-character check runs first. Such codes contain no hyphen, so
                        // they can never also pass the batch pattern. Codes are sent as
                        // alphanumeric_code with from_gen_code true and isBatch false; batches go
                        // as batch_code with both flags true.
                        if (checkValidAlphanumeric(waTxt)) {
                            //valid alphanumeric code
                            scannedCode = waTxt.trim();
                            getLabel("", "", scannedCode, true, false);
                        } else if (checkValidBatch(waTxt)) {
                            //valid batch
                            scannedCode = waTxt.trim();
                            getLabel("", scannedCode, "", true, true);
                        } else {
                            //invalid
                            String type = "QR_CODE";
                            showInvalidLabelDialog(R.string.text_invalid_offline, "Scanned QR code is invalid", barcodeImagePath, scannedData, type);
                        }
                    } else {
                        // Data matching none of the known forms is judged by its barcode format.
                        // QR codes get the reportable dialog; any other format gets the plain OK
                        // dialog with type OTHER.
                        String type = scanResult.getFormatName();
                        if (type.equalsIgnoreCase("QR_CODE")) {
                            showInvalidLabelDialog(R.string.text_invalid_offline, "Scanned QR code is invalid", barcodeImagePath, scannedData, "QR_CODE");
                        } else {
                            showInvalidLabelDialog(R.string.text_invalid_type, "Scanned QR code is invalid", barcodeImagePath, scannedData, "OTHER");
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Result of the login screen started by openLoginScreen. An OK result carrying
                // END_USER_DETAILS shows the logged-in message and may offer the save-info prompt.
                // An OK result without details reopens login. Whatever the outcome, the home tab
                // is then loaded and selected.
                case 10:
                    if (resultCode == RESULT_OK) {
                        EndUserProfileResponseObject responseObject = (EndUserProfileResponseObject) data.getSerializableExtra("END_USER_DETAILS");
                        if (responseObject != null) {
                            if (SharedData.getIsLoggedIn() && SharedData.getJustLoggedIn()) {
                                SharedData.storeJustLoggedIn(false);
                                showToast(this.getString(R.string.home_fragment_logged_in_msg));
                            }
                            if (SharedData.getIsLoggedIn() && !SharedData.getIsUserInfoSaved() && !SharedData.isDialogShown()) {
                                openSaveInfoDialog();
                            }
                        } else {
                            openLoginScreen(null);
                        }
                    }
                    loadFragment(new HomeFragment());
                    currentTab = 1;
                    bottomNavigation.setSelectedItemId(R.id.navigation_home);
                    break;
                case 101:
                    if (data != null) {
                        // Reads PRODUCT_TEMPLATE from the extras of any non-null result data for
                        // code 101 and passes it to a new MyProductsList through updateInfo.
                        EndUserProductResponse productTemplate = (EndUserProductResponse) data.getExtras().get("PRODUCT_TEMPLATE");
                        MyProductsList productList = new MyProductsList();
                        productList.updateInfo(productTemplate);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void openLoginScreen(View view) {
        try {
            // Resets the tab to home before leaving, matching the home fragment that the result
            // case 10 loads on return.
            currentTab = 1;
            Intent intent = new Intent(Home.this, LoginActivity.class);
            // Request code 10 routes the login result to the matching case in onActivityResult.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            showToast(this.getString(R.string.try_again_txt));
        }
    }

    /**
     * Asks the user to log in. OK opens the login screen, and Cancel only closes the dialog. It is
     * skipped while the activity is finishing, and any exception while building the dialog is
     * printed, not raised.
     */
    public void createLoginDialog() {
        try {
            if (!this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.activity_data_display_text16));
                builder.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Home.this.openLoginScreen(null);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkValidAlphanumeric(String txt) {
        txt = txt.trim();
        // Exactly eight ASCII letters or digits after trimming. For example, "AB12CD34" passes,
        // while "AB12CD3" (seven) and "AB12-D34" (hyphen) fail.
        Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{8}$");
        Matcher matcher = pattern.matcher(txt);
        return matcher.find();
    }

    private boolean checkValidBatch(String txt) {
        txt = txt.trim();
        // A batch is 2 to 7 letters or digits, a hyphen, 2 to 4 letters, then 1 to 6 digits, all
        // after trimming. For example, "AB123-XY45" splits as "AB123", "-", "XY", "45" and passes.
        // The possessive quantifiers never give characters back, so "AB-1234" fails at the letters
        // part.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]{2,7}+-[A-Za-z]{2,4}+[0-9]{1,6}$");
        Matcher matcher = pattern.matcher(txt);
        return matcher.find();
    }

    /**
     * Builds the invalid-label popup from the given message resource. Type QR_CODE offers Report
     * and No. Any other type offers a single button whose click only closes the dialog. The dialog
     * can be dismissed by back or an outside tap.
     */
    private void showInvalidLabelDialog(int msgResourceId, final String reason, final String imagePath, final String qrText, String type) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.invalid_label_popup, null);
        TextView invalidLabelText = (TextView) popupView.findViewById(R.id.invalid_label_text);
        invalidLabelText.setText(msgResourceId);
        builder1.setView(popupView);
        if (type.equalsIgnoreCase("QR_CODE")) {
            builder1.setPositiveButton(getResources().getString(R.string.Report), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Report does two things: it sends an automatic report in the background, then
                    // opens ReportActivity prefilled with the reason, the scanned text, TYPE FAKE
                    // and SCANNED 1.
                    submitReport(reason, imagePath, qrText);
                    Intent reportActivityIntent = new Intent(Home.this, ReportActivity.class);
                    reportActivityIntent.putExtra("REASON", reason);
                    reportActivityIntent.putExtra("SCANNED", 1);
                    reportActivityIntent.putExtra("TYPE", "FAKE");
                    reportActivityIntent.putExtra("QR_TEXT", qrText);
                    // The image path is handed over through a static field on NetworkConstants,
                    // not through the intent.
                    NetworkConstants.UPLOAD_CAPTURE_PHOTO = imagePath;
                    startActivity(reportActivityIntent);
                }
            });
            builder1.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        } else {
            builder1.setPositiveButton(getString(R.string.OK) + ", " + getString(R.string.start), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });
        }
        builder1.setCancelable(true);
        builder1.show();
    }

    /**
     * Looks up a label by exactly one of three values: qrUid, batch_code or alpha_code; the other
     * two are passed empty. The user's phone and email go with the request. from_gen_code and
     * isBatch are not sent; they only travel into the callback to choose the result extras in
     * callActivity.
     */
    private void getLabel(String qrUid, String batch_code, String alpha_code, boolean from_gen_code, boolean isBatch) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            // The progress dialog cannot be cancelled, so it stays up until the callback or the
            // catch below dismisses it.
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(Home.this, progressDialog);
            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1001;
            globalAsyncTaskParams.activityContext = this.getApplicationContext();
            globalAsyncTaskParams.qr_code = qrUid;
            globalAsyncTaskParams.batch_code = batch_code;
            globalAsyncTaskParams.alphanumeric_code = alpha_code;
            globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
            // The callback always dismisses the progress dialog first. A null response does
            // nothing more. A response code of 0 means data arrived and is parsed. Any other code
            // is shown as an HTTP error message.
            new GlobalAsyncTask(new GlobalAsyncResponse() {

                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null) {
                        if (netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement response = parser.parse(netResponse.getRespData());
                            Gson gson = new Gson();
                            StandardResponse labelResponse = gson.fromJson(response, StandardResponse.class);
                            // Success requires status OK and a non-null body. The body is then
                            // parsed a second time as a LabelResponseObject; if that gives null, a
                            // generic error is shown.
                            if (labelResponse != null && labelResponse.getStatus_code().equals("OK") && labelResponse.getBody() != null) {
                                LabelResponseObject label = gson.fromJson(labelResponse.getBody(), LabelResponseObject.class);
                                if (label != null) {
                                    Home.openLabelResult(Home.this, label, from_gen_code, isBatch);
                                } else {
                                    Home.showErrorMessage(Home.this);
                                }
                            } else {
                                // VERIFICATION_NOT_APPROVED gets its own dialog with the server's
                                // message. Every other failure, including a null response object,
                                // gets the invalid-scan dialog. For typed codes that dialog
                                // carries an empty qrUid as the scanned text.
                                if (labelResponse != null && "VERIFICATION_NOT_APPROVED".equals(labelResponse.getStatus_code())) {
                                    Utils.showInvalidUserDialog(labelResponse.getStatus_message(), Home.this);
                                } else {
                                    Home.showInvalidScanDialog(Home.this, barcodeImagePath, qrUid);
                                }
                            }
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), Home.this.getApplicationContext(), navigationView);
                        }
                    }
                }
            }).execute(globalAsyncTaskParams);
        } catch (Exception e) {
            // An exception while building or starting the task closes the progress dialog here,
            // since no callback will arrive to do it.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Static entry points such as this one call private instance methods on the Home instance
     * passed in.
     */
    public static void showInvalidScanDialog(Home home, String imagePath, String qrText) {
        String type = "QR_CODE";
        home.showInvalidLabelDialog(R.string.text_invalid_scan, "Scanned QR code not found", imagePath, qrText, type);
    }

    public static void openLabelResult(Home home, LabelResponseObject label, boolean from_gen_code, boolean isBatch) {
        home.callActivity(label, from_gen_code, isBatch);
    }

    public static void showErrorMessage(Home home) {
        home.showMsg(R.string.error_text3);
    }

    /**
     * Both message helpers show a snack bar anchored to the drawer view, not a toast.
     */
    private void showMsg(int msgId) {
        Utils.showSnackBar(navigationView, msgId);
    }

    private void showToast(String msg) {
        Utils.showSnackBar(navigationView, msg);
    }

    public static void submitFakeLabelReport(Home home, String reason, String imagePath, String qrText) {
        home.submitReport(reason, imagePath, qrText);
    }

    /**
     * Sends an automatic report with the scan image as its only attachment, plus its MIME type,
     * the reason and the scanned text. An empty path sends nothing. A null path throws inside the
     * try, where the exception is only printed, so nothing is sent then either.
     */
    private void submitReport(String reason, String imagePath, String qr_uid) {
        try {
            if (!imagePath.equalsIgnoreCase("")) {
                ArrayList<String> fileNames = new ArrayList<>();
                ArrayList<String> fileMimeTypes = new ArrayList<>();
                fileNames.add(imagePath);
                fileMimeTypes.add(Utils.getMimeType(imagePath));
                GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
                globalAsyncTaskParams.funcType = 1039;
                globalAsyncTaskParams.activityContext = getApplicationContext();
                globalAsyncTaskParams.userPhoneNo = SharedData.getUserPhoneNo();
                globalAsyncTaskParams.userEmail = SharedData.getUserEmail();
                globalAsyncTaskParams.message = "Automatically generated report by device.";
                globalAsyncTaskParams.reason = reason;
                globalAsyncTaskParams.company_name = "";
                globalAsyncTaskParams.product_name = "";
                globalAsyncTaskParams.scanned = "1";
                globalAsyncTaskParams.filePaths = fileNames;
                globalAsyncTaskParams.fileMimeTypes = fileMimeTypes;
                globalAsyncTaskParams.qr_uid = qr_uid;
                // The callback parses the reply but changes no state and shows nothing to the
                // user.
                GlobalAsyncResponse netAsync = new GlobalAsyncResponse() {
                    @Override
                    public void processFinish(NetResponse netResponse) {
                        if (netResponse != null) {
                            if (netResponse.getRespCode() == 0) {
                                JsonParser parser = new JsonParser();
                                JsonElement response = parser.parse(netResponse.getRespData());
                                StandardResponse responseObject = new Gson().fromJson(response, StandardResponse.class);
                                if (responseObject != null && responseObject.getStatus_code().equals("OK")) {
                                    responseObject.getBody();
                                }
                            }
                        }
                    }
                };
                GlobalAsyncTask getResponseAsync = new GlobalAsyncTask(netAsync);
                getResponseAsync.execute(globalAsyncTaskParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Configuration holding only the lowercased language, e.g. "EN" becomes locale
     * "en". That configuration is applied to the resources of the application's base context with
     * that context's display metrics.
     */
    private void setLocale(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf, getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Picks the screen for a found label. A pattern QR that this user has not yet verified needs
     * PatternAnimationActivity, which requires login. If the user is logged out, only the login
     * dialog appears and nothing starts. Every other label opens NewDisplay.
     */
    private void callActivity(LabelResponseObject labelResponse, boolean from_gen_code, boolean isBatch) {
        Intent intent;
        //pattern check
        if ((labelResponse.isIs_pattern_qr()) && (!labelResponse.isVerified_by_you())) {
            if (SharedData.getIsLoggedIn()) {
                intent = new Intent(Home.this, PatternAnimationActivity.class);
            } else {
                createLoginDialog();
                return;
            }
        } else {
            intent = new Intent(Home.this, NewDisplay.class);
        }
        intent.putExtra("LABEL_TYPE", "QR");
        intent.putExtra("QR_RESPONSE_DATA", labelResponse);
        // The scanned value goes into exactly one text extra, and the other two are empty: QR_TEXT
        // for scanned labels, ALPHA_TEXT for eight-character codes, LABEL_TEXT for batches.
        if (!from_gen_code) {
            intent.putExtra("QR_TEXT", scannedCode);
            intent.putExtra("LABEL_TEXT", "");
            intent.putExtra("ALPHA_TEXT", "");
        } else {
            intent.putExtra("QR_TEXT", "");
            if (!isBatch) {
                intent.putExtra("LABEL_TEXT", "");
                intent.putExtra("ALPHA_TEXT", scannedCode);
            } else {
                intent.putExtra("LABEL_TEXT", scannedCode);
                intent.putExtra("ALPHA_TEXT", "");
            }
        }
        startActivity(intent);
    }

    private void openSaveInfoDialog() {
        // The shown flag is stored before the dialog appears, so the isDialogShown checks in
        // onCreate and onActivityResult skip it afterwards, whichever button is pressed.
        SharedData.setDialogShown(true);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.frag_userinfo, null);
        TextView warningText = (TextView) view.findViewById(R.id.txtWarning);
        String msg;
        // The greeting is HTML so the name line renders bold above the stored prompt text.
        msg = "<b>Hi " + Utils.getDisplayName() + ",</b><br><br>";
        msg = msg + getString(R.string.home_content_text4) + "<br>";
        warningText.setText(Html.fromHtml(msg));
        dialog.setView(view);
        dialog.setTitle("");
        dialog.setNegativeButton(getString(R.string.NotNow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // OK switches to the profile tab. currentTab is set before selecting the bar item,
                // so the listener does not load the profile fragment a second time.
                loadFragment(new UserProfileActivity());
                currentTab = 4;
                bottomNavigation.setSelectedItemId(R.id.navigation_user);
            }
        });
        dialog.show();
    }
}
