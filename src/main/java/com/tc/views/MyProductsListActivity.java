/*
 * Lists the signed-in user's products ten per page in an activity, loaded through GlobalAsyncTask
 * with function type 1014, with search filtering and loading on scroll. onCreate applies the
 * stored language, restores the opened row's position and calls setLayout, which picks the
 * no-internet, login or list layout and starts the first request. Replies are parsed in
 * loadProductsList: the first non-empty page builds the adapter and listeners, later pages are
 * appended, and nextPage tracks the following page. A product edited in MyProductInformation comes
 * back through onActivityResult into updateInfo, which holds it in pendingUpdate until the adapter
 * has a row at the saved position.
 */
package com.tc.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.tc.adapters.MyProductsAdapter;
import com.tc.beans.EndUserProductResponse;
import com.tc.beans.StandardResponse;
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
import java.util.Locale;

public class MyProductsListActivity extends BaseContextActivity {

    /**
     * Overwritten with each parsed page; the first page's list builds the adapter and later pages
     * are passed to addAll.
     */
    private ArrayList<EndUserProductResponse> myProductsListDetails = null;
    private ListView myproductsLV;
    public SearchView searchView;
    public LinearLayout emptyView;
    /**
     * True until the first non-empty page has built the adapter. While it is true, the progress
     * dialog, error messages and empty view are shown; afterwards new pages only append rows.
     */
    public boolean showProgress = true;
    private MyProductsAdapter adapter = null;
    /**
     * Page token for the next request. It starts at "1", is replaced by each reply's next_page,
     * and becomes null when there are no more pages, which stops further scroll loads.
     */
    public String nextPage = "1";

    public ProgressDialog progressDialog = null;

    /**
     * Row opened through callActivity. It is saved in onSaveInstanceState and restored in
     * onCreate, so a result that arrives after the activity is recreated still refers to the right
     * row.
     */
    private Integer position;

    /**
     * Edited product that arrived before the adapter or position was available. loadProductsList
     * applies it once the loaded rows reach past position, then clears it.
     */
    private EndUserProductResponse pendingUpdate = null;

    /**
     * Sends the tapped product to MyProductInformation under PRODUCT_TEMPLATE with request code
     * 101, and records its row for updateInfo.
     */
    private void callActivity(EndUserProductResponse productTemplate, int positon) {
        Intent mIntent = new Intent(MyProductsListActivity.this, MyProductInformation.class);
        mIntent.putExtra("PRODUCT_TEMPLATE", productTemplate);   // Put ProductTemplate Object into Intent identified by PRODUCT_TEMPLATE
        this.position = positon;
        startActivityForResult(mIntent, 101);                 // Call Another Activity and wait for activity result
    }


    /**
     * Applies the lowercased language code to the application's base resources. Only the locale is
     * set on a fresh Configuration before the resources are updated.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void setLocale(String strLang) {
        Configuration conf = new Configuration();
        conf.setLocale(new Locale(strLang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf, getApplication().getBaseContext().getResources().getDisplayMetrics());

    }

    /**
     * Only the list layout looks up its views and requests data, using the current nextPage and
     * showProgress values. The other two layouts make no request.
     */
    private void setLayout() {

        if (!DeviceInfo.isNetworkAvailable(this))
            setContentView(R.layout.no_internet_layout);
        else if (SharedData.getIsLoggedIn()) {

            setContentView(R.layout.activity_verify_history);
            myproductsLV = (ListView) findViewById(R.id.myProductsList);
            searchView = (SearchView) findViewById(R.id.inputSearch);
            emptyView = (LinearLayout) findViewById(R.id.emptyView);
            loadProductsList(nextPage);
        } else
            setContentView(R.layout.login_screen);

    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        myproductsLV.setVisibility(View.GONE);
    }

