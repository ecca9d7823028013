/*
 * Covers the Play later tab. It reloads from DataBaseHandler when resumed or selected, shows its
 * empty-state view only when there are no rows, and offers share, watch and remove from its item
 * dialog. The last test builds PlayItListsAdapter directly, checking that a row's icon follows
 * whether the title, as displayed after HTML decoding, is saved.
 */
package com.veltetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.app.adapters.PlayItListsAdapter;
import com.veltetor.app.helpers.DataBaseHandler;
import com.veltetor.app.models.PlayItMainModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Play later tab, its item dialog and the rows' icons. */
public class PlayItVideosLaterFragmentTest extends PlayItTestBase {
	/**
	 * Built from the application context, this handler opens the same "playit" database the
	 * fragments use.
	 */
	DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Finds the Play later fragment by FragmentPagerAdapter's tag for page 1.
	 */
	static PlayItVideosLaterFragment laterTab(PlayItMainActivity main) {
		return (PlayItVideosLaterFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
	}

	static String title(ListView list, int position) {
		return ((PlayItMainModel) list.getAdapter().getItem(position)).getT_title();
	}

	@Test
	public void reloadsWhenCountChangesAndShowsButtonOnlyWhenEmpty() throws Exception {
		ActivityController<PlayItMainActivity> controller = Robolectric
				.buildActivity(PlayItMainActivity.class).setup();
		final PlayItVideosLaterFragment later = laterTab(controller.get());
		// With an empty table, the empty-state view starts out visible.
		assertEquals(View.VISIBLE, later.pi_videos_later_no_item.getVisibility());

		db.addVideo(new PlayItMainModel("First", "f1", null));
		db.addVideo(new PlayItMainModel("Second", "s2", null));
		// Rows written behind the fragment's back appear only after pause and resume make it
		// reload. The adapter may be null until then, hence the null check in the wait.
		controller.pause().resume();
		final ListView list = later.pi_videos_later_fragment_ListView;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("First", title(list, 0));
		assertEquals("Second", title(list, 1));
		assertEquals(View.GONE, later.pi_videos_later_no_item.getVisibility());

		// A third row is added without a resume, so selecting page 1 alone must trigger the
		// reload.
		db.addVideo(new PlayItMainModel("Third", "t3", null));
		((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(1);
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	@Test
	public void itemDialogSharesWatchesAndRemoves() throws Exception {
		// Rows are saved before startMain so the very first load sees them.
		db.addVideo(new PlayItMainModel("First", "f1", null));
		db.addVideo(new PlayItMainModel("Second", "s2", null));
		PlayItMainActivity main = startMain();
		final ListView list = laterTab(main).pi_videos_later_fragment_ListView;
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);

		list.performItemClick(row, 0, 0);
		assertEquals("First", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Neutral is Share. The chooser's EXTRA_INTENT text must contain watch?v=f1 and the store
		// link.
		clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("watch?v=f1, shared from "
				+ PlayItMainActivity.marketURL));

		// With only a browser able to open the watch URL, the player intent fails. The
		// no_youtube_app toast shows and the watch URL is started instead.
		onlyBrowserFor(main, "http://www.youtube.com/watch?v=f1");
		list.performItemClick(row, 0, 0);
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.no_youtube_app), ShadowToast.getTextOfLatestToast());
		assertEquals("http://www.youtube.com/watch?v=f1",
				shadowOf(main).getNextStartedActivity().getDataString());

		list.performItemClick(row, 0, 0);
		// Negative removes the row. The list is then expected to reload down to one row, with
		// "Second" left.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.removed_list), ShadowToast.getTextOfLatestToast());
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Second", title(list, 0));
	}

	@Test
	public void rowIconShowsWhetherTheShownTitleIsSaved() {
		// The database holds "Rock & Roll" while the model holds "Rock &amp; Roll". The row shows
		// the decoded text, finds it saved and gets the remove icon, while "Jazz" gets the plain
		// one.
		db.addVideo(new PlayItMainModel("Rock & Roll", "r1", null));
		PlayItMainActivity main = startMain();
		PlayItListsAdapter adapter = new PlayItListsAdapter(main, 0, Arrays.asList(
				new PlayItMainModel("Rock &amp; Roll", "r1", null),
				new PlayItMainModel("Jazz", "j1", null)));
		View saved = adapter.getView(0, null, null);
		assertEquals("Rock & Roll", ((TextView) saved.findViewById(R.id.pili_vdo_name)).getText().toString());
		assertEquals(R.drawable.ic_play_later_remove, PlayItVideosFragmentTest.iconOf(saved));
		assertEquals(R.drawable.ic_play_later, PlayItVideosFragmentTest.iconOf(adapter.getView(1, null, null)));
	}
}
