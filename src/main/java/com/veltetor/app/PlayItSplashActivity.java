/*
 * Shows the logo with the open_main animation, then after 1.5 seconds opens PlayItMainActivity and
 * closes itself. The switch goes through a delayed Handler message whose handler first checks
 * isFinishing, so leaving the splash early never opens the main screen, and onDestroy drops the
 * message, so a rotation, which posts a new one, opens it only once.
 */
package com.veltetor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class PlayItSplashActivity extends Activity {
	SplashHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		this.setContentView(R.layout.playit_splash_activity); // Splash Activity
																// Layout

		ImageView main_imageView = (ImageView) findViewById(R.id.main_imageView);
		Animation animation = AnimationUtils
				.loadAnimation(PlayItSplashActivity.this, R.anim.open_main); // App
																				// Logo
																				// Animation
																				// XML
		// used in res folder
		main_imageView.setAnimation(animation);
		main_imageView.startAnimation(animation);

		mHandler = new SplashHandler();
		Message m = new Message();
		m.what = 0;
		// The handler ignores what, so any message delivered to it triggers the switch.
		mHandler.sendMessageDelayed(m, 1500); // Switches Activity to PlayIt App
												// (MainActivity) after 1.5
												// seconds
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(0);
		super.onDestroy();
	}

	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!PlayItSplashActivity.this.isFinishing()) {
				Intent i = new Intent();
				i.setClass(PlayItSplashActivity.this,
						PlayItMainActivity.class);
				PlayItSplashActivity.this.startActivity(i);
				// Finishing takes the splash off the back stack, so back from the main screen does
				// not return here.
				PlayItSplashActivity.this.finish();
			}
		}
	}
}
