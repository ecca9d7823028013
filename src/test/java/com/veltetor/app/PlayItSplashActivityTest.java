/*
 * Follows the launch path. The package's launcher intent opens the splash, which starts the main
 * screen after 1.5 seconds of looper time and then finishes. The main screen's Videos list then
 * fills from the served feed. The other tests check that a splash finished early starts nothing,
 * and that a recreated splash starts the main screen only once.
 */
package com.veltetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash and the README's start: from the launcher activity into the main screen. */
public class PlayItSplashActivityTest extends PlayItTestBase {

	@Test
	public void launcherShowsLogoThenOpensMainScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.veltetor.app");
		PlayItSplashActivity splash = Robolectric
				.buildActivity(PlayItSplashActivity.class, launch).setup().get();
		ImageView logo = (ImageView) splash.findViewById(R.id.main_imageView);
		assertNotNull(logo.getDrawable());

		// idleFor moves the looper clock ahead 1500 ms, running every post delayed up to then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(PlayItMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		final PlayItMainActivity main = Robolectric
				.buildActivity(PlayItMainActivity.class, next).setup().get();
		final ListView videos = (ListView) main.findViewById(R.id.pi_videos_fragment_ListView);
		// Three rows, the item count of the feed file the test base serves.
		waitFor(() -> videos.getAdapter().getCount() == 3);
	}

	@Test
	public void splashLeftEarlyOpensNothing() {
		ActivityController<PlayItSplashActivity> splash = Robolectric
				.buildActivity(PlayItSplashActivity.class).setup();
		splash.get().finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void rotatedSplashOpensMainOnce() {
		// recreate() acts like a rotation. The application shadow collects starts from both
		// instances, so a null on the second read shows exactly one start happened.
		Robolectric.buildActivity(PlayItSplashActivity.class).setup().recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
