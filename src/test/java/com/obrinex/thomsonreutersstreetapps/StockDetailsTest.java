/*
 * Writes chosen values into an existing row of the stocks table, then opens stockdetails with that
 * row's code and reads back how each figure is formatted and coloured. store only updates, so the
 * codes must already be in the table; GE.N and MCD.N are, as StocksTest counts.
 */
package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockDetailsTest {
	/**
	 * The code travels under SDStockCode, the key stocks sets when a row is tapped.
	 */
	static stockdetails open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), stockdetails.class).putExtra("SDStockCode", code);
		return Robolectric.buildActivity(stockdetails.class, intent).setup().get();
	}

	static TextView view(stockdetails screen, int id) {
		return (TextView) screen.findViewById(id);
	}

	private void store(String code, String last, String netChange, String pe, String revenue) {
		// An update, not an insert, so a code needs an existing row; every call also sets
		// StockMkCap to 1234.5.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("StockPriceLast", last);
		cv.put("StockNetChange", netChange);
		cv.put("StockPE", pe);
		cv.put("StockRevenue", revenue);
		cv.put("StockMkCap", "1234.5");
		db.update("stocks", cv, "StockCode = ?", new String[] {code});
		db.close();
	}

	@Test
	public void risingStockGetsPlusSignPercentAndNotAvailableFigures() {
		// Net change 0.25 on a last price of 25.00 gives 1.00%, so the percent is change over last
		// price times 100. The value -99999.99 marks a figure as not available and shows as NA.
		store("GE.N", "25.00", "0.25", "-99999.99", "-99999.99");
		stockdetails screen = open("GE.N");
		assertEquals("General Electric (GE.N)", MarketDataTest.text(screen, R.id.TextViewSDCompanyName));
		assertEquals("+0.25", MarketDataTest.text(screen, R.id.TextViewSDNetChange));
		assertEquals(Color.GREEN, view(screen, R.id.TextViewSDNetChange).getCurrentTextColor());
		assertEquals("1.00%", MarketDataTest.text(screen, R.id.TextViewSDPercentChange));
		assertEquals("NA", MarketDataTest.text(screen, R.id.TextViewSDPE));
		assertEquals("NA", MarketDataTest.text(screen, R.id.TextViewSDRev));
		// Market cap 1234.5 is shown to two places with an M suffix.
		assertEquals("1234.50M", MarketDataTest.text(screen, R.id.TextViewSDMktCap));
	}

	@Test
	public void fallingStockKeepsItsSignAndFormatsFigures() {
		store("MCD.N", "200.00", "-3.00", "24.5", "25000");
		stockdetails screen = open("MCD.N");
		assertEquals("-3.00", MarketDataTest.text(screen, R.id.TextViewSDNetChange));
		// A negative change turns the last price red, as a positive one turns the change green.
		assertEquals(Color.RED, view(screen, R.id.TextViewSDPriceLast).getCurrentTextColor());
		// -3.00 / 200.00 × 100 = -1.50; the minus comes from the change itself, and no plus sign
		// is added.
		assertEquals("-1.50%", MarketDataTest.text(screen, R.id.TextViewSDPercentChange));
		assertEquals("24.50", MarketDataTest.text(screen, R.id.TextViewSDPE));
		assertEquals("25000.00M", MarketDataTest.text(screen, R.id.TextViewSDRev));
	}
}
