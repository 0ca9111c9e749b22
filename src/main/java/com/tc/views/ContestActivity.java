/*
 * Shows two horizontally paged lists of contests, live and upcoming, each fetched page by page
 * from the server through GlobalAsyncTask. onCreateView picks an offline, login or contest layout,
 * and only the contest layout gets its recyclers set up. onStart then resets the state and
 * requests the first page of both lists. Each response callback parses the StandardResponse body
 * with Gson and tags each contest. On the first page it creates the adapter and an endless scroll
 * listener, and it passes later pages to updateData. A failure or a null list hides that list, and
 * the shared emptyView appears once both lists are hidden.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.adapters.ContestAdapter;
import com.tc.beans.ContestResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.DotsIndicatorDecoration;
import com.tc.utils.EndlessRecyclerOnScrollListener;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContestActivity extends Fragment {

    public View rootView;
    /**
     * True until the first page of live contests has been shown. While true, the callback shows
     * and dismisses the dialog, reports errors and builds the adapter; after that, later pages
     * only update the adapter.
     */
    public boolean showLiveProgress = true;
    public boolean showUpcomingProgress = true;
    /**
     * A single field shared by both loaders. The upcoming loader creates its own dialog only while
     * this is still null.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Each holds only the most recently parsed page, because every response replaces the list.
     */
    public ArrayList<ContestResponseObject> upcomingContests, liveContests;
    public LinearLayout emptyView;
    public RecyclerView liveContestRecycler,upcomingContestRecycler;
    public ContestAdapter liveAdapter, upcomingAdapter;
    /**
     * Holds the upcoming list's manager once initializeLayout ends. The live list's scroll listener
     * is built with that list's own manager.
     */
    public LinearLayoutManager layoutManager;
    /**
     * A null next page means the server reported no further page, so scrolling to the end requests
     * nothing more.
     */
    public String initialLivePage = "1", nextLivePage = "1", nextUpcomingPage= "1";
    public TypedArray randomDrawables;
    /**
     * One random drawable index per loaded contest. Live and upcoming loads append to this same
     * list, and both adapters receive it.
     */
    public ArrayList<Integer> randomIndices;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when online, logged in and the contest layout is shown. Otherwise the offline
        // or login layout has no recyclers.
        if(DeviceInfo.isNetworkAvailable(getActivity()) && SharedData.getIsLoggedIn()
                && null != rootView && null != rootView.findViewById(R.id.liveContestRecyclerView)) {

            //Reset data
            upcomingContests = null;
            liveContests = null;

            // Dropping the adapters and setting both flags to true makes the next responses build
            // new adapters and scroll listeners instead of updating the old ones.
            if (null != upcomingAdapter) {
                upcomingAdapter = null;
            }

            if (null != liveAdapter) {
                liveAdapter = null;
            }

            showUpcomingProgress = true;
            showLiveProgress = true;

            // Both lists start visible again, so an earlier empty state does not carry over.
            liveContestRecycler.setVisibility(View.VISIBLE);
            upcomingContestRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);


            // Both first requests use initialLivePage, which holds "1".
            loadLiveContestsList(initialLivePage);
            loadUpComingContestsList(initialLivePage);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Network is checked before login, so a logged-in user who is offline sees the offline
        // layout.
        if(!DeviceInfo.isNetworkAvailable(getActivity())){
            rootView = inflater.inflate(R.layout.no_internet_layout, container, false);
        }else if(SharedData.getIsLoggedIn()){
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.activity_contest, container, false);
            initializeLayout();
        }
        else{
            rootView = inflater.inflate(R.layout.login_screen, container, false);
        }
        return rootView;
    }

    private void initializeLayout(){

        liveContestRecycler = rootView.findViewById(R.id.liveContestRecyclerView);

        // The manager set here is replaced a few lines below, so the live list ends up with a
        // horizontal manager.
        LinearLayoutManager defaultLayoutManager = new LinearLayoutManager(getActivity());
        liveContestRecycler.setLayoutManager(defaultLayoutManager);

        upcomingContestRecycler = rootView.findViewById(R.id.upcomingContestrecyclerview);
        emptyView = rootView.findViewById(R.id.emptyView);

        // Obtained once per fragment instance. The random index calculation in the callbacks needs
        // its length.
        if (randomDrawables == null)
            randomDrawables = getResources().obtainTypedArray(R.array.random_drawables);

        layoutManager  = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        
        liveContestRecycler.setLayoutManager(layoutManager);

        // A layout manager can serve only one RecyclerView, so the upcoming list gets its own
        // instance.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        upcomingContestRecycler.setLayoutManager(layoutManager);

        // setHasFixedSize declares that item changes do not alter the recycler's own size, which
        // lets it skip a full relayout.
        liveContestRecycler.setHasFixedSize(true);
        upcomingContestRecycler.setHasFixedSize(true);

        //Add dots to customized dots indicator
        int dotsHeight = getResources().getDimensionPixelSize(R.dimen.dots_height);
        int inactiveColor = ContextCompat.getColor(getActivity(), R.color.colorGray);
        int activeColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);
        DotsIndicatorDecoration itemDecoration = new DotsIndicatorDecoration(8, 24, dotsHeight, inactiveColor, activeColor);
        liveContestRecycler.addItemDecoration(itemDecoration);

        //Snap one card at a time
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(liveContestRecycler);

        itemDecoration = new DotsIndicatorDecoration(8, 24, dotsHeight, inactiveColor, activeColor);
        upcomingContestRecycler.addItemDecoration(itemDecoration);

        //Snap one card at a time
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(upcomingContestRecycler);

        randomIndices = new ArrayList<>();
    }

    private void loadLiveContestsList(final String page) {

        try {
            // A new dialog is created on every call, but it is configured and shown only while
            // showLiveProgress is true, so later pages load without a visible dialog.
            progressDialog = new ProgressDialog(getActivity());
            if (showLiveProgress) {
                progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
                Utils.showWithExceptionHandling(getActivity(), progressDialog);
            }

            GlobalAsyncTaskParams btRequest = new GlobalAsyncTaskParams();
            btRequest.funcType = 1042;
            // Concatenating "" turns a null value into the text "null" instead of passing null.
            btRequest.userPhoneNo = SharedData.getUserPhoneNo() + "";
            btRequest.userEmail = SharedData.getUserEmail() + "";
            btRequest.contest_type = "live";
            btRequest.page = page;
            // Asks the server for up to 10 contests per page.
            btRequest.limit = "10";
            btRequest.activityContext = getActivity();
            GlobalAsyncResponse bdrResponse = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    if (showLiveProgress) {
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }
                    // The fragment may have been detached while the request ran, in which case the
                    // response is dropped.
                    if (null != getActivity()) {
                        if (null != netResponse && netResponse.getRespCode() == 0) {
                            String serverJSon = netResponse.getRespData();
                            JsonElement jelement = new JsonParser().parse(serverJSon);
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(jelement, StandardResponse.class);
                            JsonElement ele;
                            JsonArray backdatedContestsListArray;
                            // Only an "OK" status with a body counts as success. Any other status
                            // goes to the error branch.
                            if (null != standardResponse && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                ele = standardResponse.getBody().getAsJsonObject().get("live_list");
                                JsonElement nextLivePageElement = standardResponse.getBody().getAsJsonObject().get("live_next_page");

                                // For example, a live_next_page of "2" makes the next
                                // end-of-scroll load page 2, while a JSON null stops paging.
                                if (!nextLivePageElement.isJsonNull()) {
                                    nextLivePage = nextLivePageElement.getAsString();
                                } else {
                                    nextLivePage = null;
                                }

                                // A JSON null list hides the live recycler. An empty array instead
                                // returns below without hiding it.
                                if (!ele.isJsonNull()) {
                                    backdatedContestsListArray = ele.getAsJsonArray();
                                    Type fugitiveType = new LiveContestListType().getType();
                                    liveContests = gson.fromJson(backdatedContestsListArray, fugitiveType);

                                    if (liveContests.size() != 0) {
                                        for(int pos = 0; pos < liveContests.size(); pos++) {
                                            // Pick a random drawable index for each contest card
                                            int index = (int) (Math.random() * randomDrawables.length());
                                            randomIndices.add(index);
                                            liveContests.get(pos).setContest_running_type("LIVE");
                                        }

                                        // The flag is cleared before the adapter is built, so
                                        // every later response takes the updateData path.
                                        if (showLiveProgress) {
                                            showLiveProgress = false;

                                            if (null != getActivity()) {
                                                liveAdapter = new ContestAdapter(liveContests, getActivity(), randomIndices);
                                                liveContestRecycler.setAdapter(liveAdapter);
                                                RecyclerView.OnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) liveContestRecycler.getLayoutManager()) {
                                                    @Override
                                                    public void onLoadMore(int currentPage) {
                                                        // If nextLivePage is null when the end of the list
                                                        // is reached, nothing is loaded.
                                                        if(null != nextLivePage) {
                                                            loadLiveContestsList(nextLivePage);                                                            }
                                                    }
                                                };
                                                liveContestRecycler.setOnScrollListener(onScrollListener);
                                            }
                                        } else {
                                            // Later pages pass only the newly parsed page,
                                            // together with the shared index list, to the adapter.
                                            liveAdapter.updateData(liveContests, randomIndices);
                                        }
                                    }

                                    // Returning here skips showEmptyLiveView for both non-empty
                                    // and empty arrays.
                                    return;
                                }
                                showEmptyLiveView();
                            } else {
                                // Errors are shown only before the first page has been displayed.
                                // NO_RESULTS gets no message but still hides the list.
                                if (null != standardResponse && showLiveProgress) {
                                    if(!standardResponse.getStatus_code().equalsIgnoreCase("NO_RESULTS")) {
                                        ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getActivity(), emptyView);
                                    }
                                }
                                if (showLiveProgress) {
                                    showEmptyLiveView();
                                }
                            }
                        } else if (null != netResponse && showLiveProgress) {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getActivity(), emptyView);
                            showEmptyLiveView();
                        }
                    }
                }
            };
            GlobalAsyncTask task = new GlobalAsyncTask(bdrResponse);
            task.execute(btRequest);

        } catch (Exception e) {
            // Catches only failures raised while building or starting the request, because the
            // callback runs later, outside this try.
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }


    private void loadUpComingContestsList(final String page) {

        try {
            // onStart calls the live loader first, which has already set this field. On that path
            // no second dialog is created, and the callback below dismisses whatever dialog the
            // field holds when the response arrives.
            if(null == progressDialog) {
                progressDialog = new ProgressDialog(getActivity());
                if (showUpcomingProgress) {
                    progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    Utils.showWithExceptionHandling(getActivity(), progressDialog);
                }
            }

            GlobalAsyncTaskParams btRequest = new GlobalAsyncTaskParams();
            btRequest.funcType = 1042;
            btRequest.userPhoneNo = SharedData.getUserPhoneNo() + "";
            btRequest.userEmail = SharedData.getUserEmail() + "";
            btRequest.contest_type = "upcoming";
            btRequest.page = page;
            btRequest.limit = "10";
            btRequest.activityContext = getActivity();
            GlobalAsyncResponse bdrResponse = new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    if (showUpcomingProgress) {
                        Utils.dismissWithExceptionHandling(progressDialog);
                    }
                    if (null != getActivity()) {
                        if (null != netResponse && netResponse.getRespCode() == 0) {
                            String serverJSon = netResponse.getRespData();
                            JsonElement jelement = new JsonParser().parse(serverJSon);
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(jelement, StandardResponse.class);
                            JsonElement ele;
                            JsonArray backdatedContestsListArray;
                            if (null != standardResponse && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                ele = standardResponse.getBody().getAsJsonObject().get("upcoming_list");
                                // Follows the same paging rule as the live list, keyed on
                                // upcoming_next_page.
                                JsonElement nextLivePageElement = standardResponse.getBody().getAsJsonObject().get("upcoming_next_page");

                                if (!nextLivePageElement.isJsonNull()) {
                                    nextUpcomingPage = nextLivePageElement.getAsString();
                                } else {
                                    nextUpcomingPage = null;
                                }

                                if (!ele.isJsonNull()) {
                                    backdatedContestsListArray = ele.getAsJsonArray();
                                    Type fugitiveType = new UpcomingContestListType().getType();
                                    upcomingContests = gson.fromJson(backdatedContestsListArray, fugitiveType);

                                    if (upcomingContests.size() != 0) {
                                        for(int pos = 0; pos < upcomingContests.size(); pos++) {
                                            // Pick a random drawable index for each contest card
                                            int index = (int) (Math.random() * randomDrawables.length());
                                            // Appended to the same list as the live indices, in
                                            // whatever order the two responses arrive.
                                            randomIndices.add(index);
                                            upcomingContests.get(pos).setContest_running_type("UPCOMING");
                                        }

                                        if (showUpcomingProgress) {
                                            showUpcomingProgress = false;

                                            if (null != getActivity()) {
                                                upcomingAdapter = new ContestAdapter(upcomingContests, getActivity(), randomIndices);
                                                upcomingContestRecycler.setAdapter(upcomingAdapter);
                                                RecyclerView.OnScrollListener onScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
                                                    @Override
                                                    public void onLoadMore(int currentPage) {
                                                        // If nextUpcomingPage is null when the end of the
                                                        // list is reached, nothing is loaded.
                                                        if(null != nextUpcomingPage) {
                                                            loadUpComingContestsList(nextUpcomingPage);                                                            }
                                                    }
                                                };
                                                upcomingContestRecycler.setOnScrollListener(onScrollListener);
                                            }
                                        } else {
                                            upcomingAdapter.updateData(upcomingContests, randomIndices);
                                        }
                                    }

                                    // As in the live loader, both empty and non-empty arrays
                                    // return here without hiding the list.
                                    return;
                                }
                                showEmptyUpcomingView();
                            } else {
                                // Errors are shown only before the first upcoming page has been
                                // displayed, and NO_RESULTS gets no message.
                                if (null != standardResponse && showUpcomingProgress) {
                                    if(!standardResponse.getStatus_code().equalsIgnoreCase("NO_RESULTS")) {
                                        ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), getActivity(), emptyView);
                                    }
                                }
                                if (showUpcomingProgress) {
                                    showEmptyUpcomingView();
                                }
                            }
                        } else if (null != netResponse && showUpcomingProgress) {
                            ErrorHandling.showHTTPErrorCodeMessage(netResponse.getRespCode(), getActivity(), emptyView);
                            showEmptyUpcomingView();
                        }
                    }
                }
            };
            GlobalAsyncTask task = new GlobalAsyncTask(bdrResponse);
            task.execute(btRequest);

        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Hides the recycler; emptyView shows once both lists are hidden.
     */
    private void showEmptyLiveView(){
        liveContestRecycler.setVisibility(View.GONE);
        if (upcomingContestRecycler.getVisibility() == View.GONE) emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors showEmptyLiveView: emptyView appears only once the live list is hidden as well.
     */
    private void showEmptyUpcomingView(){
        upcomingContestRecycler.setVisibility(View.GONE);
        if (liveContestRecycler.getVisibility() == View.GONE) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click handler that opens the contest history screen. finish is not called, so Back returns
     * here.
     */
    public void goToContestHistoryScreen(View view){
        Intent intent = new Intent(getActivity(), ContestHistoryActivity.class);
        startActivity(intent);
    }
}
