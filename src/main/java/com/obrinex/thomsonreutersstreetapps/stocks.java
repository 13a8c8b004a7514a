package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists every stored stock, one stockrow each; a tap on a row opens its details.
 */
public class stocks extends Activity {
	private SQLiteDatabase db = null;
	private Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock);
		db = (new DatabaseHelper(this)).getWritableDatabase();

		cursor = db.rawQuery("SELECT _id, StockCompanyName, StockCode, StockPriceLast, StockNetChange, " +
				"StockPriceHigh, StockPriceLow, StockUpdateDate, StockUpdateTime FROM stocks", null);
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.stockrow, cursor,
				new String[] {"StockCompanyName", "StockCode", "StockPriceLast", "StockNetChange",
						"StockPriceHigh", "StockPriceLow", "StockUpdateDate", "StockUpdateTime"},
				new int[] {R.id.labelStockCompanyName, R.id.labelStockCode, R.id.labelStockPriceLast,
						R.id.labelStockNetChange, R.id.labelStockPriceHigh, R.id.labelStockPriceLow,
						R.id.labelStockUpdateDate, R.id.labelStockUpdateTime});
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cursor.close();
		db.close();
	}

	private AdapterView.OnItemClickListener itemClickedListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.setClass(stocks.this, stockdetails.class);
			intent.putExtra("SDStockCode", c.getString(c.getColumnIndex("StockCode")));
			startActivity(intent);
		}
	};
}
