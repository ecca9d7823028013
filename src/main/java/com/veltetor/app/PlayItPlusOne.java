package com.veltetor.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.plus.PlusOneButton;

/**
 * Shows a +1 button for the app's store link, PlayItMainActivity.marketURL.
 */
public class PlayItPlusOne extends SherlockActivity {
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	PlusOneButton mPlusOneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_it_plus_one);
		mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set up on every resume, so the button follows the link the main screen built.
		mPlusOneButton.initialize(PlayItMainActivity.marketURL, PLUS_ONE_REQUEST_CODE);
	}
}
