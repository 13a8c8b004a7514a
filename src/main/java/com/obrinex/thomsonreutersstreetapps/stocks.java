/*
 * Keeps a live cursor over the stocks table behind the list from onCreate until onDestroy closes
 * it and the database. An update reads every StockCode and sends one quotes request and one
 * fundamentals request, both built by buildRequest with a single token. Each XML reply goes to
 * storeStockData, which maps Field names to columns through FIELD_COLUMNS and updates rows by
 * code. The worker thread shares db with the main thread and reports back only by an empty message
 * to one of two handlers. The refresh handler requeries the cursor so the list shows the new
 * values.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lists every stored stock, one stockrow each; a tap on a row opens its details. The update button
 * fetches quotes and fundamentals on a worker thread, writes them into the rows and refreshes the
 * list through handlers that run on the main thread.
 */
public class stocks extends Activity {
	/**
	 * Static, so every stocks instance shares one service; each onCreate replaces it with one
	 * built on the newest activity.
	 */
	private static RkdService service;
	private SQLiteDatabase db = null;
	/**
	 * Stays open for the activity's life; handlerRefreshStocks requeries it so the rows show what
	 * the worker wrote.
	 */
	private Cursor cursor;
	ProgressDialog myProgressDialog;
	TextView selection;

	/** Each field that the quotes or fundamentals service sends, beside the column of stocks it fills. */
	private static final String[][] FIELD_COLUMNS = {
		{"CF_NAME", "StockCompanyName"}, {"CF_LAST", "StockPriceLast"}, {"CF_NETCHNG", "StockNetChange"},
		{"CF_HIGH", "StockPriceHigh"}, {"CF_LOW", "StockPriceLow"}, {"CF_DATE", "StockUpdateDate"},
		{"CF_TIME", "StockUpdateTime"}, {"CF_ASK", "StockPriceAsk"}, {"CF_BID", "StockPriceBid"},
		{"CF_CLOSE", "StockPriceClose"}, {"CF_VOLUME", "StockVolume"}, {"CF_YIELD", "StockYield"},
		{"HIGH_52WK", "StockPrice52High"}, {"LOW_52WK", "StockPrice52Low"}, {"PE", "StockPE"}, {"PB", "StockPB"},
		{"EPS", "StockEPS"}, {"DIV_PS", "StockDIVS"}, {"VOL_10D_AVG", "StockVol10Avg"}, {"MKT_CAP", "StockMkCap"},
		{"REVENUE", "StockRevenue"}, {"NET_INCOME", "StockNetIncomePB"}, {"EBITDA", "StockEBITDA"},
		{"FIN_SUMMARY", "StockFinSum"}, {"BUS_SUMMARY", "StockBusSum"}};
	/**
	 * Colon-separated and placed as is in the request's Fields element. Only names listed in
	 * FIELD_COLUMNS are stored, so CF_CURRENCY, CF_EXCHNG, CF_LOTSIZE and CF_SOURCE are requested
	 * but dropped by storeStockData.
	 */
	private static final String QUOTE_FIELDS = "CF_ASK:CF_BID:CF_CLOSE:CF_CURRENCY:CF_DATE:CF_EXCHNG:CF_HIGH:CF_LAST:CF_LOTSIZE:CF_LOW:CF_NAME:CF_NETCHNG:CF_SOURCE:CF_TIME:CF_VOLUME:CF_YIELD";
	// Money figures in millions; a figure that is not available comes as "-99999.99".
	private static final String FUNDAMENTAL_FIELDS = "HIGH_52WK:LOW_52WK:PE:PB:EPS:DIV_PS:VOL_10D_AVG:MKT_CAP:REVENUE:NET_INCOME:EBITDA:FIN_SUMMARY:BUS_SUMMARY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock);
		db = (new DatabaseHelper(this)).getWritableDatabase();
		Button buttonStockPriceUpdate = (Button) findViewById(R.id.ButtonStockPriceUpdate);
		buttonStockPriceUpdate.setOnClickListener(buttonStockPriceUpdateListener);
		service = new RkdService(this);

