/*
 * Shows a voucher's terms and redemption instructions, passed as the TNC and RULE intent extras,
 * in the terms-and-conditions layout. Each extra that is present is rendered as HTML under a bold
 * heading. A missing extra leaves that text view as the layout defines it. Any menu item or the
 * back key closes the screen.
 */
package com.tc.views;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class VoucherInstructionActivity extends BaseContextActivity{

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_terms_conditions);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    TextView tncTxt = (TextView) findViewById(R.id.rewardTNC);
    TextView rulesTxt = (TextView) findViewById(R.id.rewardInstructions);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null){
        // The extra text is read as HTML, so any line breaks or formatting in it must be written
        // as tags.
        if (bundle.getString("TNC") != null){
            tncTxt.setText(Html.fromHtml("<b>Terms and Conditions</b> " + "<br>" + bundle.getString("TNC")));
        }
        // The instructions are handled like the terms, with their own heading and text view.
        if (bundle.getString("RULE") != null){
            rulesTxt.setText(Html.fromHtml("<b>Redemption Instructions</b> " + "<br>" + bundle.getString("RULE")));
        }
    }
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, closes the screen like the back key.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
