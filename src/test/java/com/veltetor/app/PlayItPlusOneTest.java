/*
 * Checks that the "+1" menu item on the Play later page starts PlayItPlusOne, and that the button
 * there opens the web store link when clicked. startMain runs first, so that
 * PlayItMainActivity.marketURL has been built before the +1 screen's onResume reads it.
 */
package com.veltetor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Play later tab's "+1" menu and the +1 screen. */
public class PlayItPlusOneTest extends PlayItTestBase {

	@Test
	public void plusOneMenuOfPlayLaterTabOpensPlusOneScreen() {
		PlayItMainActivity main = startMain();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		PlayItMainActivityTest.selectMenuItem(main, R.id.menu_item_add_plus_one);
		assertEquals(PlayItPlusOne.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void plusOneButtonIsSetUpWithStoreLink() {
		startMain();
		PlayItPlusOne plusOne = Robolectric.buildActivity(PlayItPlusOne.class).setup().get();
		Button button = (Button) plusOne.findViewById(R.id.plus_one_button);
		assertEquals("+1", button.getText().toString());
		button.performClick();
		assertEquals(PlayItMainActivityTest.WEB, shadowOf(plusOne).getNextStartedActivity().getDataString());
	}
}
