/*
 * Shows a help screen of frequently asked questions in an expandable list, with the first question
 * open. onCreate loads parallel question and answer string arrays, and setFAQsList pairs them by
 * index into HelpFAQs items for the adapter. goToIntroScreen sets the first-time-launch flag and
 * restarts the welcome screen. Leaving by back or the up arrow clears that flag.
 */
package com.tc.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.tc.adapters.ExpandableFAQsListAdapter;
import com.tc.beans.HelpFAQs;
import com.tc.storage.SharedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpActivity extends BaseContextActivity {

    public ExpandableListView faqsList;

    /**
     * Filled only by setFAQsList; each call appends to the existing list rather than replacing it.
     */
    private ArrayList<HelpFAQs> FAQs = new ArrayList<>();
    public List<String> questions = new ArrayList<>();
    public List<String> answers = new ArrayList<>();

    private void setFAQsList() {
        try {

            // The loop runs over the questions, so the answer array must have at least as many
            // entries. A shorter answer array throws, and the catch leaves the list without an
            // adapter.
            for (int i = 0; i < questions.size(); i++) {
                HelpFAQs helpFAQs = new HelpFAQs();
                helpFAQs.setQuestion(questions.get(i));
                helpFAQs.setAnswer(answers.get(i));

                FAQs.add(helpFAQs);
            }
            ExpandableFAQsListAdapter adapter = new ExpandableFAQsListAdapter(getApplicationContext(), FAQs);
            faqsList.setAdapter(adapter);
            // Opens the first group, so the adapter must hold at least one question.
            faqsList.expandGroup(0); //to expand first question by default
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void goToIntroScreen(View view) {
        try {
            // Set before starting WelcomeActivity so that the welcome screen can read it.
            SharedData.setFirstTimeLaunch(true);
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Together with NEW_TASK, this clears the current task, so the welcome screen starts
            // as the only activity and back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        SharedData.setFirstTimeLaunch(false);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        faqsList = findViewById(R.id.faqsList);

        questions = Arrays.asList(getResources().getStringArray(R.array.FAQquestionList));
        answers = Arrays.asList(getResources().getStringArray(R.array.FAQanswerList));

        if (questions != null && answers != null) {
            setFAQsList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action. Any other item, including the up arrow,
        // triggers the back handling, which clears the first-time-launch flag.
        if (id == R.id.action_settings) {
            return true;
        }
        else {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