		// _id must be selected because SimpleCursorAdapter requires that column; the fundamentals
		// columns are not read here.
		cursor = db.rawQuery("SELECT _id, StockCompanyName, StockCode, StockPriceLast, StockNetChange, " +
				"StockPriceHigh, StockPriceLow, StockUpdateDate, StockUpdateTime FROM stocks", null);
		// The from and to arrays pair by index, so a column added to one needs its view at the
		// same place in the other.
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
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
		cursor.close();
		db.close();
	}

	private AdapterView.OnItemClickListener itemClickedListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter's item is its cursor moved to the tapped row, so the code read here
			// belongs to that row; position 1 gives the second stored stock.
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.setClass(stocks.this, stockdetails.class);
			intent.putExtra("SDStockCode", c.getString(c.getColumnIndex("StockCode")));
			startActivity(intent);
		}
	};

	private View.OnClickListener buttonStockPriceUpdateListener = new View.OnClickListener() {
		public void onClick(View v) {
			onUpdateStocks();
		}
	};

	/**
	 * Built with the activity on the main thread, so the worker's message runs there, where views
	 * may be changed; the rows are left as they were.
	 */
	private Handler handlerNetworkDisconnect = new Handler() {
		@Override public void handleMessage(Message msg) {
			selection = (TextView) findViewById(R.id.selection);
			selection.setText("Network disconnected, please try again later.");
		}
	};

	private Handler handlerRefreshStocks = new Handler() {
		@Override public void handleMessage(Message msg) {
			selection = (TextView) findViewById(R.id.selection);
			// A single space rather than empty text, so success also visibly changes the view,
			// which MarketDataTest.press waits for.
			selection.setText(" ");
			cursor.requery();
		}
	};

	public void onUpdateStocks() {
		myProgressDialog = ProgressDialog.show(stocks.this, "", "Loading. Please wait...", true);
		new Thread() {
			public void run() {
				// Network calls, parsing and database writes all run on this worker; it reports
				// back only by which handler gets the message.
				boolean bResult = requestStockData();
				myProgressDialog.dismiss();
				if (bResult == false) {
					handlerNetworkDisconnect.sendEmptyMessage(0);
				} else {
					handlerRefreshStocks.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Returns false, leaving every row as it is, when either service returns "__Fail"; false too
	 * when either reply does not parse.
	 */
	private boolean requestStockData() {
		Cursor c = db.rawQuery("SELECT StockCode FROM stocks", null);
		// Sized by count before moving, so each row fills one slot; an empty table sends requests
		// with no RequestKey.
		String[] codes = new String[c.getCount()];
		for (int counter = 0; c.moveToNext(); counter++) {
			codes[counter] = c.getString(0);
		}
		c.close();
		String token = service.getToken();
		String quotes = service.getQuotesServiceResponse(buildRequest("QuotesRequestOfRetrieveItem_Request_1",
				"RetrieveItem_Request_1", token, QUOTE_FIELDS, codes));
		String fundamentals = service.getFundamentalsServiceResponse(buildRequest("FundamentalsRequestOfGetSnapshotReports_Request_1",
				"GetSnapshotReports_Request_1", token, FUNDAMENTAL_FIELDS, codes));
		if (quotes.equals("__Fail") || fundamentals.equals("__Fail")) {
			return false;
		}
		// The non-short-circuit & stores the fundamentals even when the quotes reply does not
		// parse, then returns false if either failed.
		return storeStockData(quotes) & storeStockData(fundamentals);
	}

	/** The elements of metal.java's quote request, without its default namespaces, a RequestKey a code. */
	private String buildRequest(String root, String request, String token, String fields, String[] codes) {
		String requestString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		requestString += "\n" + "<" + root + " xmlns:c=\"http://www.reuters.com/ns/2009/04/07/webservices/rkdrest/Common\">";
		requestString += "\n" + "  <c:Application>streetapps</c:Application>";
		requestString += "\n" + "  <c:AuthorizationToken>" + token + "</c:AuthorizationToken>";
		requestString += "\n" + "<RequestData>";
		requestString += "\n" + "<" + request + ">";
		requestString += "\n" + "  <ItemRequest Scope=\"List\">";
		requestString += "\n" + "    <Fields>" + fields + "</Fields>";
		// One RequestKey per code in table order: codes GE.N and MCD.N give two lines.
		for (String code : codes) {
			requestString += "\n" + "    <RequestKey Name=\"" + code + "\" Service=\"\" NameType=\"RIC\" />";
		}
		requestString += "\n" + "  </ItemRequest>";
		requestString += "\n" + "</" + request + ">";
		requestString += "\n" + "</RequestData>";
		requestString += "\n" + "</" + root + ">";
		return requestString + "\n";
	}

	/**
	 * Writes the fields of each Item of a reply into the row of its RequestKey, by FIELD_COLUMNS;
	 * the value sits in a child element named after the field's DataType. Returns false when the
	 * reply does not parse.
	 */
	private boolean storeStockData(String xmlRecords) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// getElementsByTagName below still matches the name as written, prefix included, so
			// only unprefixed Item, RequestKey and Field elements are read.
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xmlRecords.getBytes())));
			// A well-formed reply with no Item elements, a fault for instance, writes nothing and
			// still returns true.
			NodeList nItems = doc.getElementsByTagName("Item");
			for (int countItem = 0; countItem < nItems.getLength(); countItem++) {
				Element eItem = (Element) nItems.item(countItem);
				NodeList nKey = eItem.getElementsByTagName("RequestKey");
				NodeList nFields = eItem.getElementsByTagName("Field");
				ContentValues cv = new ContentValues();
				for (int countField = 0; countField < nFields.getLength(); countField++) {
					Element eField = (Element) nFields.item(countField);
					// The value element is named by DataType: a Field with Name CF_LAST and
					// DataType Double holds a Double child, and its text, say 171.85, is stored as
					// a string.
					NodeList nValue = eField.getElementsByTagName(eField.getAttribute("DataType"));
					for (String[] fieldColumn : FIELD_COLUMNS) {
						// An empty value element still counts and stores an empty string over the
						// old value.
						if (fieldColumn[0].equals(eField.getAttribute("Name")) && nValue.getLength() > 0) {
							cv.put(fieldColumn[1], nValue.item(0).getTextContent());
						}
					}
				}
				// Only the first RequestKey names the row. At least one value is needed, since
				// SQLiteDatabase.update rejects empty ContentValues, and a code with no row
				// changes nothing.
				if (nKey.getLength() > 0 && cv.size() > 0) {
					db.update("stocks", cv, "StockCode = ?", new String[] {((Element) nKey.item(0)).getAttribute("Name")});
				}
			}
		} catch (Exception ex) {
			// Any parse or database error stops the loop; Items already written stay, as no
			// transaction wraps them.
			return false;
		}
		return true;
	}
}