    /**
     * The View argument is not used, which is why onActivityResult can call this with null after a
     * successful sign-in.
     */
    public void refreshActivity(View v) {
        setLayout();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing Home in the task instead of
     * stacking another Home on top.
     */
    public void gotToHomeScreen(View v) {
        Intent in = new Intent(MyProductsListActivity.this, Home.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(in);
    }

    /**
     * Request 101 comes back from MyProductInformation with the edited product. Request 10 comes
     * back from the login screen and rebuilds the layout only on RESULT_OK. Other request codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (data != null) {
                    try {
                        // A missing extras bundle or a failed cast throws here; it is caught and
                        // printed and the list stays unchanged.
                        updateInfo((EndUserProductResponse) data.getExtras().get("PRODUCT_TEMPLATE"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 10:
                if (resultCode == RESULT_OK)
                    refreshActivity(null);
                break;

            default:

        }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * The locale is applied before setTitle and setLayout so that the title and the inflated
     * layout use the stored language. The position is restored before any result is delivered, so
     * an edited product returned after recreation can wait in pendingUpdate with its row index.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocale(SharedData.getLanguage());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.title_activity_verify_history));
        if (savedInstanceState != null && savedInstanceState.containsKey("POSITION"))
            position = savedInstanceState.getInt("POSITION");
        setLayout();
    }

    /**
     * The position is written only after a row has been opened, so onCreate restores it only in
     * that case.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (position != null)
            outState.putInt("POSITION", position);
    }

    /**
     * Every menu item, including the Up button enabled in onCreate, acts like Back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the login screen with request code 10; onActivityResult rebuilds the layout when it
     * returns RESULT_OK. Any exception while starting it is caught and printed.
     */
    public void openLoginScreen(View v) {
        try {

            Intent in = new Intent(MyProductsListActivity.this, LoginActivity.class);
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            in.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(in, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of up to ten products for the stored phone number and email at the given
     * page token. The dialog is not cancelable, so while it is shown for the first page the user
     * cannot dismiss it before the reply arrives.
     */
    private void loadProductsList(String nextPage) {
        try {
            ProgressDialog progressDialog1 = progressDialog = new ProgressDialog(MyProductsListActivity.this);

            if (showProgress) {
                progressDialog1
                        .setMessage(getResources().getText(
                                R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(this, progressDialog);
            }
            GlobalAsyncTaskParams productTemplatesHistoryRequest = new GlobalAsyncTaskParams();
            productTemplatesHistoryRequest.funcType = 1014;
            // Prefixing with "" turns a null phone number or email into the string "null".
            productTemplatesHistoryRequest.userPhoneNo = "" + SharedData.getUserPhoneNo();
            productTemplatesHistoryRequest.userEmail = "" + SharedData.getUserEmail();
            productTemplatesHistoryRequest.page = nextPage;
            productTemplatesHistoryRequest.limit = "10";
            productTemplatesHistoryRequest.activityContext = this;
            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                public void processFinish(NetResponse result) {
                    // The dialog is shown only while showProgress is true, so only the first
                    // page's reply has a dialog to dismiss.
                    if (showProgress) {
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }

                    if (MyProductsListActivity.this == null) {
                        return;
                    }

                    if (result != null && result.getRespCode() == 0) {
                        JsonParser jp = new JsonParser();
                        JsonElement je = jp.parse(result.getRespData());
                        Gson gson = new Gson();
                        StandardResponse stdAPIResponse = gson.fromJson(je, StandardResponse.class);
                        // A non-OK status_code or a missing body ends this load. On the first page
                        // the API error and the empty view are shown; on later pages the list is
                        // left as it is.
                        if (stdAPIResponse == null || !stdAPIResponse.getStatus_code().equals("OK") || stdAPIResponse.getBody() == null) {
                            if (stdAPIResponse != null && showProgress) {
                                ErrorHandling.showAPIErrorMessages(stdAPIResponse.getStatus_code(), MyProductsListActivity.this, myproductsLV);
                            }

                            if (showProgress)
                                showEmptyView();
                            return;
                        }
                        JsonElement jsonArray = stdAPIResponse.getBody().getAsJsonObject().get("products").getAsJsonArray();


                        // Page to request next; JSON null when there are no more pages
                        JsonElement next = stdAPIResponse.getBody().getAsJsonObject().get("next_page");
                        // For example, a reply with next_page "3" makes the next scroll-triggered
                        // load request page "3".
                        if (!next.isJsonNull()) {
                            MyProductsListActivity.this.nextPage = next.getAsString();
                        } else
                            MyProductsListActivity.this.nextPage = null;

                        if (!jsonArray.isJsonNull()) {
                            Type productListType = new TypeToken<ArrayList<EndUserProductResponse>>() {
                            }.getType();
                            myProductsListDetails = gson.fromJson(jsonArray, productListType);
                            // An empty page changes nothing and returns. The first non-empty page
                            // creates the adapter and listeners; later pages are appended to it.
                            if (myProductsListDetails.size() != 0) {
                                if (showProgress) {
                                    showProgress = false;
                                    adapter = new MyProductsAdapter(MyProductsListActivity.this, R.layout.verify_history_item, myProductsListDetails);
                                    myproductsLV.setAdapter(adapter);
                                    // Built with 10 to match the page limit. loadMore ignores its
                                    // page argument and requests the stored nextPage token, and
                                    // does nothing once that token is null.
                                    myproductsLV.setOnScrollListener(new InfiniteScrollListener(10) {
                                        @Override
                                        public void loadMore(int page, int totalItemsCount) {
                                            if (MyProductsListActivity.this.nextPage != null)
                                                loadProductsList(MyProductsListActivity.this.nextPage);
                                        }

                                    });

                                    myproductsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                                            EndUserProductResponse current = adapter.getItem(position);
                                            callActivity(current, position);

                                        }
                                    });
                                } else
                                    MyProductsListActivity.this.adapter.addAll(myProductsListDetails);

                                // Runs after the new rows are in the adapter. For example, with
                                // position 14 a held product waits through the first page of 10
                                // and is applied when the second page brings the count to 20. It
                                // is cleared before the call so later pages do not apply it again.
                                if (pendingUpdate != null && position != null && position < adapter.getCount()) {
                                    EndUserProductResponse pending = pendingUpdate;
                                    pendingUpdate = null;
                                    updateInfo(pending);
                                }


                                // Set again after every non-empty page, replacing the previous
                                // listener; each text change filters the adapter's rows.
                                searchView
                                        .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                                            @Override
                                            public boolean onQueryTextChange(String newText) {
                                                MyProductsListActivity.this.adapter.getFilter().filter(newText);
                                                return true;
                                            }

                                            @Override
                                            public boolean onQueryTextSubmit(String query) {
                                                // Returning false leaves submit handling to the
                                                // SearchView, since filtering already follows the
                                                // typed text.
                                                return false;
                                            }
                                        });
                            }
                            return;
                        }

                    } else {
                        // Transport failures are reported only for the first page; a null result
                        // or a failed later page returns without changing the list.
                        if (result == null || !showProgress)
                            return;
                        ErrorHandling.showHTTPErrorCodeMessage(result.getRespCode(), MyProductsListActivity.this, myproductsLV);
                    }
                    showEmptyView();
                }

            });
            globalAsyncTask.execute(productTemplatesHistoryRequest);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Puts the product returned from MyProductInformation in place of the row that was opened, or
     * holds it in pendingUpdate until that row can be reached.
     */
    public void updateInfo(EndUserProductResponse endUserProductResponse) {

        if (endUserProductResponse != null) {

            // Requires position from callActivity. Until the first page builds the adapter, the
            // product is kept and applied once its row is loaded. A null product changes nothing.
            if (adapter == null || position == null) {
                pendingUpdate = endUserProductResponse;
                return;
            }
            EndUserProductResponse current = adapter.getItem(position);
            int index = adapter.getPosition(current);

            adapter.remove(current);
            adapter.notifyDataSetChanged();

            // Removing and then reinserting at the opened product's index in the full list keeps
            // the row's place and the item count, also when it was opened from a search result.
            adapter.insert(endUserProductResponse, index);

            adapter.notifyDataSetChanged();
        }
    }
}
