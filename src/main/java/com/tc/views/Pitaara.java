/*
 * Fragment that lists the user's rewards and contest entries and opens a details screen for each
 * one. onCreateView chooses a layout from network and login state, and only the logged-in layout
 * wires up the list and search view and starts getUserAvailList. That method fetches one page
 * through GlobalAsyncTask and parses the list and contest_list arrays. When both are non-empty
 * they are merged and sorted newest first; otherwise whichever one has items is shown through a
 * MyPitaaraAdapter. Returning from a details screen with request code 14 clears the cached lists
 * and adapter and fetches the same page again.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.MyPitaaraAdapter;
import com.tc.beans.EndUserRewardResponseObject;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.DeviceInfo;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Fragment containing list of reward items
 */
public class Pitaara extends Fragment {


    /**
     * Holds whichever of the three layouts onCreateView inflated; showEmptyView looks its views up
     * in it.
     */
    public View rootView = null;
    /**
     * getUserAvailList overwrites each list only when its JSON array is non-null, so an earlier
     * value survives otherwise; onActivityResult clears all three before reloading.
     */
    public ArrayList<EndUserRewardResponseObject> rewardList=null;
    public ArrayList<EndUserRewardResponseObject> contestList=null;
    public ArrayList<EndUserRewardResponseObject> mergedList=null;
    public MyPitaaraAdapter adapter = null;
    public ListView listView = null;
    /**
     * Used as the page parameter on both the first load and every reload.
     */
    public String currentPage = "1";
    public SearchView searchView = null;

    public Pitaara() {
        // Required empty public constructor
    }
/**
 * Only reveals the empty-state image and text; the list's visibility is left unchanged.
 */
private void showEmptyView(){
    ((ImageView) rootView.findViewById(R.id.couponImage)).setVisibility(View.VISIBLE);
    ((TextView) rootView.findViewById(R.id.noCouponText)).setVisibility(View.VISIBLE);


}
    private void showMsg(int id) {
        Utils.showSnackBar(listView, id);
    }

