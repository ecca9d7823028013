package com.veltetor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Serves the feed replacement of stubs/ and points the app's feed_url setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayItTestBase {
	HttpServer feed;

	@Before
	public void startFeed() throws Exception {
		feed = FeedServer.start(0, new File("stubs/feedserver/videos.txt"));
		setFeedUrl("http://127.0.0.1:" + feed.getAddress().getPort());
	}

	@After
	public void stopFeed() {
		feed.stop(0);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	static void setFeedUrl(String host) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("feed_url",
				app.getString(R.string.feed_url).replace("https://www.googleapis.com", host)).commit();
	}

	/** Clicks a button of the dialog shown last; the dialog runs the click from the looper. */
	static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets no app but a browser for this URL take an intent. */
	static void onlyBrowserFor(Activity activity, String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
	}

	static PlayItMainActivity startMain() {
		return Robolectric.buildActivity(PlayItMainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, as worker threads post their results. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
