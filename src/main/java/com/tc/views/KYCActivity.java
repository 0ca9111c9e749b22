/*
 * Shows a list of company status entries for the current user and opens DocumentActivity for the
 * tapped entry. onCreate applies the stored language, finds the list view and requests the list at
 * once. The response callback parses the "list" array into EndUserCompanyStatusResponseObject
 * items, builds a KYCAdapter and sets the click handler. The handler reads from the same list, so
 * a tapped position matches the adapter's data.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.KYCAdapter;
import com.tc.beans.EndUserCompanyStatusResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class KYCActivity extends BaseContextActivity {

    private KYCAdapter kycAdapter;
    private ListView kycListView;

    /**
     * Static accessors let the response callback set and read the adapter and list view through an
     * explicit activity reference.
     */
    public static KYCAdapter getKycAdapter(KYCActivity kycActivity){
        return kycActivity.kycAdapter;
    }

    public static void setKycAdapter(KYCActivity kycActivity, KYCAdapter kycAdapter){
        kycActivity.kycAdapter = kycAdapter;
    }

    public static ListView getKycListView(KYCActivity kycActivity){
        return kycActivity.kycListView;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Lowercases the code, for example "EN" to "en", and applies it to the application's base
     * context resources, so strings loaded afterwards use that language.
     */
    private void setLocale(String lang) {

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = new Configuration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf, getApplication().getBaseContext().getResources()
                .getDisplayMetrics());
    }

    /**
     * The progress dialog cannot be cancelled and stays up until the response arrives or the setup
     * throws.
     */
    public void endUserCompanyStatusList() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        try {

            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);


            Utils.showWithExceptionHandling(KYCActivity.this, progressDialog);

            GlobalAsyncTaskParams globalAsyncTaskParams = new GlobalAsyncTaskParams();
            globalAsyncTaskParams.funcType = 1041;
            // The phone number and email from SharedData are sent as strings.
            globalAsyncTaskParams.userPhoneNo = "" + SharedData.getUserPhoneNo();
            globalAsyncTaskParams.userEmail = "" + SharedData.getUserEmail();
            globalAsyncTaskParams.activityContext = getApplicationContext();

            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // The dialog is dismissed first, so it closes whatever the response holds.
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonElement jsonResponse = parser.parse(netResponse.getRespData());

                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(jsonResponse, StandardResponse.class);

                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            JsonElement endUserCompanyStatusElement = standardResponse.getBody().getAsJsonObject().get("list");
                            // A missing or JSON-null list returns silently and leaves the list
                            // view without an adapter.
                            if(endUserCompanyStatusElement == null || endUserCompanyStatusElement.isJsonNull()){
                                return;
                            }
                            final ArrayList list = gson.fromJson(endUserCompanyStatusElement, new TypeToken<ArrayList<EndUserCompanyStatusResponseObject>>(){}.getType());
                            // An empty list also leaves no adapter, so the screen shows an empty
                            // list and no message.
                            if(list != null && list.size() > 0) {
                                setKycAdapter(KYCActivity.this, new KYCAdapter(KYCActivity.this.getApplicationContext(), R.layout.kyc_cmplist_item, list));
                                getKycListView(KYCActivity.this).setAdapter(getKycAdapter(KYCActivity.this));

                                getKycListView(KYCActivity.this).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        Intent intent = new Intent(getApplicationContext(), DocumentActivity.class);
                                        // Sends the tapped entry's company uid and name, taken
                                        // from its company config, as extras for DocumentActivity.
                                        intent.putExtra("KYC_STATUS_ITEM", ((EndUserCompanyStatusResponseObject)list.get(position)).getCompany_config().getCompany_uid());
                                        intent.putExtra("KYC_COMP_NAME", ((EndUserCompanyStatusResponseObject)list.get(position)).getCompany_config().getCompany_name());
                                        startActivity(intent);

                                    }
                                });
                            }

                        }
                    }

                }
            });

            globalAsyncTask.execute(globalAsyncTaskParams);

        } catch (Exception e) {
            // Reached only if the request cannot be set up; failures inside the callback show no
            // message.
            e.printStackTrace();
            Utils.dismissWithExceptionHandling(progressDialog);
            Utils.showSnackBar(kycListView, R.string.error_text2);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        // Applies the stored language before the title is set, so getString returns the title in
        // that language.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getString(R.string.title_activity_kyc));
        kycListView = (ListView)findViewById(R.id.kycCmpList);
        endUserCompanyStatusList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, closes this screen.
        onBackPressed();
       return super.onOptionsItemSelected(item);
    }
}
