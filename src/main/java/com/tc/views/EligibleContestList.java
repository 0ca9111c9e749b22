/*
 * Shows a list of contests passed in by the screen that opened it. onCreate applies the stored
 * display language and reads the serialized list from the intent extra "CONTEST_LIST". Only when
 * that list has items does it bind the list to a vertical RecyclerView through setAdapter. Leaving
 * by back or by the up arrow clears the first-time-launch flag in SharedData.
 */
package com.tc.views;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tc.adapters.EligibleContestAdapter;
import com.tc.beans.EligibleContestListResponse;
import com.tc.storage.SharedData;

import java.util.ArrayList;
import java.util.Locale;

public class EligibleContestList extends BaseContextActivity {

    public RecyclerView recyclerView;
    /**
     * Stays null when the intent has no extras or nothing under the expected key.
     */
    public ArrayList<EligibleContestListResponse> contests = null;
    /**
     * Needs recyclerView and contests to be set first, which is why onCreate calls it only after
     * both are assigned.
     */
    private void setAdapter() {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(gridLayoutManager);
        EligibleContestAdapter eligibleContestAdapter = new EligibleContestAdapter(contests, this,this);
        recyclerView.setAdapter(eligibleContestAdapter);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eligible_contest_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //--------------------GET LANGUAGE STRINGS-----------------------------
        String displayLanguage = SharedData.getLanguage();
        setLocale(displayLanguage);
        //---------------------------------------------------------------------

        setTitle(getString(R.string.activity_eligible_contest));
        if(getIntent().getExtras() != null){
            contests = (ArrayList<EligibleContestListResponse>) getIntent().getExtras().getSerializable("CONTEST_LIST");
        }

        // If the list is missing or empty, the RecyclerView is never looked up or given an
        // adapter, so the screen shows no rows.
        if(contests!=null && contests.size() > 0) {
            recyclerView = findViewById(R.id.liveContestRecyclerView);
            setAdapter();
        }
    }

    private void setLocale(String lang)
    {
        Configuration confg= null;
        getResources().getDisplayMetrics();
        confg= new Configuration();
        // The locale is built from the lower-cased stored language, so a stored "EN" becomes "en".
        confg.setLocale(new Locale(lang.toLowerCase()));
        // Changes the configuration of the application's base context, not of this activity's own
        // resources.
        getApplication().getBaseContext().getResources().updateConfiguration(confg,
                getApplication().getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        SharedData.setFirstTimeLaunch(false);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        else {
            // Any item other than settings, including the up arrow enabled in onCreate, is handled
            // as a back press.
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
