/*
 * Checks DataBaseHandler on a fresh database. Rows come back in save order, and a title containing
 * quotes is matched exactly rather than by prefix. Deleting by title removes only that row, and
 * the others keep their link and image source.
 */
package com.veltetor.app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veltetor.app.models.PlayItMainModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

	@Test
	public void savesInOrderAndGoesByTitle() {
		DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
		// A title with both kinds of quote checks that matching goes through bound arguments and
		// round-trips unchanged.
		db.addVideo(new PlayItMainModel("It's \"quoted\"", "q1", "http://127.0.0.1/q1.png"));
		db.addVideo(new PlayItMainModel("Middle", "m2", "http://127.0.0.1/m2.png"));
		db.addVideo(new PlayItMainModel("Last", "l3", "http://127.0.0.1/l3.png"));
		assertTrue(db.checkIfExist("It's \"quoted\""));
		// "It's" is only a prefix of the stored title and must not match, since "title = ?"
		// compares the whole value.
		assertFalse(db.checkIfExist("It's"));

		db.deleteVideo("Middle");
		List<PlayItMainModel> videos = db.getAllInfos();
		assertEquals(2, videos.size());
		assertEquals("It's \"quoted\"", videos.get(0).getT_title());
		assertEquals("q1", videos.get(0).getT_link());
		assertEquals("http://127.0.0.1/q1.png", videos.get(0).getT_img_src());
		assertEquals("Last", videos.get(1).getT_title());
	}
}
