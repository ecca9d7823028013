/*
 * Drives PlayItMainActivity under Robolectric: the pager's two tabs, the banner container's
 * response to ad results, back with and without a stored rating, and the rate, feedback and share
 * menu items. Started intents are read from the activity's shadow and toasts from ShadowToast.
 * onlyBrowserFor from PlayItTestBase makes only a browser resolve a given URL, and the tests then
 * expect the web store link in place of the market one. selectMenuItem is also used by the +1
 * tests.
 */
package com.veltetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its ads, back and its menu. */
public class PlayItMainActivityTest extends PlayItTestBase {
	/**
	 * The two store links the tests expect. WEB is also what the share text ends with and what the
	 * +1 button opens.
	 */
	static final String MARKET = "market://details?id=com.veltetor.app";
	static final String WEB = "http://play.google.com/store/apps/details?id=com.veltetor.app";

	@Test
	public void pagerHasVideosAndPlayLaterTabs() {
		PlayItMainActivity main = startMain();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Videos", pager.getAdapter().getPageTitle(0));
		assertEquals("Play later", pager.getAdapter().getPageTitle(1));
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the fragment on page 0.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":0") instanceof PlayItVideosFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":1") instanceof PlayItVideosLaterFragment);
	}

	@Test
	public void bannerHidesOnFailureAndShowsOnLoad() {
		PlayItMainActivity main = startMain();
		LinearLayout container = (LinearLayout) main.findViewById(R.id.playit_main_container_ll);
		AdView banner = (AdView) container.getChildAt(0);
		// AdView posts its load result to the main looper, so idle() must run before the
		// visibility check. A null unit id takes the failure path, and the container is expected
		// to hide.
		banner.setAdUnitId(null);
		banner.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, container.getVisibility());

		// Loading again with a real unit id takes the success path, and the same container must
		// become visible again.
		banner.setAdUnitId(main.getString(R.string.pub_id));
		banner.loadAd(new AdRequest.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, container.getVisibility());
	}

	@Test
	public void backWhenRatedShowsInterstitialAndLeaves() {
		PlayItMainActivity main = startMain();
		// With PlayIt_rate stored as true in the "apprater" preferences, back is expected to skip
		// the rate dialog. The idle lets the interstitial finish loading first.
		main.getSharedPreferences("apprater", 0).edit().putBoolean("PlayIt_rate", true).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.mInterstitial.isLoaded());
		main.onBackPressed();
		assertFalse(main.mInterstitial.isLoaded());
		assertTrue(main.isFinishing());
	}

	/**
	 * Cancelling leaves the activity open. The negative button finishes without recording a
	 * rating. The positive button records the rating, then opens WEB because only a browser can
	 * take it, and finishes.
	 */
	@Test
	public void rateDialogButtons() {
		PlayItMainActivity main = startMain();
		main.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertFalse(main.isFinishing());

		main.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertFalse(main.getSharedPreferences("apprater", 0).getBoolean("PlayIt_rate", false));

		// A fresh activity is needed, since the first one is already finishing.
		main = startMain();
		onlyBrowserFor(main, WEB);
		main.onBackPressed();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.getSharedPreferences("apprater", 0).getBoolean("PlayIt_rate", false));
		assertEquals(WEB, shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(main.isFinishing());
	}

	static void selectMenuItem(PlayItMainActivity main, int id) {
		RoboMenu menu = new RoboMenu(main);
		// onCreatePanelMenu fills the RoboMenu with the activity's real items, so findItem returns
		// one the activity's own handler recognises.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	@Test
	public void menuRateOpensMarketThenWebLink() {
		PlayItMainActivity main = startMain();
		selectMenuItem(main, R.id.menu_item_rate);
		// By default the market link is started. Once onlyBrowserFor turns on activity checks,
		// only WEB resolves and the second pick falls back to it.
		assertEquals(MARKET, shadowOf(main).getNextStartedActivity().getDataString());

		onlyBrowserFor(main, WEB);
		selectMenuItem(main, R.id.menu_item_rate);
		assertEquals(WEB, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuFeedbackOpensMailChooserOrToasts() {
		PlayItMainActivity main = startMain();
		selectMenuItem(main, R.id.menu_item_feedback);
		// Feedback starts a chooser, with the mail intent carried in its EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("PlayIt Feedback, v1.0 (#1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("OS: Android"));

		// checkActivities(true) makes unresolvable intents fail, and with no mail app registered
		// the no_email_client toast is expected.
		shadowOf(main.getApplication()).checkActivities(true);
		selectMenuItem(main, R.id.menu_item_feedback);
		assertEquals(main.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuShareAppCarriesStoreLink() {
		PlayItMainActivity main = startMain();
		selectMenuItem(main, R.id.menu_item_share_app);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(WEB));
	}
}
