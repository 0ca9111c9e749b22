/*
 * Runs the startup sequence on a splash screen and then hands off to WelcomeActivity. The chain is
 * fixed: fetchCustomerAPIKey loads keys from Firebase Remote Config, its completion calls
 * fetchAUTHToken, a good token response calls appCheckUpdate, and that either starts the
 * application or shows an update dialog. The fetchInProgress flag blocks a second chain from
 * starting in onCreate, onResume or the refresh button. Each failure path clears the flag and
 * shows the refresh image so the user can start again. Shared keys, the auth token and the
 * warranty flag are written to SharedData as each step succeeds.
 */
package com.tc.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.StandardResponse;
import com.tc.beans.WarrantyDetailObject;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.util.Calendar;
import java.util.Date;

public class InitScreenActivity extends BaseContextActivity {

    /**
     * Held so the static getRemoteConfig accessor and the fetch callback read the same instance
     * that fetchCustomerAPIKey configured.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    public ProgressBar progressBar;
    public ImageView refreshImage;
    /**
     * Makes startApplication run only once, even if the update result and a "Not Now" click both
     * reach it.
     */
    public boolean startedApplication =false;

    /**
     * Set when a chain starts. Cleared only on failure paths or by the update dialog's positive
     * button, so a started chain is never run twice at the same time.
     */
    public boolean fetchInProgress = false;

    private WarrantyDetailObject warrantyInfo;

