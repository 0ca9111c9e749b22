/*
 * Lists a company's products page by page from the backend, with a text filter and tap-through to
 * product details. onCreate reads the company id from "PORTFOLIO_CMP_ID" and, when the network is
 * available, requests page "1". Each response is parsed with Gson into a product list plus a
 * next_page value, and setList either creates the adapter on the first load or appends to it. A
 * scroll listener asks for nextPage while it is non-null. The isLoaded flag separates the first
 * load, which shows a progress dialog and error messages, from later pages, which stay silent.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.PortfolioList;
import com.tc.beans.ProductResponseObject;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

public class PortfolioDetailsActivity extends BaseContextActivity {

    /**
     * Created and shown only for the first request, while isLoaded is false.
     */
    public ProgressDialog progressDialog = null;
    public SearchView searchView;
    public ListView listView;
    //nextPage is the number of the next page to fetch from the backend,
    // it is initialised with null, and set only if a next page is present for retrieving
    // data
    public String nextPage = null;
    public String companyId;
    public PortfolioList portfolioAdapter;
    /**
     * False until the first non-null product list reaches setList. After that, requests skip the
     * progress dialog and error messages, and new pages are appended to the existing adapter.
     */
    public boolean isLoaded = false;

    private void setList(ArrayList<ProductResponseObject> catalogueList) {
        // A null list leaves the screen and listeners unchanged.
        if (catalogueList == null)
            return;
        else {
            if (!isLoaded) {
                isLoaded = true;
                //1. Pass context and product list to the PortfolioList constructor
                portfolioAdapter = new PortfolioList(PortfolioDetailsActivity.this, R.layout.product_portfolio_item, catalogueList);
                //2. setListAdapter
                listView.setAdapter(portfolioAdapter);
            } else {
                portfolioAdapter.addAll(catalogueList);
            }

            // Each setList call registers a new scroll, search and click listener, replacing the
            // previous ones. The listener is built with 10, the same count sent as the page limit.
            // loadMore requests nothing once nextPage is null, so scrolling stops fetching after
            // the last page.
            listView.setOnScrollListener(new InfiniteScrollListener(10) {
                @Override
                public void loadMore(int page, int totalItemsCount) {
                    if (null != nextPage) {
                        loadCatalogue(PortfolioDetailsActivity.this, nextPage);
                    }
                }
            });

            //Item search functionality
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Filters the adapter on every keystroke. Submitting returns false and leaves
                    // submit handling to the default behaviour.
                    portfolioAdapter.getFilter().filter(s);
                    return true;
                }
            });

            //Handle click events, onCLickListener for Listview elements
            //On click of any item, redirect to Product details page
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView Clicked item value
                    ProductResponseObject itemValue = portfolioAdapter.getItem(position);

                    // Redirect user to product details page

                    Intent intent = new Intent(PortfolioDetailsActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("PRODUCT_TEMPLATE", (Serializable) itemValue);
                    startActivity(intent);
                }

            });

        }
    }

    //Fetches a page of the company's products from the backend
    private void getCompanyCatalogue(String product_catalogue_current_page) {
        // Only the first request shows the dialog; the callback dismisses it under the same
        // isLoaded check.
        if (!isLoaded) {
            //progress bar
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            Utils.showWithExceptionHandling(this,progressDialog);
        }
        GlobalAsyncTaskParams taskParams = new GlobalAsyncTaskParams();
        // Request parameters are the function code 1027, the company uid, a page size of 10 and
        // the page asked for.
        taskParams.funcType = 1027;
        taskParams.activityContext = getApplicationContext();
        // The concatenation always yields a String; a null companyId becomes "null".
        taskParams.company_uid = companyId + "";
        taskParams.limit = "10";
        taskParams.page = product_catalogue_current_page;
        GlobalAsyncTask as = new GlobalAsyncTask(new GlobalAsyncResponse() {
            @Override
            public void processFinish(NetResponse response) {
                try {

                    if (!isLoaded)
                        Utils.dismissWithExceptionHandling(progressDialog);
                    ArrayList<ProductResponseObject> productsList = null;
                    if (null != response) {
                        // A response code of 0 means the call succeeded. Any other code shows an
                        // HTTP error message, but only on the first load.
                        if (response.getRespCode() == 0) {

                            JsonElement element = new JsonParser().parse(response.getRespData());
                            //Extract the pagination info and the list of products
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(element, StandardResponse.class);

                            if (standardResponse != null) {

                                // Only status "OK" with a body is parsed. The body must hold a
                                // "products" array and a "next_page" key. A missing next_page key
                                // makes get return null, and the isJsonNull call then throws into
                                // the catch.
                                if (standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                    JsonArray jsonArray = standardResponse.getBody().getAsJsonObject().get("products").getAsJsonArray();
                                    JsonElement next_page = standardResponse.getBody().getAsJsonObject().get("next_page");
                                    // A JSON null next_page ends paging. A value such as 3 is kept
                                    // as the string "3" for the next request.
                                    if (!next_page.isJsonNull())
                                        nextPage = next_page.getAsString();
                                    else
                                        nextPage = null;
                                    if (jsonArray != null) {
                                        // A TypeToken is needed because Gson cannot recover the
                                        // element type of a generic ArrayList from the class
                                        // alone.
                                        Type listOfProductObject = new TypeToken<ArrayList<ProductResponseObject>>() {
                                        }.getType();
                                        productsList = gson.fromJson(jsonArray, listOfProductObject);
                                        //Update the productList
                                        updateList(PortfolioDetailsActivity.this, productsList);
                                    }
                                }
                                else if (!isLoaded)
                                    ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getApplicationContext(), searchView);
                            }
                        } else if (!isLoaded)
                            ErrorHandling.showHTTPErrorCodeMessage(response.getRespCode(), getApplicationContext(), searchView);
                    }
                } catch (Exception e) {
                    // Parse or UI failures are only printed, and the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
        as.execute(taskParams);

    }


    private void setLocale(String language) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = new android.content.res.Configuration();
        conf.setLocale(new Locale(language.toLowerCase()));
        // Applies the stored language to the application base context's resources, the same way
        // the history details screen does.
        getApplication().getBaseContext().getResources().updateConfiguration(conf,getApplication().getBaseContext().getResources().getDisplayMetrics());

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        setLocale(SharedData.getLanguage());
        setTitle(getResources().getString(R.string.title_activity_portfolio_details));

        // getExtras() returning null would throw here, outside any try.
        companyId = getIntent().getExtras().getString("PORTFOLIO_CMP_ID");
        if(!DeviceInfo.isNetworkAvailable(getApplicationContext()))
        {
            setContentView(R.layout.no_internet_layout);
        }
        else {
            setContentView(R.layout.activity_portfolio_details);
            searchView = findViewById(R.id.inputSearch);
            listView = findViewById(R.id.lstPortfolio);
            getCompanyCatalogue("1");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed; any other item, including home-as-up, goes back.
            return true;
        }
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    //Method to update list after background thread finishes in async
    public static void updateList(PortfolioDetailsActivity productDetailsActivity, ArrayList<ProductResponseObject> productsList) {
        // Static bridge so that callbacks can reach the private setList through an explicit
        // activity instance.
        productDetailsActivity.setList(productsList);
    }

    public static void loadCatalogue(PortfolioDetailsActivity portfolioDetailsActivity, String page) {
        portfolioDetailsActivity.getCompanyCatalogue(page);
    }

    public void refreshActivity(View tView) {
        // Repeats onCreate's network check and page-1 request, binding searchView and listView
        // again to the newly inflated layout.
        if(!DeviceInfo.isNetworkAvailable(getApplicationContext()))
        {
            setContentView(R.layout.no_internet_layout);
        }
        else {
            setContentView(R.layout.activity_portfolio_details);
            searchView = findViewById(R.id.inputSearch);
            listView = findViewById(R.id.lstPortfolio);
            getCompanyCatalogue("1");
        }
    }
}
