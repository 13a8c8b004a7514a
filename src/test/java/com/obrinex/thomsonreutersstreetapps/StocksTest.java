package com.obrinex.thomsonreutersstreetapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StocksTest {
	static String rowText(ListView list, int position, int label) {
		return ((TextView) list.getChildAt(position).findViewById(label)).getText().toString();
	}

	@Test
	public void listsStoredStocksAndTapOpensTheirDetails() {
		stocks screen = Robolectric.buildActivity(stocks.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		shadowOf(list).populateItems();
		assertEquals(2, list.getChildCount());
		assertEquals("General Electric", rowText(list, 0, R.id.labelStockCompanyName));
		assertEquals("MCD.N", rowText(list, 1, R.id.labelStockCode));

		shadowOf(list).performItemClick(1);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(stockdetails.class.getName(), started.getComponent().getClassName());
		assertEquals("MCD.N", started.getStringExtra("SDStockCode"));
	}
}
