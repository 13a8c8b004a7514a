/*
 * Drives the stocks screen: it lists the stored rows, taps one, and runs the update against
 * MarketDataServer, against a canned reply, or with nothing on the port. stored reads a column
 * straight from the database through a new DatabaseHelper. The tests therefore check what
 * storeStockData wrote, not only what the list shows.
 */
package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rkdstub.MarketDataServer;

@RunWith(RobolectricTestRunner.class)
public class StocksTest {
	static String rowText(ListView list, int position, int label) {
		// getChildAt counts only views the list has laid out, so callers run populateItems first.
		return ((TextView) list.getChildAt(position).findViewById(label)).getText().toString();
	}

	@Test
	public void listsStoredStocksAndTapOpensTheirDetails() {
		stocks screen = Robolectric.buildActivity(stocks.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// The table starts with two rows, GE.N then MCD.N.
		assertEquals(2, list.getChildCount());
		assertEquals("General Electric", rowText(list, 0, R.id.labelStockCompanyName));
		assertEquals("MCD.N", rowText(list, 1, R.id.labelStockCode));

		shadowOf(list).performItemClick(1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(stockdetails.class.getName(), started.getComponent().getClassName());
		assertEquals("MCD.N", started.getStringExtra("SDStockCode"));
	}

	static String stored(String code, String column) {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT " + column + " FROM stocks WHERE StockCode = ?", new String[] {code});
		// Assumes the code has a row; on an empty cursor moveToFirst fails and getString then
		// throws.
		c.moveToFirst();
		String value = c.getString(0);
		c.close();
		db.close();
		return value;
	}

	@Test
	public void updateFillsRowsAndDetailsFromTheService() throws Exception {
		MarketDataServer server = MarketDataTest.startService("streetapps-password");
		stocks screen = Robolectric.buildActivity(stocks.class).setup().get();
		try {
			// A space, not the disconnect text, means both replies were stored and the list
			// requeried.
			assertEquals(" ", MarketDataTest.press(screen, R.id.ButtonStockPriceUpdate));
		} finally {
			server.stop();
		}
		ListView list = (ListView) screen.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// The row shown and the table both hold the quote. StockPE and StockBusSum come from the
		// fundamentals reply, so both replies were applied.
		assertEquals("171.85", rowText(list, 0, R.id.labelStockPriceLast));
		assertEquals("171.85", stored("GE.N", "StockPriceLast"));
		assertEquals("29.85", stored("GE.N", "StockPE"));
		assertEquals("Runs and franchises fast-food restaurants.", stored("MCD.N", "StockBusSum"));

		stockdetails details = StockDetailsTest.open("GE.N");
		assertEquals("171.85", MarketDataTest.text(details, R.id.TextViewSDPriceLast));
		assertEquals("29.85", MarketDataTest.text(details, R.id.TextViewSDPE));
		assertEquals("NA", MarketDataTest.text(StockDetailsTest.open("MCD.N"), R.id.TextViewSDPE));
	}

	@Test
	public void updateWithTheServiceStoppedOrUnreadableReportsItAndKeepsTheRows() throws Exception {
		stocks screen = Robolectric.buildActivity(stocks.class).setup().get();
		// Nothing listens on the port yet, so the first press fails to connect.
		assertEquals(MarketDataTest.DISCONNECTED, MarketDataTest.press(screen, R.id.ButtonStockPriceUpdate));
		// The second press connects but gets a reply that does not parse.
		HttpServer canned = MarketDataTest.reply("not a quotes reply");
		try {
			assertEquals(MarketDataTest.DISCONNECTED, MarketDataTest.press(screen, R.id.ButtonStockPriceUpdate));
		} finally {
			canned.stop(0);
		}
		ListView list = (ListView) screen.findViewById(R.id.list);
		shadowOf(list).populateItems();
		// Both failures leave the rows as they were, and "0" is what the table holds for price and
		// PE before any update.
		assertEquals("0", rowText(list, 0, R.id.labelStockPriceLast));
		assertEquals("0", stored("GE.N", "StockPE"));
	}
}
