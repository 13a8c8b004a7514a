/*
 * Shows one stock's stored quote and fundamentals on a details screen. onCreate opens a writable
 * database, reads the stock code from the launching intent, queries the stocks table for that code
 * and copies the row's columns into static string fields. onDisplayStockDetails then reads only
 * those fields to fill the text views, formatting numbers and colouring the change figures.
 * Because the fields are static, they are shared by every instance and keep the last loaded
 * values. onDestroy closes the database that onCreate opened.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DecimalFormat;

public class stockdetails extends Activity{
	private String responseString = null;
	private SQLiteDatabase db = null;
	/**
	 * Every value is kept as the raw column string; parsing and formatting happen only at display
	 * time.
	 */
	private static String sSDStockCode, sSDStockCompanyName;
	private static String sSDStockPriceLast, sSDStockNetChange, sSDStockPriceHigh, sSDStockPriceLow;
	private static String sSDStockUpdateDate, sSDStockUpdateTime;
	private static String sSDStockPriceAsk, sSDStockPriceBid, sSDStockPriceClose;
	private static String sSDStockVolume, sSDStockYield;
	private static String sSDStockPrice52High, sSDStockPrice52Low, sSDStockPE, sSDStockPB;
	private static String sSDStockEPS, sSDStockDIVS, sSDStockVol10Avg, sSDStockMkCap;
	private static String sSDStockRevenue, sSDStockNetIncomePB, sSDStockEBITDA, sSDStockFinSum, sSDStockBusSum;
	private static RkdService service;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockdetails);
		DatabaseHelper dbhelper = new DatabaseHelper(this);
		db = dbhelper.getWritableDatabase();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry an SDStockCode extra, since it is the only key read and
		// it drives the query.
		sSDStockCode = extras.getString("SDStockCode");
		
		//Query stock details from database
		Cursor c = db.rawQuery("SELECT _ID, " +
				"StockCode, StockCompanyName, StockPriceLast, StockNetChange, " +
				"StockPriceHigh, StockPriceLow, StockUpdateDate, StockUpdateTime, " +
				"StockPriceAsk, StockPriceBid, StockPriceClose, StockVolume, StockYield, " +
				"StockPrice52High, StockPrice52Low, StockPE, StockPB, StockEPS, StockDIVS, " +
				"StockVol10Avg, StockMkCap, StockRevenue, StockNetIncomePB, StockEBITDA, " +
				"StockFinSum, StockBusSum " +
				"FROM stocks " +
				"WHERE StockCode = ?  ", new String[] { String.valueOf(sSDStockCode) });
		// With no matching row, the cursor is already past the end, so the loop never runs and the
		// static fields keep whatever an earlier load left, or null on first use.
		c.moveToFirst();
		//initialise the arrays to store the data in
		String[] items = new String[c.getCount()];
		int tempcount = 0;
		// If several rows share the code, each one overwrites the fields, so the last row wins;
		// items gets that row's StockCode at position tempcount.
		while (c.isAfterLast() == false) {
			items[tempcount] = c.getString(1);
			// Column indexes follow the SELECT order, where 0 is _ID and 1 is StockCode, so adding
			// or reordering columns in the query means shifting every index here.
			sSDStockCompanyName = c.getString(2);
			sSDStockPriceLast = c.getString(3);
			sSDStockNetChange = c.getString(4);
			sSDStockPriceHigh = c.getString(5);
			sSDStockPriceLow = c.getString(6);
			sSDStockUpdateDate = c.getString(7);
			sSDStockUpdateTime = c.getString(8);
			sSDStockPriceAsk = c.getString(9);
			sSDStockPriceBid = c.getString(10);
			sSDStockPriceClose = c.getString(11);
			sSDStockVolume = c.getString(12);
			sSDStockYield = c.getString(13);
			sSDStockPrice52High = c.getString(14);
			sSDStockPrice52Low = c.getString(15);
			sSDStockPE = c.getString(16);
			sSDStockPB = c.getString(17);
			sSDStockEPS = c.getString(18);
			sSDStockDIVS = c.getString(19);
			sSDStockVol10Avg = c.getString(20);
			sSDStockMkCap = c.getString(21);

			sSDStockRevenue = c.getString(22);
			sSDStockNetIncomePB = c.getString(23);
			sSDStockEBITDA = c.getString(24);
			sSDStockFinSum = c.getString(25);
			sSDStockBusSum = c.getString(26);
			
			c.moveToNext();
			tempcount++;
		}
		//close database cursor
		c.close();
		//display stock detail information
		this.onDisplayStockDetails();
		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        writeLog("Stock Detail - Destroy");
        // Closes the handle from onCreate, so the database stays open for the activity's whole
        // lifetime.
        db.close();
    }
	
	public void onDisplayStockDetails(){
		final DecimalFormat df4 = new DecimalFormat("0.0000");
		// Two decimal places, so 12.3456 becomes "12.35".
		final DecimalFormat df2 = new DecimalFormat("0.00");

		//display key info
		TextView TVSDCompanyName = (TextView) findViewById(R.id.TextViewSDCompanyName);
		TVSDCompanyName.setText(sSDStockCompanyName + " (" + sSDStockCode + ")");

		TextView TVSDPriceLast = (TextView) findViewById(R.id.TextViewSDPriceLast);
		TVSDPriceLast.setText(sSDStockPriceLast);
		// A negative net change turns this red, and zero or positive turns it green; the two lines
		// below use the same rule.
		TVSDPriceLast.setTextColor(Double.parseDouble(sSDStockNetChange) < 0 ? Color.RED : Color.GREEN);

		TextView TVSDNetChange = (TextView) findViewById(R.id.TextViewSDNetChange);
		// The plus sign is added only for a strictly positive change, so "0.25" shows "+0.25", a
		// negative value keeps its own minus, and zero gets no sign.
		TVSDNetChange.setText((Double.parseDouble(sSDStockNetChange) <= 0 ? "" : "+")+ sSDStockNetChange);
		TVSDNetChange.setTextColor(Double.parseDouble(sSDStockNetChange) < 0 ? Color.RED : Color.GREEN);

		TextView TVSDPercentChange = (TextView) findViewById(R.id.TextViewSDPercentChange);
		// The change is taken relative to the last price, not the close: a net change of 0.50 on a
		// last price of 10.00 gives 5.00%.
		double dSDStockPercentageChange = 100* Double.parseDouble(sSDStockNetChange) / Double.parseDouble(sSDStockPriceLast);
		TVSDPercentChange.setText(df2.format( dSDStockPercentageChange ) + "%");
		TVSDPercentChange.setTextColor(Double.parseDouble(sSDStockNetChange) < 0 ? Color.RED : Color.GREEN);

		TextView TVSDHigh = (TextView) findViewById(R.id.TextViewSDHigh);
		// High, low, bid, ask, close and volume are shown exactly as stored, while the 52-week
		// figures below are reformatted to two places.
		TVSDHigh.setText(sSDStockPriceHigh);

		TextView TVSDLow = (TextView) findViewById(R.id.TextViewSDLow);
		TVSDLow.setText(sSDStockPriceLow);

		TextView TVSDBid = (TextView) findViewById(R.id.TextViewSDBid);
		TVSDBid.setText(sSDStockPriceBid);

		TextView TVSDAsk = (TextView) findViewById(R.id.TextViewSDAsk);
		TVSDAsk.setText(sSDStockPriceAsk);

		TextView TVSDClose = (TextView) findViewById(R.id.TextViewSDClose);
		TVSDClose.setText((sSDStockPriceClose));

		TextView TVSDYield = (TextView) findViewById(R.id.TextViewSDYield);
		// The yield is shown as stored with "%" appended, without rounding.
		TVSDYield.setText(sSDStockYield + "%");

		TextView TVSDVol = (TextView) findViewById(R.id.TextViewSDVolume);
		TVSDVol.setText((sSDStockVolume));

		//display more info
		TextView TVSD52wkHigh = (TextView) findViewById(R.id.TextViewSD52wkHigh);
		TVSD52wkHigh.setText(df2.format( Double.parseDouble(sSDStockPrice52High) ));

		TextView TVSD52wkLow = (TextView) findViewById(R.id.TextViewSD52wkLow);
		TVSD52wkLow.setText(df2.format( Double.parseDouble(sSDStockPrice52Low) ));

		TextView TVSDPE = (TextView) findViewById(R.id.TextViewSDPE);
		// indexOf must be greater than 0, so "99999." only counts when at least one character
		// comes before it: "-99999.0" or "199999.00" shows NA, but a value starting with "99999."
		// reaches parseDouble instead.
		if(sSDStockPE.indexOf("99999.")>0){
			TVSDPE.setText("NA");
		}else{
			TVSDPE.setText(df2.format( Double.parseDouble(sSDStockPE) ));
		}

		TextView TVSDPB = (TextView) findViewById(R.id.TextViewSDPB);
		TVSDPB.setText(df2.format( Double.parseDouble(sSDStockPB) ));

		TextView TVSDEPS = (TextView) findViewById(R.id.TextViewSDEPS);
		TVSDEPS.setText(df2.format( Double.parseDouble(sSDStockEPS) ));

		TextView TVSDDivPS = (TextView) findViewById(R.id.TextViewSDDivPS);
		TVSDDivPS.setText(df2.format( Double.parseDouble(sSDStockDIVS) ));

		TextView TVSDVol10dAvg = (TextView) findViewById(R.id.TextViewSDVol10dAvg);
		TVSDVol10dAvg.setText((sSDStockVol10Avg));

		TextView TVSDMktCap = (TextView) findViewById(R.id.TextViewSDMktCap);
		//display millions 
		TVSDMktCap.setText(df2.format( Double.parseDouble(sSDStockMkCap)) + "M");

		//display more financial data info
		TextView TVSDRev = (TextView) findViewById(R.id.TextViewSDRev);
		// Revenue uses the same position-sensitive NA check as P/E before being shown in millions.
		if(sSDStockRevenue.indexOf("99999.")>0){
			TVSDRev.setText("NA");
		}else{
			TVSDRev.setText(df2.format( Double.parseDouble(sSDStockRevenue) ) + "M");
		}
		

		TextView TVSDNetIncome = (TextView) findViewById(R.id.TextViewSDNetIncome);
		TVSDNetIncome.setText(df2.format( Double.parseDouble(sSDStockNetIncomePB) ) + "M");

		TextView TVSDEBITDA = (TextView) findViewById(R.id.TextViewSDEBITDA);
		// EBITDA gets the same NA check; net income above is parsed with no such check.
		if(sSDStockEBITDA.indexOf("99999.")>0){
			TVSDEBITDA.setText("NA");
		}else{
			TVSDEBITDA.setText(df2.format( Double.parseDouble(sSDStockEBITDA) ) + "M");
		}

		TextView TVSDFinSum = (TextView) findViewById(R.id.TextViewSDFinancialSummary);
		// Both summaries are free text and are shown unchanged.
		TVSDFinSum.setText(sSDStockFinSum);

		TextView TVSDBusSum = (TextView) findViewById(R.id.TextViewSDBusinessSummary);
		TVSDBusSum.setText(sSDStockBusSum);

	}
	
	private void writeLog(String msg){
    }

}
