/*
 * Fetches the signed-in user's contest history and shows it as cards, loading one page at a time.
 * onCreate calls setLayout, which picks one of three layouts: no internet, the list, or the login
 * screen. Only the list layout calls loadContestHistory, whose callback parses the body's "list"
 * and "next_page". The first non-empty page builds the adapter and the scroll listener, and each
 * later page is passed to the adapter's updateData. The fields showProgress, nextPage and
 * historyAdapter carry the paging state between calls; refreshActivity resets them, and so does a
 * successful return from LoginActivity.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.ContestHistoryAdapter;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.EndlessRecyclerOnScrollListener;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The contests the user took part in, 10 per page (funcType 1044), newest pages appended on
 * scroll. Each card gets a random background from random_drawables, as on the contest tab.
 */
public class ContestHistoryActivity extends BaseContextActivity {

    public RecyclerView historyRecycler;
    public TextView emptyView;
    public LinearLayoutManager layoutManager;
    /**
     * Stays null until the first non-empty page creates it, and refreshActivity sets it back to
     * null.
     */
    public ContestHistoryAdapter historyAdapter = null;
    /**
     * Obtained once and kept for the whole activity, because every page needs its length to pick
     * card backgrounds.
     */
    public TypedArray randomDrawables;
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
        setTitle(getString(R.string.sc_title_contest_history));
        setLayout();
    }

    /**
     * Requests nextPage rather than page "1", so a caller that wants a fresh list must reset
     * nextPage before calling this, as refreshActivity does.
     */
    private void setLayout() {
        if (!DeviceInfo.isNetworkAvailable(this)) {
            setContentView(R.layout.no_internet_layout);
        } else if (SharedData.getIsLoggedIn()) {
            setContentView(R.layout.activity_contest_history);
            historyRecycler = findViewById(R.id.contestHistoryRecyclerView);
            emptyView = findViewById(R.id.noHistoryText);
            layoutManager = new LinearLayoutManager(this);
            historyRecycler.setLayoutManager(layoutManager);
            // The check keeps a refresh from obtaining the typed array a second time.
            if (randomDrawables == null) {
                randomDrawables = getResources().obtainTypedArray(R.array.random_drawables);
            }
            loadContestHistory(nextPage);
        } else {
            setContentView(R.layout.login_screen);
        }
    }

    /**
     * Starts again from the first page.
     */
    public void refreshActivity(View view) {
        // These resets must come before setLayout. setLayout loads whatever nextPage holds, and
        // the callback only builds a new adapter and scroll listener on the new RecyclerView while
        // showProgress is true.
        showProgress = true;
        historyAdapter = null;
        nextPage = "1";
        setLayout();
    }

    public void openLoginScreen(View view) {
        Intent intent = new Intent(ContestHistoryActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // A successful login (request 10) reloads the list.
        startActivityForResult(intent, 10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 matches the one openLoginScreen passes, and a cancelled login leaves the
        // login screen in place.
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
        historyRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: the first call with "1" shows the dialog. A reply with 10 entries and next_page 2
     * sets nextPage to "2", builds the adapter and adds the scroll listener. Scrolling then calls
     * this with "2" and no dialog. Once next_page is missing or null, onLoadMore stops asking.
     */
    private void loadContestHistory(String page) {
        try {
            if (showProgress) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                Utils.showWithExceptionHandling(this, progressDialog);
            }
            GlobalAsyncTaskParams historyRequest = new GlobalAsyncTaskParams();
            historyRequest.funcType = 1044;
            historyRequest.userPhoneNo = SharedData.getUserPhoneNo() + "";
            historyRequest.userEmail = SharedData.getUserEmail() + "";
            historyRequest.page = page;
            historyRequest.limit = "10";
            historyRequest.activityContext = this;
            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    // Dialog, errors and the empty view share the showProgress check, because
                    // later pages show no dialog and their failures stay silent.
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
                            JsonElement list = standardResponse.getBody().getAsJsonObject().get("list");
                            JsonElement next = standardResponse.getBody().getAsJsonObject().get("next_page");
                            // A missing or JSON-null next_page ends paging. Otherwise the value is
                            // read as text, so a numeric 2 becomes "2".
                            nextPage = (next == null || next.isJsonNull()) ? null : next.getAsString();
                            ArrayList<EndUserRewardResponseObject> contests = null;
                            if (list != null && !list.isJsonNull()) {
                                Type listType = new TypeToken<ArrayList<EndUserRewardResponseObject>>() {
                                }.getType();
                                contests = gson.fromJson(list, listType);
                            }
                            // An empty or missing list on a later page changes nothing. On the
                            // first page it shows the empty view, and showProgress stays true.
                            if (contests != null && contests.size() > 0) {
                                // One background index per card, kept parallel to the list.
                                ArrayList<Integer> indices = new ArrayList<>();
                                for (int i = 0; i < contests.size(); i++) {
                                    // Math.random() is below 1, so the cast gives 0 to length-1.
                                    // For example, with 5 drawables each card gets an index from 0
                                    // to 4.
                                    indices.add((int) (Math.random() * randomDrawables.length()));
                                }
                                // Clearing the flag sends later pages to updateData and skips
                                // their dialog and error messages.
                                if (showProgress) {
                                    showProgress = false;
                                    historyAdapter = new ContestHistoryAdapter(contests, ContestHistoryActivity.this, indices);
                                    historyRecycler.setAdapter(historyAdapter);
                                    historyRecycler.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                                        @Override
                                        public void onLoadMore(int currentPage) {
                                            // The listener can still fire after the last page, so
                                            // it only loads when a next page exists.
                                            if (nextPage != null)
                                                loadContestHistory(nextPage);
                                        }
                                    });
                                } else {
                                    historyAdapter.updateData(contests, indices);
                                }
                            } else if (showProgress) {
                                showEmptyView();
                            }
                            // Any OK reply ends here, so only non-OK statuses reach the error
                            // handling below.
                            return;
                        }
                        if (standardResponse != null && showProgress) {
                            // NO_RESULTS means the user has no history yet, so only the empty view
                            // is shown, without an error message.
                            if (!standardResponse.getStatus_code().equalsIgnoreCase("NO_RESULTS")) {
                                ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), ContestHistoryActivity.this, historyRecycler);
                            }
                            showEmptyView();
                        }
                    } else if (netResponse != null && showProgress) {
                        ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), ContestHistoryActivity.this, historyRecycler);
                        showEmptyView();
                    }
                }
            }).execute(historyRequest);
        } catch (Exception e) {
            // This is reached when building or starting the request throws. It closes the dialog
            // that may already be showing.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }
}
