/*
 * Shows the signed-in user's reward history as a searchable list. onCreate and refreshActivity
 * choose a layout from network and login state, and only the online, signed-in path calls
 * getUserRedeemList. That method shows a progress dialog and starts a GlobalAsyncTask; its
 * callback parses a StandardResponse, merges the "list" and "contest_list" arrays, and feeds
 * MyPitaaraAdapter. Tapping a row opens PitaaraHistoryDetailsActivity, and typing in the
 * SearchView filters the adapter. A successful LoginActivity result under request code 10 rebuilds
 * the screen through refreshActivity.
 */
package com.tc.views;

import android.app.Activity;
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
import android.widget.SearchView;
import android.widget.TextView;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PitaaraHistoryActivity extends BaseContextActivity {
	public ListView pitaaraListView;
	public SearchView searchView;
	/**
	 * Filled from the response's "list" array; a JSON null there leaves whatever an earlier
	 * response stored.
	 */
	public ArrayList<EndUserRewardResponseObject> redeemList = null;
	/**
	 * Built only when both redeemList and contestList are non-empty, so that their entries can be
	 * sorted together.
	 */
	public ArrayList<EndUserRewardResponseObject> combinedList = null;
	/**
	 * Created on the first successful response; later responses append to it with addAll instead
	 * of replacing it.
	 */
	public MyPitaaraAdapter historyAdapter = null;
	/**
	 * Sent as the page parameter each time onCreate or refreshActivity loads the list.
	 */
	public String currentPage = "1";
	/**
	 * Filled from the response's "contest_list" array, with the same keep-on-null behaviour as
	 * redeemList.
	 */
	public ArrayList<EndUserRewardResponseObject> contestList = null;
	/**
	 * Applies the given language to the application's base-context resources; onCreate calls it
	 * before setTitle so the title lookup comes after the change.
	 */
	private void setLocale(String language_code) {

		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = new Configuration();
		// language_code must be non-null, because toLowerCase is called on it directly.
		conf.setLocale(new Locale(language_code.toLowerCase()));
		this.getApplication().getBaseContext().getResources().updateConfiguration(conf,
				this.getApplication().getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // Code 10 is the request code openLoginScreen uses, so only a login that returns RESULT_OK
	    // rebuilds the screen.
	    if (requestCode == 10) {
	        if (resultCode == Activity.RESULT_OK){
	            refreshActivity(null);
	        }
	    }
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the up arrow, which onOptionsItemSelected turns into a back press.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setLocale(SharedData.getLanguage());
		setTitle(this.getString(R.string.title_activity_coupon_history));
		// If there is no internet access then display the no_internet_layout.xml layout.
		int viewId = R.layout.no_internet_layout;
		if (DeviceInfo.isNetworkAvailable(getApplicationContext())) {
			if (SharedData.getIsLoggedIn()) {
				viewId = R.layout.activity_pitaara;
				setContentView(viewId);
				pitaaraListView = (ListView) findViewById(R.id.pitaaraList);
				searchView = (SearchView) findViewById(R.id.inputSearch);
				getUserRedeemList(currentPage);
				// Returning here keeps the fallback setContentView below from replacing the list
				// layout that was just set.
				return;
			} else {
				viewId = R.layout.login_screen;
			}

		}
		setContentView(viewId);
	}

	/**
	 * Every menu item, including the up arrow, is treated as back.
	 */
	@Override public boolean onOptionsItemSelected(final MenuItem item) {
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}

	public void openLoginScreen(View view){
		try{
			Intent i = new Intent(PitaaraHistoryActivity.this, LoginActivity.class);
			startActivityForResult(i, 10);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Repeats the layout choice from onCreate; the view argument is ignored, which lets
	 * onActivityResult pass null.
	 */
	public void refreshActivity(View view) {
		int viewId = R.layout.no_internet_layout;
		if (DeviceInfo.isNetworkAvailable(this)) {
			if (SharedData.getIsLoggedIn()) {
				viewId = R.layout.activity_pitaara;
				setContentView(viewId);
				pitaaraListView = (ListView)findViewById(R.id.pitaaraList);
				searchView = (SearchView) findViewById(R.id.inputSearch);
				getUserRedeemList(currentPage);
				return;
			} else {
				viewId = R.layout.login_screen;
			}

		}
		setContentView(viewId);
	}

	private void showEmptyView() {
		// Expects the current layout to contain noCouponText.
		TextView textView = (TextView)findViewById(R.id.noCouponText);
		textView.setText(getString(R.string.no_history_found_txt));
		textView.setVisibility(View.VISIBLE);
	}

	private void showMsg(int messageId){
        // Anchors the snackbar to the list view, so this runs after the list layout has been set.
        Utils.showSnackBar(pitaaraListView , messageId);
    }

    public void getUserRedeemList(final String page) {
		// Created outside the try block so the catch can still dismiss it.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		try{
			CharSequence progress_msg = getResources().getText(R.string.progressDialog_text2);
			progressDialog.setMessage(progress_msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			Utils.showWithExceptionHandling(this, progressDialog);
			GlobalAsyncTaskParams globalAsyncTaskParamter = new GlobalAsyncTaskParams();
			globalAsyncTaskParamter.funcType = 1031;
			// Concatenating with "" turns the stored value into a String, so a null value becomes
			// the text "null".
			globalAsyncTaskParamter.userPhoneNo = SharedData.getUserPhoneNo() + "";
			globalAsyncTaskParamter.userEmail = SharedData.getUserEmail() + "";
			globalAsyncTaskParamter.activityContext = getApplicationContext();
			globalAsyncTaskParamter.page = page;
			globalAsyncTaskParamter.limit = "10";

			GlobalAsyncTask globalAsyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
				@Override
				public void processFinish(NetResponse output) {
					// Dismissed first, so the dialog closes whatever the outcome.
					Utils.dismissWithExceptionHandling(progressDialog);
					// A respCode of 0 is the only path that parses data; a non-null response with
					// any other code shows an HTTP error, and a null response only shows the empty
					// view.
					if (output != null && output.getRespCode() == 0) {
						String resp =output.getRespData();
						JsonParser parser = new JsonParser();
						JsonElement responseElement = parser.parse(resp);
						Gson gson = new Gson();
						StandardResponse stdResponse = gson.fromJson(responseElement, StandardResponse.class);
						if (stdResponse != null && stdResponse.getStatus_code().equals("OK")) {
							if (stdResponse.getBody() != null) {
								Type type;
								JsonElement contest_list = stdResponse.getBody().getAsJsonObject().get("contest_list");

								JsonElement pageMap = stdResponse.getBody().getAsJsonObject().get("list");
								if (!pageMap.isJsonNull()) {
									JsonArray jsonArray = pageMap.getAsJsonArray();
									type = new TypeToken<ArrayList<EndUserRewardResponseObject>>() {
									}.getType();
									redeemList = gson.fromJson(jsonArray, type);
								}
								if (!contest_list.isJsonNull()) {
									JsonArray jsonArray = contest_list.getAsJsonArray();
									type = new TypeToken<ArrayList<EndUserRewardResponseObject>>() {
									}.getType();
									contestList = gson.fromJson(jsonArray, type);
								}
								// When only one list has entries, that list is shown in server
								// order without the sort below.
								if(contestList!=null && contestList.size()>0 && redeemList!=null && redeemList.size()>0) {
									combinedList = new ArrayList<>();
									combinedList.addAll(redeemList);
									combinedList.addAll(contestList);
									// Pick the timestamp each entry is sorted by, falling back to the availed time.
									for (int i = 0; i < combinedList.size(); i++) {
										if(!combinedList.get(i).isIs_contest_reward()){
											if(combinedList.get(i).isIs_expired() && combinedList.get(i).getExpired_on_timestamp()!=null && !combinedList.get(i).getExpired_on_timestamp().isEmpty()){
												combinedList.get(i).setSortedTime(combinedList.get(i).getExpired_on_timestamp());
											}else if(combinedList.get(i).getRedeemed_on_timestamp() !=null && !combinedList.get(i).getRedeemed_on_timestamp().isEmpty()){
												combinedList.get(i).setSortedTime(combinedList.get(i).getRedeemed_on_timestamp());
											}

										}else{
											if(combinedList.get(i).isIs_contest_reward() && combinedList.get(i).getParticipation_details()!=null && combinedList.get(i).getParticipation_details().getRedeemed_on_timestamp()!=null && !combinedList.get(i).getParticipation_details().getRedeemed_on_timestamp().isEmpty()){
												combinedList.get(i).setSortedTime(combinedList.get(i).getParticipation_details().getRedeemed_on_timestamp());
											}
										}
										if(combinedList.get(i).getSortedTime()==null){
											combinedList.get(i).setSortedTime(combinedList.get(i).getAvailed_on_timestamp());
										}

									}
									// Sorts newest first, because it returns
									// date2.compareTo(date1). The format is day, abbreviated month
									// and four-digit year, read in the default locale. If either
									// time is null or fails to parse, the exception is caught and
									// the pair counts as equal (0). The printed lines only log and
									// do not affect the result.
									Collections.sort(combinedList, new Comparator<EndUserRewardResponseObject>() {
										@Override
										public int compare(EndUserRewardResponseObject s1, EndUserRewardResponseObject s2) {
											try{
												SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
												Date date1 = dateFormatter.parse(s1.getSortedTime());
												Date date2 = dateFormatter.parse(s2.getSortedTime());
												System.out.println("The date 1 is: " + dateFormatter.format(date1));
												System.out.println("The date 2 is: " + dateFormatter.format(date2));
												if (date1.compareTo(date2) > 0) {
													System.out.println("Date 1 occurs after Date 2");
												} else if (date1.compareTo(date2) < 0) {
													System.out.println("Date 1 occurs before Date 2");
												} else if (date1.compareTo(date2) == 0) {
													System.out.println("Both dates are equal");
												}
												return date2.compareTo(date1);
											}catch (Exception e){
												e.printStackTrace();
											}
											return 0;
										}
									});
									// On the first call the adapter is attached and the list made
									// visible. On later calls the new rows are added to the
									// existing adapter.
									if(historyAdapter==null) {
										historyAdapter =  new MyPitaaraAdapter(PitaaraHistoryActivity.this, R.layout.pitaara_item_layout, combinedList);
                                        pitaaraListView.setAdapter(historyAdapter);
										pitaaraListView.setVisibility(View.VISIBLE);
									}else {
										historyAdapter.addAll(combinedList);
										historyAdapter.notifyDataSetChanged();
									}
								}else if(redeemList!=null && redeemList.size()>0){
									if(PitaaraHistoryActivity.this!=null) {
										if(historyAdapter==null) {
											historyAdapter =  new MyPitaaraAdapter(PitaaraHistoryActivity.this, R.layout.pitaara_item_layout, redeemList);
                                            pitaaraListView.setAdapter(historyAdapter);
											pitaaraListView.setVisibility(View.VISIBLE);
										}else {
											historyAdapter.addAll(redeemList);
											historyAdapter.notifyDataSetChanged();
										}
									}
								}else if(contestList!=null && contestList.size()>0){
									if(PitaaraHistoryActivity.this!=null) {
										if(historyAdapter==null) {
											historyAdapter =  new MyPitaaraAdapter(PitaaraHistoryActivity.this, R.layout.pitaara_item_layout, contestList);
                                            pitaaraListView.setAdapter(historyAdapter);
											pitaaraListView.setVisibility(View.VISIBLE);
										}else {
											historyAdapter.addAll(contestList);
											historyAdapter.notifyDataSetChanged();
										}
									}
								}

								// The list becomes visible only when one of the branches above
								// attached an adapter, so a response with no entries falls through
								// to the empty view.
								if(!pitaaraListView.isShown()){
									showEmptyView();
								}else {
									// Contest rewards are passed under "SELECTED_CONTEST_ITEM" and
									// other rewards under "REWARD_OBJECT", both to the same
									// details activity. The item is taken from the adapter, so a
									// tap on a filtered list opens the row that was tapped.
									pitaaraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
											Intent intent;
											if(!historyAdapter.getItem(position).isIs_contest_reward()){
												intent = new Intent(getApplicationContext(), PitaaraHistoryDetailsActivity.class);
												intent.putExtra("REWARD_OBJECT", historyAdapter.getItem(position));

											}else{
												intent = new Intent(getApplicationContext(), PitaaraHistoryDetailsActivity.class);
												intent.putExtra("SELECTED_CONTEST_ITEM", historyAdapter.getItem(position));

											}
											startActivity(intent);

										}
									});

									searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
										@Override
										public boolean onQueryTextSubmit(String s) {
											// Returning false leaves submit handling to the
											// SearchView's default behaviour; filtering already
											// happens on each change.
											return false;
										}

										@Override
										public boolean onQueryTextChange(String s) {
											// Filters the adapter on every keystroke, so the list
											// narrows as the user types.
											historyAdapter.getFilter().filter(s);
											return true;
										}
									});
								}
								// Returning here skips the error messages and the final
								// showEmptyView.
								return;
							}
						}
						// Reached for any parsed response that did not return above, such as a
						// status other than "OK" or a null body.
						if(stdResponse != null){
							ErrorHandling.showAPIErrorMessages(stdResponse.getStatus_code(), getApplicationContext(), pitaaraListView);
						}
					} else if (output != null) {
						ErrorHandling.showHTTPErrorCodeMessage(output.getRespCode(), getApplicationContext(), pitaaraListView);
					}

					// Every path that did not return earlier ends with the empty-state message.
					showEmptyView();
				}
			});

			globalAsyncTask.execute(globalAsyncTaskParamter);
		} catch (Exception ex) {
			// Covers failures while preparing or starting the request: the dialog is closed and a
			// generic error snackbar is shown.
			Utils.dismissWithExceptionHandling(progressDialog);
			showMsg(R.string.error_text2);
		}
	}
}
