/*
 * Lists contests together with whether the user is eligible for each one. When a row is tapped, it
 * fetches that contest's full details before opening ContestDetailsActivity. Each row shows YES or
 * NO over a gradient chosen from the eligible flag. A tap calls getContestDetails, which shows a
 * blocking progress dialog and runs a GlobalAsyncTask with the contest id and the stored user
 * phone and email. The callback parses the reply into a StandardResponse and then parses its body
 * into a ContestResponseObject. Only an "OK" status with a body opens the detail screen; other
 * replies are reported through ErrorHandling against the row's status text.
 */
package com.tc.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tc.beans.ContestResponseObject;
import com.tc.beans.EligibleContestListResponse;
import com.tc.beans.StandardResponse;
import com.tc.net.GlobalAsyncResponse;
import com.tc.net.GlobalAsyncTask;
import com.tc.net.GlobalAsyncTaskParams;
import com.tc.net.NetResponse;
import com.tc.storage.SharedData;
import com.tc.utils.ErrorHandling;
import com.tc.utils.Utils;
import com.tc.views.ContestDetailsActivity;
import com.tc.views.R;

import java.util.List;

public class EligibleContestAdapter extends RecyclerView.Adapter<EligibleContestAdapter.MyView> {

    /**
     * Each entry supplies only the contest id, name and eligible flag; the full contest data is
     * fetched when a row is tapped.
     */
    private List<EligibleContestListResponse> contestResponseObjectList;
    private Context context;
    /**
     * Passed to Utils.showWithExceptionHandling for the dialog, while context builds the dialog,
     * strings, intent and transition.
     */
    private Activity activity;


    public EligibleContestAdapter(List<EligibleContestListResponse> contestResponseObjectList, Context context,
                                  Activity activity) {
        this.contestResponseObjectList = contestResponseObjectList;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return contestResponseObjectList.size();
    }

    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.eligible_contest_list_item, viewGroup,
                false);
        return new EligibleContestAdapter.MyView(view);
    }

    @Override
    @NonNull
    public void onBindViewHolder(@NonNull final MyView holder, final int position) {
        holder.eligibilityStatus.setText("ELIGIBLE : " + (contestResponseObjectList.get(position).getEligible() ? "YES" : "NO"));
        holder.tagline.setText("Contest Name : " + contestResponseObjectList.get(position).getContest_name());
        holder.gradientBackground.setVisibility(View.VISIBLE);
        // gradient_4 marks eligible and gradient_1 marks not eligible. The same choice is sent as
        // BG_COLOR at launch as its index in random_drawables (3 or 0), as ContestAdapter sends one.
        holder.gradientBackground.setBackgroundResource(contestResponseObjectList.get(position).getEligible() ? R.drawable.gradient_4 : R.drawable.gradient_1);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the holder so the callback can use its gradient as the shared element and
                // its status text for error messages.
                getContestDetails(contestResponseObjectList.get(position).getContest_id(),holder, position);
            }
        });
    }

    public class MyView extends RecyclerView.ViewHolder {
        public TextView eligibilityStatus, tagline;
        public LinearLayout gradientBackground;


        public MyView(View itemView) {
            super(itemView);
            eligibilityStatus = (TextView) itemView.findViewById(R.id.eligibilityStatus);
            tagline = (TextView) itemView.findViewById(R.id.tagline);
            gradientBackground = (LinearLayout) itemView.findViewById(R.id.gradientBackgroundDrawable);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user waits until the callback dismisses it, which it
     * does first on every path. A null NetResponse ends with only that dismissal. A non-zero
     * response code shows the HTTP error message. A non-null StandardResponse that fails the
     * check, including an "OK" status with a null body, shows the API error message. A body that
     * parses to null shows nothing.
     */
    private void getContestDetails(String contest_id, MyView holder, int position) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        try {
            progressDialog.setMessage(context.getString(R.string.progressDialog_text1));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            // Shown before the task starts so it covers the whole request until processFinish
            // runs.
            Utils.showWithExceptionHandling(activity, progressDialog);
            GlobalAsyncTaskParams gatp = new GlobalAsyncTaskParams();
            gatp.funcType = 1043;
            gatp.activityContext = context;
            gatp.contest_id = contest_id;
            gatp.userPhoneNo = SharedData.getUserPhoneNo();
            gatp.userEmail = SharedData.getUserEmail();
            GlobalAsyncTask gat = new GlobalAsyncTask(new GlobalAsyncResponse() {
                @Override
                public void processFinish(NetResponse netObj) {
                    Utils.dismissWithExceptionHandling(progressDialog);
                    if (netObj != null) {
                        // A response code of 0 is the only path that parses the reply.
                        if (netObj.getRespCode() == 0) {
                            JsonParser jsonParser= new JsonParser();
                            JsonElement response = jsonParser.parse(netObj.getRespData());
                            Gson gson = new Gson();
                            StandardResponse standardResponse = gson.fromJson(response,StandardResponse.class);
                            if (standardResponse != null && standardResponse.getStatus_code().equals("OK") && standardResponse.getBody() != null) {
                                ContestResponseObject contestResponseObject = gson.fromJson(standardResponse.getBody(),ContestResponseObject.class);
                                if(contestResponseObject!=null)
                                {
                                    // Forces the running type to "LIVE" whatever the server sent;
                                    // ContestAdapter uses this value to pick the expiry time over
                                    // the start time.
                                    contestResponseObject.setContest_running_type("LIVE");
                                    Intent contestDetailsIntent = new Intent(context,ContestDetailsActivity.class);
                                    contestDetailsIntent.putExtra("CONTEST_DETAILS", contestResponseObject);
                                    // Reads the eligible flag from the list entry at the tapped
                                    // position when the reply arrives. It sends 3 or 0, the same
                                    // values the row's gradient corresponds to.
                                    contestDetailsIntent.putExtra("BG_COLOR",contestResponseObjectList.get(position).getEligible() ? 3 : 0);
                                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, holder.gradientBackground, "gradientBackgroundDrawable");

                                    context.startActivity(contestDetailsIntent, options.toBundle());
                                }

                            } else if (standardResponse != null)
                               ErrorHandling.showAPIErrorMessages(standardResponse.getStatus_code(), context, holder.eligibilityStatus);
                        } else {
                            ErrorHandling.showHTTPErrorCodeMessage(netObj.getRespCode(), context, holder.eligibilityStatus);
                        }

                    }
                }
            });
            gat.execute(gatp);
        } catch (Exception e) {
            Utils.dismissWithExceptionHandling(progressDialog);
            e.printStackTrace();
        }
    }
}
