/*
 * Startup language chooser that first resets shared upload paths and the refresh count and starts
 * SharedData. If SharedData.getFirst() is true, it applies the stored language and forwards to
 * InitScreenActivity at once; otherwise it lists the languages, stores hi for the first row and en
 * for the second on tap, and waits for save or skip. Both buttons call storeFirst(true) and
 * forward; only save applies the chosen locale.
 */
package com.tc.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tc.net.NetworkConstants;
import com.tc.storage.SharedData;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

	
	/**
	 * Changes the locale of this activity's resources in place; resources already inflated keep
	 * their old text.
	 */
	@SuppressLint("ObsoleteSdkInt")
	private void setLocale(String lang) {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		Locale myLocale = new Locale(lang.toLowerCase());
		conf.setLocale(myLocale);
		res.updateConfiguration(conf, dm);
	
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Started before any SharedData read below.
		SharedData.start(getApplicationContext());
		NetworkConstants.REFRESH_COUNT = 3;

		NetworkConstants.UPLOAD_CAPTURE_PHOTO = "";
		NetworkConstants.UPLOAD_FRONT_PHOTO = "";
		NetworkConstants.UPLOAD_QR_PHOTO = "";
		NetworkConstants.UPLOAD_BACK_PHOTO = "";

		// Forward path: no list is shown and the screen finishes immediately.
		if (SharedData.getFirst()) {

			SharedData.storeFirst(true);
			setLocale(SharedData.getLanguage());

			Intent intent = new Intent(LanguageActivity.this,
					InitScreenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		} else {
			ArrayAdapter<String> adaptor = new ArrayAdapter<> (
					LanguageActivity.this,
					android.R.layout.simple_list_item_1,
					getResources().getStringArray(R.array.languages));
			ListView lv = findViewById(R.id.languageList);
			lv.setAdapter (adaptor);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
										int position, long id) {
					// Any row beyond the second stores nothing, leaving the previous language.
					if (position == 0) SharedData.storeLanguage("hi");
					else if (position == 1) SharedData.storeLanguage("en");
				}
			});
		}
	}


	public void save(View v) {
		
		setLocale(SharedData.getLanguage());
		SharedData.storeFirst(true);

		Intent intent = new Intent(LanguageActivity.this,
				InitScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Forwards without changing the locale, whatever row was tapped.
	 */
	public void skip(View v) {
		
		SharedData.storeFirst(true);
		Intent intent = new Intent(LanguageActivity.this,
				InitScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
	}
}