    /**
     * Returns null for null or unparsable input, and the sort comparator treats that null as
     * undated. Example: "05 Mar 2021" parses with the day, short-month, year pattern, while
     * "2021-03-05" throws ParseException and yields null.
     */
    private static Date parseSortedTime(SimpleDateFormat formatter, String time) {
        try {
            return time == null ? null : formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Code 14 matches the startActivityForResult in the item click handler. Setting adapter to
     * null makes the reload build a new adapter, so it does not add items to the old one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //reload the list after returning from a details screen
        if(requestCode == 14) {
            adapter = null;
            rewardList=null;
            contestList=null;
            mergedList=null;
            getUserAvailList(currentPage);
        }
    }
    public void getUserAvailList(final String page ) {
        // Shown before the request and dismissed in the response callback or in the catch block.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(getActivity(), progressDialog);
            GlobalAsyncTaskParams params = new GlobalAsyncTaskParams();
            params.funcType = 1030;
            // String concatenation turns a null phone number or email into the text "null" rather
            // than passing null.
            params.userPhoneNo = "" + SharedData.getUserPhoneNo();
            params.userEmail = ""+SharedData.getUserEmail();
            params.activityContext = getActivity();
            params.page = page;
            params.limit = "10";

            new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse ret) {

                    // Dismissed first so the dialog closes on every outcome, including the error
                    // paths.
                    Utils.dismissWithExceptionHandling(progressDialog);

                    // A response code of 0 is treated as success. Any other code shows an HTTP
                    // error message, and a null response goes straight to the empty view.
                    if (ret != null && ret.getRespCode() == 0) {

                        JsonElement jelement = new JsonParser().parse(ret.getRespData());

                        Gson gson = new Gson();
                        StandardResponse st=gson.fromJson(jelement, StandardResponse.class);
                        // The parsed body is used only when status_code is "OK" and a body is
                        // present; otherwise the API error message is shown and the empty view
                        // follows.
                        if (st != null && st.getStatus_code().equals("OK") && st.getBody() != null) {

                            JsonElement  list = st.getBody().getAsJsonObject().get("list");
                            JsonElement  contest_list = st.getBody().getAsJsonObject().get("contest_list");

                            if (!list.isJsonNull()) {
                                JsonArray listArray = list.getAsJsonArray();
                                Type listType = new TypeToken<ArrayList<EndUserRewardResponseObject>>() {
                                }.getType();
                                rewardList = gson.fromJson(listArray, listType);
                            }

                            if (!contest_list.isJsonNull()) {
                                JsonArray listArray = contest_list.getAsJsonArray();
                                Type listType = new TypeToken<ArrayList<EndUserRewardResponseObject>>() {
                                }.getType();
                                contestList = gson.fromJson(listArray, listType);
                            }

                            // Items are merged and sorted only when both lists have entries; with
                            // just one non-empty list, it is shown in server order.
                            if(null!=contestList && contestList.size()>0 && null!=rewardList && rewardList.size()>0)
                            {
                                mergedList=new ArrayList<>();
                                mergedList.addAll(rewardList);
                                mergedList.addAll(contestList);

                                // Non-reward-contest items with a non-empty availed timespan take
                                // their availed timestamp, and contest items with participation
                                // details take the participation time. Any other item keeps its
                                // existing sortedTime, and if that is null it sorts last.
                                for (int i = 0; i < mergedList.size(); i++) {
                                    if (!mergedList.get(i).isIs_contest_reward() && mergedList.get(i).getAvailed_on_timespan() != null && !mergedList.get(i).getAvailed_on_timespan().isEmpty()) {
                                        mergedList.get(i).setSortedTime(mergedList.get(i).getAvailed_on_timestamp());
                                    } else if (mergedList.get(i).isIs_contest_reward() && mergedList.get(i).getParticipation_details() != null && !mergedList.get(i).getParticipation_details().getParticipation_time().isEmpty()) {
                                        mergedList.get(i).setSortedTime(mergedList.get(i).getParticipation_details().getParticipation_time());
                                    }
                                }
                                // Newest first, because date2 is compared to date1. The pattern is
                                // day, short month name and four-digit year, parsed in the
                                // device's default locale. An item whose sortedTime is null or
                                // fails to parse sorts after all dated items.
                                Collections.sort(mergedList, new Comparator<EndUserRewardResponseObject>() {
                                    public int compare(EndUserRewardResponseObject o1, EndUserRewardResponseObject o2) {
                                        try {
                                            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                                            Date date1 = parseSortedTime(formatter, o1.getSortedTime());
                                            Date date2 = parseSortedTime(formatter, o2.getSortedTime());
                                            if (date1 == null || date2 == null) {
                                                return date1 == null ? (date2 == null ? 0 : 1) : -1;
                                            }
                                            System.out.println("The date 1 is: " + formatter.format(date1));
                                            System.out.println("The date 2 is: " + formatter.format(date2));

                                            if (date1.compareTo(date2) > 0) {
                                                System.out.println("Date 1 occurs after Date 2");
                                            } else if (date1.compareTo(date2) < 0) {
                                                System.out.println("Date 1 occurs before Date 2");
                                            } else if (date1.compareTo(date2) == 0) {
                                                System.out.println("Both dates are equal");
                                            }

                                            // Example: o1 on 01 Jan 2021 and o2 on 05 Mar 2021
                                            // gives a positive result, so the March item comes
                                            // first.
                                            return date2.compareTo(date1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Any exception inside the comparison treats the pair as
                                        // equal.
                                        return 0;
                                    }
                                });

                                // An existing adapter gets the new items appended. After
                                // onActivityResult the adapter is null, so a new one is built.
                                if (adapter != null) {
                                    adapter.addAll(mergedList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new MyPitaaraAdapter(getActivity(), R.layout.pitaara_item_layout, mergedList);
                                    listView.setAdapter(adapter);
                                    listView.setVisibility(View.VISIBLE);
                                }

                            }else if(null!=rewardList && rewardList.size()>0)
                            {
                                // Skipped when the fragment is no longer attached to an activity.
                                if (getActivity() != null) {
                                    if (adapter != null) {
                                        adapter.addAll(rewardList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new MyPitaaraAdapter(getActivity(), R.layout.pitaara_item_layout, rewardList);
                                        listView.setAdapter(adapter);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            else if(null!=contestList && contestList.size()>0)
                            {
                                if (getActivity() != null) {
                                    if (adapter != null) {
                                        adapter.addAll(contestList);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new MyPitaaraAdapter(getActivity(), R.layout.pitaara_item_layout, contestList);
                                        listView.setAdapter(adapter);
                                        listView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // isShown is false while the list is still hidden or not attached to
                            // the screen, so the empty view appears whenever no branch above made
                            // the list visible.
                            if(!listView.isShown()) {
                                Pitaara.this.showEmptyView();
                            }else {
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        if (adapter != null && adapter.getItem(position) != null) {
                                            Intent i = null;
                                            // The item's contest flag decides which details screen
                                            // opens and which extra key carries the item.
                                            if (!adapter.getItem(position).isIs_contest_reward()) {
                                                i = new Intent(getActivity(), PitaaraDetails.class);
                                                i.putExtra("SELECTED_REWARD_ITEM", adapter.getItem(position));
                                            } else {
                                                i = new Intent(getActivity(), PitaaraContestDetails.class);
                                                i.putExtra("SELECTED_CONTEST_ITEM", adapter.getItem(position));
                                            }
                                            startActivityForResult(i, 14);
                                        }

                                    }
                                });

                                // Each text change runs the adapter's filter. Returning false on
                                // submit leaves the search view's default handling in place.
                                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                                    @Override
                                    public boolean onQueryTextSubmit(String query) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onQueryTextChange(String newText) {
                                        adapter.getFilter().filter(newText);
                                        return true;
                                    }
                                });
                            }
                            // Returning here skips the trailing showEmptyView, which applies only
                            // to failed or unusable responses.
                            return;
                        } else {
                            if (st != null) {
                                ErrorHandling.showAPIErrorMessages(st.getStatus_code(), getActivity(), listView);
                            }
                        }
                    } else if (ret != null) {
                        ErrorHandling.showHTTPErrorCodeMessage(ret.getRespCode(), getActivity(), listView);
                    }


                    //If there are no coupons showing empty view
                    showEmptyView();

                }
            }).execute(params);
        } catch (Exception e) {
            // If preparing or starting the request throws, the dialog is closed and a snackbar
            // error is shown instead.
            Utils.dismissWithExceptionHandling(progressDialog);
            showMsg(R.string.error_text2);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only takes effect in the logged-in layout, the only branch that calls
        // setHasOptionsMenu(true).
        inflater.inflate(R.menu.pitaara, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-internet and login layouts leave listView and searchView null and start no
        // request. Only the third branch loads data.
        if (!DeviceInfo.isNetworkAvailable(getActivity())) {
            rootView = inflater.inflate(R.layout.no_internet_layout, container, false);
        } else if (!SharedData.getIsLoggedIn()) {
            rootView = inflater.inflate(R.layout.login_screen, container, false);
        } else {
            // Inflate the layout for this fragment
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.activity_pitaara, container, false);
            listView = (ListView) rootView.findViewById(R.id.pitaaraList);
            searchView = (SearchView) rootView.findViewById(R.id.inputSearch);
            // Cleared so that a recreated view gets a fresh adapter bound to its new ListView
            // rather than reusing the previous one.
            adapter = null;
            getUserAvailList(currentPage);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the history screen, and the item is still passed to the superclass.
        if (id == R.id.action_pitaara) {
            Intent intent = new Intent(getActivity(), PitaaraHistoryActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
