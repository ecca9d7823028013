/*
 * Exercises the Videos tab against the served feed. The list fills with three rows, and row 1
 * shows its title, the play-later icon and a loaded thumbnail. Two Play later clicks then save the
 * video and remove it again. A second test points the feed at a port with nothing listening and
 * expects the feed_error toast and an empty list.
 */
package com.veltetor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetor.app.helpers.DataBaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** The Videos tab, read from the feed replacement of stubs/. */
public class PlayItVideosFragmentTest extends PlayItTestBase {
	static final String TITLE = "Ten Minute Morning Stretch";

	/**
	 * Returns the resource id the row's play-later drawable was created from, which tells
	 * ic_play_later apart from ic_play_later_remove.
	 */
	static int iconOf(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.pili_vdo_wl)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void listsFeedAndPlayLaterSavesThenRemoves() throws Exception {
		PlayItMainActivity main = startMain();
		final ListView list = (ListView) main.findViewById(R.id.pi_videos_fragment_ListView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		final View row = list.getAdapter().getView(1, null, list);
		assertEquals(TITLE, ((TextView) row.findViewById(R.id.pili_vdo_name)).getText().toString());
		assertEquals(R.drawable.ic_play_later, iconOf(row));
		final ImageView thumbnail = (ImageView) row.findViewById(R.id.pili_vdo_image);
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != null);

		// A second handler on the same database name reads back what the fragment wrote.
		DataBaseHandler db = new DataBaseHandler(main);
		// The click opens the dialog at once, and its negative button is Play later.
		list.performItemClick(row, 1, 1);
		assertEquals(TITLE, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(db.checkIfExist(TITLE));
		assertEquals("pL8nW3kYt5e", db.getAllInfos().get(0).getT_link());
		assertNotNull(db.getAllInfos().get(0).getT_img_src());
		// A freshly built row reads the saved state again, so it must now carry the remove icon.
		assertEquals(R.drawable.ic_play_later_remove, iconOf(list.getAdapter().getView(1, null, list)));

		list.performItemClick(row, 1, 1);
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(db.checkIfExist(TITLE));
		assertEquals(main.getString(R.string.removed_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadableFeedShowsMessageAndStaysEmpty() throws Exception {
		// Binding and then closing a ServerSocket yields a port with nothing listening. The
		// connection fails, and ReadFeed's exception turns into the error toast.
		try (ServerSocket closed = new ServerSocket(0)) {
			setFeedUrl("http://127.0.0.1:" + closed.getLocalPort());
		}
		final PlayItMainActivity main = startMain();
		waitFor(() -> main.getString(R.string.feed_error).equals(ShadowToast.getTextOfLatestToast()));
		ListView list = (ListView) main.findViewById(R.id.pi_videos_fragment_ListView);
		assertEquals(0, list.getAdapter().getCount());
	}
}
