/*
 * Lists the signed-in user's notifications page by page and can delete all of them. onCreate picks
 * a layout from the network and login state. updateLayout resets paging and calls
 * getUserNotificationList, which requests pages of 10 (function type 1023). The first non-empty
 * page creates the adapter, a scroll listener that fetches nextPage, and a click listener that
 * opens NotificationDetails; later pages are appended to the same adapter. The delete menu item
 * sends the uid of every row in one request (function type 1025), and a login started from the
 * login layout comes back with request code 10 and loads the list.
 */
package com.tc.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tc.adapters.NotificationsListAdapter;
import com.tc.beans.NotificationResponseObject;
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
import java.util.ArrayList;
import java.util.Locale;

public class MyNotifications extends BaseContextActivity {
    public ListView notificationList;
    /**
     * Holds only the most recently fetched page. The adapter holds every row shown so far.
     */
    public ArrayList<NotificationResponseObject> notifications = null;
    public NotificationsListAdapter adapter = null;
    public RelativeLayout emptyLayout;
    /**
     * Stays true until the first non-empty page builds the adapter. It decides whether a reply
     * creates the list or appends to it, and whether a failure shows the empty layout.
     */
    public boolean firstLoad = true;
    /**
     * The next page to request, taken from the reply's "next_page" value. It becomes null when the
     * server returns JSON null, and a null value stops the scroll listener from loading more.
     */
    public String nextPage = "1";

