package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rkdstub.MarketDataServer;

/** The metal and foreign-currency screens against the service replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MarketDataTest {
	static final String DISCONNECTED = "Network disconnected, please try again later.";
	private MarketDataServer server;

	/** Starts the replacement with the account and port that res/xml/credentials.xml gives. */
	static MarketDataServer startService(String password) throws Exception {
		return new MarketDataServer(18089, "streetapps", password, new File("stubs"));
	}

	/** Lets the screen's worker thread, then its handler, run until they set the selection view. */
	static String selectionAfterWorker(Activity screen) throws InterruptedException {
		TextView selection = (TextView) screen.findViewById(R.id.selection);
		for (int i = 0; i < 200 && selection.getText().length() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return selection.getText().toString();
	}

	/**
	 * Presses button, then returns what the worker that it starts shows in the selection view. A
	 * handler runs only when the test idles the main looper, so clearing the view after the press
	 * loses nothing.
	 */
	static String press(Activity screen, int button) throws InterruptedException {
		screen.findViewById(button).performClick();
		((TextView) screen.findViewById(R.id.selection)).setText("");
		return selectionAfterWorker(screen);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@After
	public void stopService() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void metalShowsTheFilesPricesThenReportsAStoppedService() throws Exception {
		server = startService("streetapps-password");
		metal screen = Robolectric.buildActivity(metal.class).setup().get();
		selectionAfterWorker(screen);
		assertEquals("2650.40", text(screen, R.id.TextViewGoldPrice));
		assertEquals("31.25", text(screen, R.id.TextViewSilverPrice));
		assertEquals("942.10", text(screen, R.id.TextViewPlatinumPrice));
		assertEquals("985.60", text(screen, R.id.TextViewPalladiumPrice));

		server.stop();
		server = null;
		assertEquals(DISCONNECTED, press(screen, R.id.ButtonMetalPriceUpdate));
	}

	@Test
	public void foreignCurrencyShowsQuotedAndCrossRates() throws Exception {
		server = startService("streetapps-password");
		foreigncurrency screen = Robolectric.buildActivity(foreigncurrency.class).setup().get();
		selectionAfterWorker(screen);
		assertEquals("1.0850  ", text(screen, R.id.TextViewEURUSD));
		assertEquals("84.80  ", text(screen, R.id.TextViewUSDINR));
		DecimalFormat rate = new DecimalFormat("0.0000");
		assertEquals(rate.format(1.0850 * 150.20) + "  ", text(screen, R.id.TextViewEURJPY));
		assertEquals(rate.format(1.0850 / 1.2700) + "  ", text(screen, R.id.TextViewEURGBP));
		assertEquals(rate.format(150.20 / 1.3600) + "  ", text(screen, R.id.TextViewCADJPY));
	}

	@Test
	public void wrongCredentialsGetNoToken() throws Exception {
		server = startService("another-password");
		about screen = Robolectric.buildActivity(about.class).setup().get();
		assertNull(new RkdService(screen).getToken());
	}
}