    /**
     * Kept so checkPlayServices can tell whether its error dialog is already on screen and avoid
     * stacking a new one on each resume.
     */
    private Dialog playServicesDialog;


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_screen);


        TextView textView1 = (TextView) findViewById(R.id.textView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_cyclic);
        refreshImage = (ImageView) findViewById(R.id.refreshImg);

        final Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        textView1.setText(Html.fromHtml("&copy; Sample Labs " + calendar.get(Calendar.YEAR)));


        // SharedData must be started before any later step reads or stores keys.
        SharedData.start(getApplicationContext());


        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Without a network the chain is not started; the refresh image lets the user retry once
        // connectivity returns.
        if (!DeviceInfo.isNetworkAvailable(InitScreenActivity.this)) {
            String message = this.getResources().getString(R.string.error_text1);
            Utils.showSnackBar(progressBar,message);
            refreshImage.setVisibility(View.VISIBLE);
        } else {
            if (checkPlayServices()) {
                fetchCustomerAPIKey();
            }
        }


    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs after onCreate on first launch as well. The fetchInProgress guard in
        // fetchCustomerAPIKey makes this second call a no-op while the first chain is running.
        if (!DeviceInfo.isNetworkAvailable(InitScreenActivity.this)) {
            String message = this.getResources().getString(R.string.error_text1);
            Utils.showSnackBar(progressBar,message);
            refreshImage.setVisibility(View.VISIBLE);
        } else {

            // Hides the refresh image because a new attempt may start; failure paths show it
            // again.
            refreshImage.setVisibility(View.GONE);

            if (checkPlayServices()) {
                fetchCustomerAPIKey();
            }
        }

    }

    /**
     * Click handler for the refresh image, with the same checks as onResume.
     */
    public void refreshActivity(View v) {
        if (!DeviceInfo.isNetworkAvailable(InitScreenActivity.this)) {

            String message = this.getResources().getString(R.string.error_text1);
            Utils.showSnackBar(progressBar,message);
            refreshImage.setVisibility(View.VISIBLE);

        } else {

            refreshImage.setVisibility(View.GONE);

            if (checkPlayServices()) {
                fetchCustomerAPIKey();
            }
        }
    }

    /**
     * Last step of the chain. The request is identified only by its funcType, and the app context
     * is passed so the task does not hold this activity.
     */
    @SuppressLint("NewApi")
    private void appCheckUpdate() {

        GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
        globalAsyncTaskParams.funcType = 1038;
        globalAsyncTaskParams.activityContext = getApplicationContext();

        GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse netResponse) {
                try {
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonResponse = parser.parse(netResponse.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(jsonResponse, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            // Reads both flags from the body object. A missing field throws, which
                            // the catch below turns into the retry state.
                            boolean isUpdate = standardResponse.getBody().getAsJsonObject().get("is_update").getAsBoolean();
                            boolean isUpdateRequired = standardResponse.getBody().getAsJsonObject().get("is_update_required").getAsBoolean();
                            // No update leads straight to the application. An update leads to the
                            // dialog, and updateRequired decides whether "Not Now" is offered.
                            if(!isUpdate){
                                triggerStartApplication(InitScreenActivity.this);
                            } else {
                                if(!isUpdateRequired){
                                    triggerPlayStoreDialog(InitScreenActivity.this, false);
                                } else {
                                    triggerPlayStoreDialog(InitScreenActivity.this, true);
                                }
                            }
                        } else {
                            // A parsed response with a non-OK status shows its status message. A
                            // body that is null or not parsed shows only the refresh image.
                            if (standardResponse != null) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), progressBar);
                            }
                            refreshImage.setVisibility(View.VISIBLE);
                            fetchInProgress = false;
                        }
                    } else {
                        // A null response shows no message; a non-zero code is reported as an HTTP
                        // error. Both leave the chain retryable.
                        if (netResponse != null) {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), progressBar);
                        }
                        refreshImage.setVisibility(View.VISIBLE);
                        fetchInProgress = false;
                    }
                } catch (Exception e) {
                    fetchInProgress = false;
                    refreshImage.setVisibility(View.VISIBLE);
                }
            }
        });

        globalAsyncTask.execute(globalAsyncTaskParams);

    }

    /**
     * Returns true only when Play services report SUCCESS. A recoverable error shows the library
     * dialog once. Any other error finishes the activity. Either way the caller skips the chain.
     */
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (playServicesDialog == null || !playServicesDialog.isShowing()) {
                    playServicesDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                            99999);
                    playServicesDialog.show();
                }
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Static accessor used by the fetch callback to reach this instance's Remote Config object.
     */
    public static FirebaseRemoteConfig getRemoteConfig(InitScreenActivity initScreenActivity) {

        return initScreenActivity.mFirebaseRemoteConfig;
    }

    /**
     * Second step. It sends the customer key that fetchCustomerAPIKey stored, so it must run after
     * that step has completed.
     */
    @SuppressLint("NewApi")
    private void fetchAUTHToken() {


        try {

            if(progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1000;
            globalAsyncTaskParams.key = SharedData.getCustomerAPIKey();
            globalAsyncTaskParams.activityContext = getApplicationContext();

            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    try {
                        // The spinner is hidden before the result is checked, so it disappears on
                        // success and failure alike.
                        progressBar.setVisibility(View.GONE);
                        if (netResponse != null && netResponse.getRespCode() == 0) {
                            JsonParser parser = new JsonParser();
                            JsonElement jsonResponse = parser.parse(netResponse.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(jsonResponse, StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                String tc_auth_token = standardResponse.getBody().getAsJsonObject().get("token").getAsString();
                                SharedData.storeAUTHToken(tc_auth_token);
                                // A missing warranty_info stores false. Otherwise only an
                                // is_warranty_enabled value of 1 stores true; for example 0 or 2
                                // stores false.
                                JsonElement warrantyElement = standardResponse.getBody().getAsJsonObject().get("warranty_info");
                                if(warrantyElement != null){
                                    JsonElement is_warranty_enabled = warrantyElement.getAsJsonObject().get("is_warranty_enabled");
                                    if(is_warranty_enabled.getAsInt() == 1){
                                        SharedData.storeWarrantyEnabled(true);
                                    } else {
                                        SharedData.storeWarrantyEnabled(false);
                                    }
                                } else {
                                    SharedData.storeWarrantyEnabled(false);
                                }
                                Log.d("WE", String.valueOf(SharedData.getWarrantyEnabled()));
                                // Only after the token and warranty flag are stored does the chain
                                // move on to the update check.
                                triggerAppCheckUpdate(InitScreenActivity.this);
                            } else {
                                if (standardResponse != null) {
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), progressBar);
                                }
                                refreshImage.setVisibility(View.VISIBLE);
                                fetchInProgress = false;
                            }
                        } else {
                            if (netResponse != null) {
                                ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getApplicationContext(), progressBar);
                            }
                            refreshImage.setVisibility(View.VISIBLE);
                            fetchInProgress = false;
                        }
                    } catch (Exception e) {
                        fetchInProgress = false;
                        refreshImage.setVisibility(View.VISIBLE);
                    }
                }
            });

            globalAsyncTask.execute(globalAsyncTaskParams);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * These static trigger methods let callbacks reach the private steps through an explicit
     * activity reference.
     */
    public static void triggerFetchAuthToken(InitScreenActivity initScreenActivity){
        initScreenActivity.fetchAUTHToken();
    }

    public static void triggerAppCheckUpdate(InitScreenActivity initScreenActivity){
        initScreenActivity.appCheckUpdate();
    }

    public static void triggerStartApplication(InitScreenActivity initScreenActivity){
        initScreenActivity.startApplication();
    }

    public static void triggerPlayStoreDialog(InitScreenActivity initScreenActivity, boolean updateRequired){
        // Always passes isCancelable as true, so the "Not Now" button depends only on
        // updateRequired.
        initScreenActivity.openPlayStorePermissionDialog(true, updateRequired);
    }
    private void openPlayStorePermissionDialog(boolean isCancelable, boolean updateRequired) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Version Available!");

        builder.setPositiveButton(getString(R.string.activity_user_profile_text3) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Clearing the flag before leaving for the store lets onResume start a fresh chain
                // when the user returns.
                fetchInProgress = false;
                refreshImage.setVisibility(View.VISIBLE);
                Utils.openAppRating(InitScreenActivity.this);

            }
        });

        // Both branches show the same message; the only difference is whether "Not Now" is
        // offered, and it continues into the application.
        if(isCancelable && !updateRequired) {

            builder.setMessage(getResources().getString(R.string.title_activity_init_text1));
            builder.setNegativeButton(getString(R.string.NotNow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    triggerStartApplication(InitScreenActivity.this);
                }
            });
        } else {
            builder.setMessage(getResources().getString(R.string.title_activity_init_text1));

        }
        // With no back-press cancel, the dialog can be left only through one of its buttons.
        builder.setCancelable(false);
        builder.show();
    }

    private void startApplication(){
        try {
            if (!this.startedApplication) {

                this.startedApplication = true;

                // NEW_TASK with CLEAR_TASK makes WelcomeActivity the root of a fresh task, so back
                // never returns to this screen.
                finish();
                Intent intent = new Intent(this, WelcomeActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


                startActivity(intent);

            }
        } catch (Exception e) {
            String message = this.getResources().getString(R.string.error_text2);
            Utils.showSnackBar(progressBar,message);
        }
    }

    /**
     * First step of the chain, and the only entry point. It returns at once if a chain is already
     * in progress.
     */
    public void fetchCustomerAPIKey() {

        // create firebase settings
        if (!this.fetchInProgress) {
            this.fetchInProgress = true;

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);

            long cacheExpiration = 3600; // 1 hour in seconds.
            // In developer mode, cacheExpiration is set to 0, so each fetch will
            // retrieve values from the service.
            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            // Passing this activity ties the listener to its lifecycle, so the callback does not
            // run after the activity is destroyed.
            mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Log.i("Remote config", "Success");
                        InitScreenActivity.getRemoteConfig(InitScreenActivity.this).activateFetched();
                    } else {
                        Log.i("Remote config", "Failed");
                    }
                    // The keys are read whether or not the fetch succeeded, so previously
                    // activated or default values are used on failure. Empty values are not
                    // stored, which leaves any earlier stored key in place.
                    String customerAPIKey = InitScreenActivity.getRemoteConfig(InitScreenActivity.this).getString("CUSTOMER_AUTH_KEY");
                    if(customerAPIKey != null && !customerAPIKey.isEmpty()) {
                        SharedData.storeCustomerAPIKey(customerAPIKey);
                    }
                    String googlePlacesAPIKey = InitScreenActivity.getRemoteConfig(InitScreenActivity.this).getString("GOOGLE_PLACES_API");
                    if(googlePlacesAPIKey != null && !googlePlacesAPIKey.isEmpty()) {
                        SharedData.storeGooglePlacesAPIKey(googlePlacesAPIKey);
                    }
                    // The token request starts even when the fetch failed, using whatever customer
                    // key SharedData holds.
                    triggerFetchAuthToken(InitScreenActivity.this);
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected
            (MenuItem item) {

        int id = item.getItemId();

        // Consumes the settings item and passes any other item to the base class.
        return (id == R.id.action_settings) || super.onOptionsItemSelected(item);
    }
}
