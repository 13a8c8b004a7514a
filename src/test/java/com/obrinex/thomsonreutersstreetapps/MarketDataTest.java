/*
 * Drives the metal and foreign-currency screens against a local HTTP service on port 18089. That
 * service is either MarketDataServer, reading the data files under stubs, or one fixed body from
 * reply. Each screen begins a fetch on setup, so each test polls the selection view while idling
 * the main looper, which lets the worker's handler message run. stopService shuts whichever server
 * a test left open, freeing the port for the next.
 */
package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
	/**
	 * The text both screens put in the selection view when a fetch fails, matched exactly.
	 */
	static final String DISCONNECTED = "Network disconnected, please try again later.";
	private MarketDataServer server;
	private HttpServer canned;

	/** Starts the replacement with the account and port that res/xml/credentials.xml gives. */
	static MarketDataServer startService(String password) throws Exception {
		// The data files are resolved from a folder named stubs under the working directory.
		return new MarketDataServer(18089, "streetapps", password, new File("stubs"));
	}

	/** Lets the screen's worker thread, then its handler, run until they set the selection view. */
	static String selectionAfterWorker(Activity screen) throws InterruptedException {
		TextView selection = (TextView) screen.findViewById(R.id.selection);
		// Up to 200 rounds of 25 ms, about five seconds: each sleep gives the worker time, and
		// each idle runs any message it posted. The loop stops at the first non-empty text, so a
		// success handler must set something, such as a space.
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

	/** Answers every request on the service's port, the token request too, with the same reply. */
	static HttpServer reply(String xml) throws IOException {
		// Binds the same loopback port as MarketDataServer, so a test stops one before starting
		// the other.
		HttpServer canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18089), 0);
		canned.createContext("/", exchange -> {
			byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		canned.start();
		return canned;
	}

	/** A quotes reply holding one Item a code, each followed by its Field elements. */
	static String quotes(String... codesAndFields) {
		String items = "";
		for (int i = 0; i < codesAndFields.length; i += 2) {
			// Arguments alternate code then fields, so quotes("XAU=X", f1, "XAG=X", f2) gives two
			// Items; the count must be even, or the last code reads past the end.
			items += "<Item><RequestKey Name=\"" + codesAndFields[i] + "\"/><Fields>" + codesAndFields[i + 1] + "</Fields></Item>";
		}
		return "<Response><ResponseData><RetrieveItem_Response_1><ItemResponse>" + items + "</ItemResponse></RetrieveItem_Response_1></ResponseData></Response>";
	}

	static String field(String name, String type, String value) {
		// The value sits in a child named after DataType: field("CF_LAST", "Double", "31.25")
		// gives a Double element holding 31.25 inside the Field.
		return "<Field Name=\"" + name + "\" DataType=\"" + type + "\"><" + type + ">" + value + "</" + type + "></Field>";
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@After
	public void stopService() {
		if (server != null) {
			server.stop();
		}
		if (canned != null) {
			canned.stop(0);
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

		// With the server stopped nothing listens on the port, so the next press gets no
		// connection and the screen reports it.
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
		// Cross rates are computed from the quoted ones at four places: 1.0850 × 150.20 gives
		// 162.9670 for EURJPY, and 1.0850 / 1.2700 gives 0.8543 for EURGBP.
		assertEquals(rate.format(1.0850 * 150.20) + "  ", text(screen, R.id.TextViewEURJPY));
		assertEquals(rate.format(1.0850 / 1.2700) + "  ", text(screen, R.id.TextViewEURGBP));
		assertEquals(rate.format(150.20 / 1.3600) + "  ", text(screen, R.id.TextViewCADJPY));
	}

	@Test
	public void wrongCredentialsGetNoToken() throws Exception {
		// Any password other than the one the server holds gets a 401 on the token request, so
		// getToken returns null and a later call returns __Fail, the value stocks checks for.
		server = startService("another-password");
		about screen = Robolectric.buildActivity(about.class).setup().get();
		RkdService service = new RkdService(screen);
		assertNull(service.getToken());
		assertEquals("__Fail", service.TriggerMethod(0, "QuotesService.svc", "RetrieveItem_1"));
	}

	@Test
	public void metalShowsThePricesAfterAnEmptyNameAndReportsAnUnreadableReply() throws Exception {
		// Only CF_NAME and CF_LAST are sent, and the name for XAU=X is empty; gold and silver
		// still fill, so one empty field does not stop the rest.
		canned = reply(quotes("XAU=X", field("CF_NAME", "String", "") + field("CF_LAST", "Double", "2650.40"),
				"XAG=X", field("CF_LAST", "Double", "31.25")));
		metal screen = Robolectric.buildActivity(metal.class).setup().get();
		selectionAfterWorker(screen);
		assertEquals("2650.40", text(screen, R.id.TextViewGoldPrice));
		assertEquals("31.25", text(screen, R.id.TextViewSilverPrice));

		canned.stop(0);
		// Not XML at all, so parsing fails and the screen has to report it as a disconnect.
		canned = reply("not a quotes reply");
		assertEquals(DISCONNECTED, press(screen, R.id.ButtonMetalPriceUpdate));
	}

	@Test
	public void foreignCurrencyGoesOnPastAnEmptyPrice() throws Exception {
		canned = reply(quotes("EUR=X", field("CF_LAST", "Double", ""), "JPY=X", field("CF_LAST", "Double", "150.20")));
		foreigncurrency screen = Robolectric.buildActivity(foreigncurrency.class).setup().get();
		selectionAfterWorker(screen);
		assertEquals("  ", text(screen, R.id.TextViewEURUSD));
		assertEquals("150.20  ", text(screen, R.id.TextViewUSDJPY));
		// EURJPY still comes out, as 150.2000: the USDJPY rate alone at four places.
		assertEquals("150.2000  ", text(screen, R.id.TextViewEURJPY));
	}

	@Test
	public void foreignCurrencyReportsAnUnreadableFirstReplyAndOutlivesAFault() throws Exception {
		canned = reply("not a quotes reply");
		// A body that does not parse is reported as a disconnect on the screen's very first fetch.
		assertEquals(DISCONNECTED, selectionAfterWorker(Robolectric.buildActivity(foreigncurrency.class).setup().get()));

		canned.stop(0);
		canned = reply("<Fault>token not issued here</Fault>");
		// A fault body parses as XML but holds no Items, so the screen counts the fetch as done
		// and shows its success space.
		assertEquals(" ", selectionAfterWorker(Robolectric.buildActivity(foreigncurrency.class).setup().get()));
	}
}
