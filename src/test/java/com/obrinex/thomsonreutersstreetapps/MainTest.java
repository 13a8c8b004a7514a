/*
 * Builds each screen through its full Robolectric lifecycle, clicks a button and checks the Intent
 * it starts. assertStarted reads the next start recorded on the activity's shadow and compares
 * class names.
 */
package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app's launcher activity, as the README's start command does, and walks its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	static void assertStarted(Activity from, Class<?> expected) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
	}

	@Test
	public void eachIndexButtonOpensItsScreen() {
		main home = Robolectric.buildActivity(main.class).setup().get();
		int[] buttons = {R.id.ImageButtonStocks, R.id.ImageButtonForeignCurrency, R.id.ImageButtonMetal, R.id.ImageButtonTest2};
		Class<?>[] screens = {stocks.class, foreigncurrency.class, metal.class, about.class};
		// The arrays pair by index, and each click is checked before the next, since
		// getNextStartedActivity hands back the starts in order.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertStarted(home, screens[i]);
		}
	}

	@Test
	public void aboutButtonGoesHome() {
		about screen = Robolectric.buildActivity(about.class).setup().get();
		// The about screen's home button has the id ButtonMetalPriceUpdate, so that is the view
		// clicked.
		screen.findViewById(R.id.ButtonMetalPriceUpdate).performClick();
		assertStarted(screen, main.class);
	}
}
