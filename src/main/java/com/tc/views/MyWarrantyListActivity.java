/*
 * Fetches the signed-in user's warranty products into a ListView, loading one page at a time.
 * onCreate calls setLayout, which shows the no-internet layout, the list, or the login screen.
 * Only the list layout calls loadWarrantyList. The first non-empty page creates the adapter and
 * attaches the scroll, row-click and search listeners, and each later page is appended through
 * addAll. The fields showProgress, nextPage and adapter carry the paging state between calls;
 * refreshActivity resets them, and so does a successful return from LoginActivity.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.MyWarrantyAdapter;
import com.tc.beans.StandardResponse;
import com.tc.beans.WarrantyListResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.InfiniteScrollListener;
import com.tc.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The user's products that carry a warranty, 10 per page (funcType 1051), searchable by product
 * name. A row opens the warranty's details.
 */
public class MyWarrantyListActivity extends BaseContextActivity {

    private ListView warrantyListView;
    public SearchView searchView;
    public LinearLayout emptyView;
    /**
     * Stays null until the first non-empty page creates it. The click and search listeners use it,
     * so they are attached only in that same step.
     */
    private MyWarrantyAdapter adapter = null;
    /**
     * True until the first non-empty page arrives: only then are the dialog and errors shown.
     */
    public boolean showProgress = true;
    /**
     * Null once the server reports no further page.
     */
    public String nextPage = "1";
    public ProgressDialog progressDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.sc_title_my_warranty));
        setLayout();
    }

    /**
     * Loads whatever nextPage holds, so a fresh start needs nextPage reset to "1" first, as
     * refreshActivity does.
     */
    private void setLayout() {
        if (!DeviceInfo.isNetworkAvailable(this)) {
            setContentView(R.layout.no_internet_layout);
        } else if (SharedData.getIsLoggedIn()) {
            setContentView(R.layout.activity_my_warranty_list);
            warrantyListView = findViewById(R.id.myWarrantyList);
            searchView = findViewById(R.id.inputSearch);
            emptyView = findViewById(R.id.emptyView);
            loadWarrantyList(nextPage);
        } else {
            setContentView(R.layout.login_screen);
        }
    }

    /**
     * Starts again from the first page.
     */
    public void refreshActivity(View view) {
        // These resets come before setLayout, so the newly inflated ListView gets a new adapter
        // and new listeners from page "1".
        showProgress = true;
        adapter = null;
        nextPage = "1";
        setLayout();
    }

    public void openLoginScreen(View view) {
        Intent intent = new Intent(MyWarrantyListActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A successful login (request 10) reloads the list.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches openLoginScreen, and a cancelled login leaves the login screen
        // showing.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            refreshActivity(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        warrantyListView.setVisibility(View.GONE);
    }

    /**
     * Example: the first call with "1" shows the dialog. A reply with 10 products and next_page 2
     * sets nextPage to "2" and builds the adapter and listeners. Scrolling then loads "2" with no
     * dialog and appends it. Once next_page is missing or null, loadMore stops asking.
     */
    private void loadWarrantyList(String page) {
        try {
            if (showProgress) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(this, progressDialog);
            }
            GlobalAsyncTaskParams warrantyRequest = new GlobalAsyncTaskParams();
            warrantyRequest.funcType = 1051;
            warrantyRequest.userPhoneNo = SharedData.getUserPhoneNo() + "";
            warrantyRequest.userEmail = SharedData.getUserEmail() + "";
            warrantyRequest.page = page;
            warrantyRequest.limit = "10";
            warrantyRequest.activityContext = this;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // Only the first page showed a dialog, so only that page dismisses it.
                    if (showProgress) {
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }
                    // A respCode of 0 means the HTTP call succeeded. Other codes get an HTTP error
                    // message on the first page, and a null response shows nothing.
                    if (netResponse != null && netResponse.getRespCode() == 0) {
                        JsonElement element = new JsonParser().parse(netResponse.getRespData());
                        Gson gson = new Gson();
                        StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);
                        if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                            // Here the page's entries sit under "products", not "list" as in the
                            // contest history.
                            JsonElement products = standardResponse.getBody().getAsJsonObject().get("products");
                            JsonElement next = standardResponse.getBody().getAsJsonObject().get("next_page");
                            // A missing or JSON-null next_page ends paging. Otherwise its value is
                            // read as text, so a numeric 3 becomes "3".
                            nextPage = (next == null || next.isJsonNull()) ? null : next.getAsString();
                            ArrayList<WarrantyListResponse> warranties = null;
                            if (products != null && !products.isJsonNull()) {
                                Type listType = new TypeToken<ArrayList<WarrantyListResponse>>() {
                                }.getType();
                                warranties = gson.fromJson(products, listType);
                            }
                            // An empty page after the first adds nothing. On the first page it
                            // shows the empty view, and showProgress stays true.
                            if (warranties != null && warranties.size() > 0) {
                                if (showProgress) {
                                    // Clearing the flag sends later pages to addAll and silences
                                    // their dialog and errors.
                                    showProgress = false;
                                    adapter = new MyWarrantyAdapter(MyWarrantyListActivity.this, R.layout.warranty_list_item, warranties);
                                    warrantyListView.setAdapter(adapter);
                                    // loadMore ignores the page number it is given and asks for
                                    // nextPage, so paging follows the server's next_page. It does
                                    // nothing once that is null.
                                    warrantyListView.setOnScrollListener(new InfiniteScrollListener(10) {
                                        @Override
                                        public void loadMore(int page, int totalItemsCount) {
                                            if (nextPage != null)
                                                loadWarrantyList(nextPage);
                                        }
                                    });
                                    warrantyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // The details screen is opened with the product's uid
                                            // and the warranty's id taken from this row.
                                            WarrantyListResponse item = adapter.getItem(position);
                                            Intent intent = new Intent(MyWarrantyListActivity.this, WarrantyDetailsActivity.class);
                                            intent.putExtra("PRODUCT_UID", item.getProduct().getProduct_uid());
                                            intent.putExtra("WARRANTY_ID", item.getWarranty().getW_id());
                                            startActivity(intent);
                                        }
                                    });
                                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                        @Override
                                        public boolean onQueryTextSubmit(String query) {
                                            // Submitting the query does not filter anything extra;
                                            // filtering already happens on each text change.
                                            return false;
                                        }

                                        @Override
                                        public boolean onQueryTextChange(String newText) {
                                            // Filtering is done by the adapter's own filter on
                                            // every keystroke.
                                            adapter.getFilter().filter(newText);
                                            return true;
                                        }
                                    });
                                } else {
                                    // Later pages are appended to the rows already in the adapter.
                                    adapter.addAll(warranties);
                                }
                            } else if (showProgress) {
                                showEmptyView();
                            }
                            return;
                        }
                        // Unlike the contest history, every non-OK status, NO_RESULTS included,
                        // shows an error message before the empty view on the first page.
                        if (standardResponse != null && showProgress) {
                            ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), MyWarrantyListActivity.this, warrantyListView);
                            showEmptyView();
                        }
                    } else if (netResponse != null && showProgress) {
                        ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), MyWarrantyListActivity.this, warrantyListView);
                        showEmptyView();
                    }
                }
            }).execute(warrantyRequest);
        } catch (Exception e) {
            // This is reached when building or starting the request throws. It closes a dialog
            // that may already be showing.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }
}
