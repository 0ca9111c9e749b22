/*
 * Shows the signed-in user's products as a paged, searchable list inside a fragment, requesting
 * ten items at a time through GlobalAsyncTask with function type 1014. onCreateView picks a layout
 * from network and login state and starts the first request. The reply is parsed in
 * loadProductsList: the first non-empty page builds the adapter and its scroll, click and search
 * listeners, later pages are appended, and nextPage keeps the token for the following page.
 * showProgress is shared state that marks whether the next reply is the first page. Tapping a row
 * opens MyProductInformation for a result, and the returned product replaces the row at the
 * remembered position.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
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

public class MyProductsList extends Fragment {

    /**
     * Overwritten with each parsed page; the adapter is built from the first page's list, and
     * later pages are handed to the adapter with addAll.
     */
    private ArrayList<EndUserProductResponse> myProductsListDetails = null;
    private ListView myproductsLV;
    public SearchView searchView;
    public LinearLayout emptyView;
    /**
     * True until the first non-empty page has built the adapter. While it is true, replies show
     * the progress dialog, API and HTTP error messages and the empty view. Once it is false, later
     * pages only append rows and failures show no message.
     */
    public boolean showProgress = true;
    private MyProductsAdapter adapter = null;
    /**
     * Page token sent with the next request. It starts at "1", is replaced by each reply's
     * next_page, and becomes null when the server reports no more pages, which stops the scroll
     * listener from requesting more.
     */
    public String nextPage = "1";
    public View inflatedView;

    public ProgressDialog progressDialog = null;

    /**
     * Row index recorded by callActivity; updateInfo replaces the adapter item at this index.
     */
    private Integer position;

    /**
     * Sends the tapped product to MyProductInformation under the PRODUCT_TEMPLATE key and records
     * its row so the edited product can later be put back in the same place.
     */
    private void callActivity(EndUserProductResponse productTemplate, int positon) {
        Intent mIntent = new Intent(getActivity(), MyProductInformation.class);
        mIntent.putExtra("PRODUCT_TEMPLATE", productTemplate);   // Put ProductTemplate Object into Intent identified by PRODUCT_TEMPLATE
        this.position = positon;

        startActivityForResult(mIntent, 101);                 // Call Another Activity and wait for activity result
    }


    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        myproductsLV.setVisibility(View.GONE);
    }


    /**
     * Has no body, so a click routed to this handler does nothing.
     */
    public void gotToHomeScreen(View v) {
    }

    /**
     * Any returned data is treated as the edited product and passed to updateInfo. A missing
     * extras bundle or a failed cast throws, is caught and printed, and leaves the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (data != null) {
            try {
                updateInfo((EndUserProductResponse) data.getExtras().get("PRODUCT_TEMPLATE"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list layout is inflated and its views are looked up first; when offline or signed out, a
     * no-internet or login layout is inflated and returned instead, and no request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflatedView = inflater.inflate(R.layout.activity_verify_history, container, false);
        myproductsLV = (ListView) inflatedView.findViewById(R.id.myProductsList);
        searchView = (SearchView) inflatedView.findViewById(R.id.inputSearch);
        emptyView = (LinearLayout) inflatedView.findViewById(R.id.emptyView);

        if (!DeviceInfo.isNetworkAvailable(getActivity()))
            inflatedView = inflater.inflate(R.layout.no_internet_layout, container, false);
        else if (SharedData.getIsLoggedIn()) {
            // A new list view starts again from the first page with a new adapter.
            nextPage = "1";
            showProgress = true;
            loadProductsList(nextPage);
        } else
            inflatedView = inflater.inflate(R.layout.login_screen, container, false);

        return inflatedView;
    }

    /**
     * Requests one page of up to ten products for the stored phone number and email, and handles
     * the reply in the callback. A progress dialog is created on every call but shown only while
     * showProgress is true. Any exception while building or starting the request dismisses the
     * dialog and is printed.
     */
    private void loadProductsList(String nextPage) {
        try {
            ProgressDialog progressDialog1 = progressDialog = new ProgressDialog(getActivity());

            if (showProgress) {
                progressDialog1
                        .setMessage(getResources().getText(
                                R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                Utils.showWithExceptionHandling(getActivity(), progressDialog);
            }
            GlobalAsyncTaskParams productTemplatesHistoryRequest = new GlobalAsyncTaskParams();
            productTemplatesHistoryRequest.funcType = 1014;
            // Prefixing with "" turns a null phone number or email into the string "null" instead
            // of passing null.
            productTemplatesHistoryRequest.userPhoneNo = "" + SharedData.getUserPhoneNo();
            productTemplatesHistoryRequest.userEmail = "" + SharedData.getUserEmail();
            productTemplatesHistoryRequest.page = nextPage;
            productTemplatesHistoryRequest.limit = "10";
            productTemplatesHistoryRequest.activityContext = getActivity();
            GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                public void processFinish(NetResponse result) {
                    // The dialog is dismissed before the fragment state is checked, so it does not
                    // stay on screen after the fragment has been detached.
                    if (showProgress)
                        Utils.dismissWithExceptionHandling(progressDialog);

                    // Stops when the fragment has no activity or is no longer added, because the
                    // views and resources used below belong to the fragment's screen.
                    if (getActivity() == null)
                        return;
                    if (getActivity() != null && !isAdded())
                        return;

                    if (result != null && result.getRespCode() == 0) {
                        JsonParser jp = new JsonParser();
                        JsonElement je = jp.parse(result.getRespData());
                        Gson gson = new Gson();
                        StandardResponse stdAPIResponse = gson.fromJson(je, StandardResponse.class);
                        // A non-OK status_code or a missing body ends the load. On the first page
                        // the API error and the empty view are shown; on later pages the list is
                        // left as it is.
                        if (stdAPIResponse == null || !stdAPIResponse.getStatus_code().equals("OK") || stdAPIResponse.getBody() == null) {
                            if (stdAPIResponse != null && showProgress)

                                ErrorHandling.showAPIErrorMessages(stdAPIResponse.getStatus_code(), getActivity(), myproductsLV);


                            if (showProgress)
                                showEmptyView();
                            return;
                        }
                        // A missing products key is treated like JSON null, so that reply skips
                        // the parsing below and reaches the empty view at the end.
                        JsonElement jsonArray = stdAPIResponse.getBody().getAsJsonObject().get("products");
                        if (jsonArray == null)
                            jsonArray = JsonNull.INSTANCE;
                        else if (!jsonArray.isJsonNull())
                            jsonArray = jsonArray.getAsJsonArray();


                        // Page to request next; JSON null when there are no more pages
                        JsonElement next = stdAPIResponse.getBody().getAsJsonObject().get("next_page");
                        // For example, a reply with next_page "3" makes the next scroll-triggered
                        // load request page "3".
                        if (!next.isJsonNull()) {
                            MyProductsList.this.nextPage = next.getAsString();
                        } else
                            MyProductsList.this.nextPage = null;

                        if (!jsonArray.isJsonNull()) {
                            Type productListType = new TypeToken<ArrayList<EndUserProductResponse>>() {
                            }.getType();
                            myProductsListDetails = gson.fromJson(jsonArray, productListType);
                            // An empty page changes nothing and returns. The first non-empty page
                            // creates the adapter and listeners; later pages are appended to that
                            // adapter.
                            if (myProductsListDetails.size() != 0) {
                                if (showProgress) {
                                    showProgress = false;
                                    if (getActivity() != null) {
                                        adapter = new MyProductsAdapter(getActivity(), R.layout.verify_history_item, myProductsListDetails);
                                        myproductsLV.setAdapter(adapter);
                                        // The listener is built with 10 to match the page limit.
                                        // loadMore ignores its page argument and requests the
                                        // stored nextPage token, and does nothing once that token
                                        // is null.
                                        myproductsLV.setOnScrollListener(new InfiniteScrollListener(10) {
                                            @Override
                                            public void loadMore(int page, int totalItemsCount) {
                                                if (MyProductsList.this.nextPage != null)
                                                    loadProductsList(MyProductsList.this.nextPage);
                                            }

                                        });

                                        myproductsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                                                EndUserProductResponse current = adapter.getItem(position);
                                                callActivity(current, position);

                                            }
                                        });
                                    }
                                } else
                                    adapter.addAll(myProductsListDetails);


                                // Set again after every non-empty page, replacing the previous
                                // listener; each text change filters the adapter's rows.
                                searchView
                                        .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                                            @Override
                                            public boolean onQueryTextChange(String newText) {
                                                adapter.getFilter().filter(newText);
                                                return true;
                                            }

                                            @Override
                                            public boolean onQueryTextSubmit(String query) {

                                                // Returning false leaves submit handling to the
                                                // SearchView, since filtering already happens as the
                                                // text changes.
                                                return false;
                                            }
                                        });
                            }
                            return;
                        }

                    } else {
                        // Transport failures are reported only for the first page; a null result
                        // or a failed later page returns without touching the list.
                        if (result == null || !showProgress)
                            return;
                        ErrorHandling.showHTTPErrorCodeMessage(result.getRespCode(), getActivity(), myproductsLV);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    /**
     * Removes the item at the remembered row and inserts the returned product at that same index,
     * so the row keeps its place and the item count stays the same. A null product leaves the list
     * as it is.
     */
    public void updateInfo(EndUserProductResponse endUserProductResponse) {

        if (endUserProductResponse != null) {

            EndUserProductResponse current = adapter.getItem(position);

            adapter.remove(current);
            adapter.notifyDataSetChanged();

            adapter.insert(endUserProductResponse, position);

            adapter.notifyDataSetChanged();
        }
    }
}