    /**
     * Fetches one page and either builds the list or appends to it. A non-cancelable progress
     * dialog covers the screen until the reply comes, and the dialog is dismissed first in every
     * reply path.
     */
    private void getUserNotificationList(final String page) {
        final ProgressDialog progressDialog = new ProgressDialog(MyNotifications.this);
        try {
            progressDialog.setMessage(getResources().getText(R.string.progressDialog_text2));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            Utils.showWithExceptionHandling(this, progressDialog);

            GlobalAsyncTaskParams asyncParams = new GlobalAsyncTaskParams();
            asyncParams.funcType = 1023;
            asyncParams.activityContext = MyNotifications.this;
            asyncParams.userPhoneNo = SharedData.getUserPhoneNo();
            asyncParams.userEmail = SharedData.getUserEmail();
            asyncParams.limit = "10";
            asyncParams.page = page;

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (getApplicationContext() != null) {
                        if (netResponse != null && netResponse.getRespCode() == 0) {
                            JsonParser jsonParser = new JsonParser();
                            JsonElement root = jsonParser.parse(netResponse.getRespData());

                            Gson gson = new Gson();
                            StandardResponse responseObject = gson.fromJson(root, StandardResponse.class);
                            if (responseObject != null && responseObject.getStatus_code().equals("OK") && responseObject.getBody() != null) {
                                // The body is expected to be an object holding a "list" array and
                                // a "next_page" member.
                                JsonElement rawResponse = responseObject.getBody().getAsJsonObject().get("list").getAsJsonArray();

                                JsonElement next = responseObject.getBody().getAsJsonObject().get("next_page");
                                // For example, next_page 2 is stored as "2", and JSON null ends
                                // paging.
                                if(!next.isJsonNull())
                                    nextPage = next.getAsString();
                                else
                                    nextPage = null;

                                if (!rawResponse.isJsonNull()) {

                                    notifications = gson.fromJson(rawResponse, new TypeToken<ArrayList<NotificationResponseObject>>() {
                                    }.getType());

                                    if(notifications!=null && notifications.size() > 0) {
                                        // On the first non-empty page, the list is shown, the
                                        // empty layout is hidden, and the adapter and both
                                        // listeners are set up once. Later pages only go through
                                        // adapter.addAll.
                                        if(firstLoad) {
                                            firstLoad = false;
                                            notificationList.setVisibility(View.VISIBLE);
                                            emptyLayout.setVisibility(View.GONE);

                                            adapter = new NotificationsListAdapter(MyNotifications.this, R.layout.notification_item, notifications);
                                            notificationList.setAdapter(adapter);

                                            // The page and count arguments of loadMore are
                                            // ignored. The server's next_page decides what is
                                            // fetched, and a null nextPage means nothing more is
                                            // loaded.
                                            notificationList.setOnScrollListener(new InfiniteScrollListener(10) {
                                                public void loadMore(int page, int totalItemsCount) {
                                                    if(nextPage != null)
                                                        loadNextPage(MyNotifications.this, nextPage);
                                                }
                                            });

                                            notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapter, View v, int position,
                                                                        long arg3) {

                                                    Intent notify = new Intent(MyNotifications.this, NotificationDetails.class);
                                                    // Reads the row from the activity's adapter field
                                                    // rather than the listener's AdapterView parameter,
                                                    // and passes it as a Serializable extra.
                                                    notify.putExtra("NOTI_INFO", (Serializable) MyNotifications.this.adapter.getItem(position));

                                                    // onActivityResult takes no action for request code
                                                    // 9.
                                                    MyNotifications.this.startActivityForResult(notify, 9);
                                                }
                                            });
                                        } else {
                                            adapter.addAll(notifications);
                                        }
                                    } else if (firstLoad) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                } else if (firstLoad) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // On a non-OK status, the API error message is shown on the first
                                // load and on later loads alike. The first load also shows the
                                // empty layout.
                                if(responseObject != null && !firstLoad)
                                    ErrorHandling.showAPIErrorMessages(responseObject.getStatus_code(), MyNotifications.this, notificationList);

                                if(firstLoad) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    if(responseObject != null)
                                        ErrorHandling.showAPIErrorMessages(responseObject.getStatus_code(), MyNotifications.this, notificationList);
                                }
                            }
                        } else {
                            if (netResponse != null) {
                                int respCode = netResponse.getRespCode();
                                ErrorHandling.showHTTPErrorCodeMessage(respCode, MyNotifications.this, notificationList);
                            }
                            if (firstLoad) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
            asyncTask.execute(asyncParams);
        } catch(Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }

    /**
     * Collects the uid of every adapter row and sends them in one request, with no progress
     * dialog. On "OK" it clears the adapter and shows the empty layout. The menu handler calls
     * this only once the adapter exists.
     */
    private void deleteAllNotifications() {
        try {
            ArrayList<String> nonRead = new ArrayList<String>(adapter.getCount());
            for (int i = 0; i < adapter.getCount(); i++) {
                NotificationResponseObject notifications = adapter.getItem(i);
                nonRead.add(notifications.getNotification_uid());
            }

            GlobalAsyncTaskParams asyncParams = new GlobalAsyncTaskParams();
            asyncParams.funcType = 1025;
            asyncParams.userPhoneNo = SharedData.getUserPhoneNo();
            asyncParams.userEmail = SharedData.getUserEmail();
            asyncParams.activityContext = getApplicationContext();
            // ArrayList.toString joins the uids in brackets. For example, uids "a" and "b" are
            // sent as "[a, b]".
            asyncParams.notification_uid = nonRead + "";

            GlobalAsyncTask asyncTask = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netResponse) {
                    if(netResponse!=null && netResponse.getRespCode() == 0) {
                        JsonParser jsonParser = new JsonParser();
                        JsonElement root = jsonParser.parse(netResponse.getRespData());

                        StandardResponse response = new Gson().fromJson(root, StandardResponse.class);
                        if (response != null && response.getStatus_code().equals("OK") && response.getBody() != null) {
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            notificationList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (response != null)
                                ErrorHandling.showAPIErrorMessages(response.getStatus_code(), getApplicationContext(), notificationList);
                        }
                    } else {
                        if(netResponse!=null) {
                            int respCode = netResponse.getRespCode();
                            ErrorHandling.showHTTPErrorCodeMessage(respCode, getApplicationContext(), notificationList);
                        }
                    }
                }
            });
            asyncTask.execute(asyncParams);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a configuration that carries only the lower-cased language to the application base
     * context's resources, keeping their current display metrics.
     */
    private void setLocale(String lang) {

        Resources res = getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = new Configuration();
        conf.setLocale(new Locale(lang.toLowerCase()));
        getApplication().getBaseContext().getResources().updateConfiguration(conf,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Static entry point the scroll listener uses to call the private page loader on the given
     * activity.
     */
    public static void loadNextPage(MyNotifications view, String page) {
        view.getUserNotificationList(page);
    }

    /**
     * Sets the stored unread count to zero and rebinds the list and empty views from the current
     * content view. It must therefore run after the notifications layout has been set.
     */
    private void updateLayout() {
        SharedData.storeUnreadNotificationsNum(0);
        notificationList = (ListView) findViewById(R.id.lstNotifications);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);

        // Resets nextPage to "1" and firstLoad to true, so a refresh loads the first page into
        // the newly inflated list.
        firstLoad = true;
        nextPage = "1";
        getUserNotificationList(nextPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 with RESULT_OK comes after a login. It inflates the list layout, rebinds the
        // views and fetches nextPage. When the login layout came from onCreate, firstLoad and
        // nextPage still hold their defaults, so this loads the first page.
        if(requestCode == 9) {

        } else if(requestCode == 10) {
            if (resultCode == RESULT_OK) {
                setContentView(R.layout.activity_my_notifications);
                notificationList = (ListView) findViewById(R.id.lstNotifications);
                emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);

                getUserNotificationList(nextPage);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Without a network, or when not logged in, a placeholder layout is shown instead of the
        // list. refreshActivity repeats these same checks.
        if(!DeviceInfo.isNetworkAvailable(this)) {
            setContentView(R.layout.no_internet_layout);
        } else {
            if(SharedData.getIsLoggedIn()) {
                setContentView(R.layout.activity_my_notifications);

                setTitle(getResources().getString(R.string.title_activity_my_notifications));

                updateLayout();
            } else {
                setContentView(R.layout.login_screen);
            }
        }
    }

    public void openLoginScreen(View view) {
        try {
            Intent intent = new Intent(this, LoginActivity.class);
            // Request code 10 sends the login result to onActivityResult, which reloads the list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats onCreate's network and login checks. When logged in, updateLayout resets paging and
     * loads from page "1" again.
     */
    public void refreshActivity(View view) {
        if(!DeviceInfo.isNetworkAvailable(getApplicationContext()))
            setContentView(R.layout.no_internet_layout);
        else {
            if (SharedData.getIsLoggedIn()) {
                setContentView(R.layout.activity_my_notifications);

                updateLayout();
            } else {
                setContentView(R.layout.login_screen);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_notifications, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delete runs only after the first page has built the adapter. Every other item, including
        // the up arrow, goes back.
        if (id == R.id.action_delete_notification) {
            if(adapter != null)
                deleteAllNotifications();
        } else {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
