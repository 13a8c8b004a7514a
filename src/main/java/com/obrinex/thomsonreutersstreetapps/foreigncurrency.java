/*
 * Fetches foreign-exchange quotes for a fixed list of codes from a quotes service, shows each last
 * price on screen and derives cross rates from some of them. onCreate creates the service and
 * calls onDisplayCurrency, which shows a progress dialog and starts a worker thread. The worker
 * runs requestCurrencyData, which builds one XML request, sends it and lets
 * getCurrencyDataFromResponse fill the three parallel arrays sCurrencyCode, sCurrencyName and
 * sCurrencyPrice. It then posts to one of two handlers, which update the views on the UI thread.
 * The update button repeats the whole cycle, and each run replaces the arrays.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class foreigncurrency extends Activity {
    /**
     * Static, so it is shared by every instance of this activity and reassigned by each onCreate.
     */
    private static RkdService service;
    /**
     * The next three arrays are parallel: index i of each describes the i-th Item element of the
     * last parsed reply, and a missing value is "" rather than null.
     */
    String[] sCurrencyCode;
    String[] sCurrencyName;
    String[] sCurrencyPrice;
    ProgressDialog myProgressDialog;
    /**
     * Holds the raw reply of the latest request, or "__Fail" when the service reports a failure.
     */
    private String responseString;
    TextView selection;
    /**
     * Sent as RequestKey names in this order, one per entry, so a request asks for 21 codes.
     */
    String items[] = new String[] {"EUR=X", "GBP=X", "JPY=X", "AUD=X", "CAD=X", "CHF=X", "NZD=X", "CNY=X", "INR=X", "RUB=X", "BRL=X",
    				               "HKD=X", "KRW=X", "SGD=X", "THB=X", "TWD=X", "MYR=X", "MXN=X", "NOK=X", "SEK=X", "DKK=X"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreigncurrency);
        
        // The refresh button is looked up by the id ButtonMetalPriceUpdate in the foreigncurrency
        // layout.
        Button buttonCurrencyPriceUpdate = (Button) this.findViewById(R.id.ButtonMetalPriceUpdate);
        buttonCurrencyPriceUpdate.setOnClickListener(buttonCurrencyPriceUpdateListener);
        
        // Must be assigned before onDisplayCurrency, because the worker thread calls
        // service.getToken straight away.
        service = new RkdService(this);
        this.onDisplayCurrency();
    }

    public void onDestroy() {
    	super.onDestroy();
        writeLog("ForeignCurrency - Destroy");
        // Dismisses the dialog of the last load if it is still open, so it does not outlast this
        // activity's window.
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }
    
	public void onDisplayCurrency() {
		// An indeterminate dialog with an empty title, shown before the thread starts and
		// dismissed by the thread on either outcome.
		myProgressDialog = ProgressDialog.show(foreigncurrency.this, "", "Loading. Please wait...", true);   
		new Thread() {   
			public void run() {   
				boolean bRequestRet;
				writeLog("ForeignCurrency- 45");
				bRequestRet = requestCurrencyData();
				writeLog("ForeignCurrency- 46");
				// A false result posts to handlerNetworkDisconnect; anything else posts to
				// handlerFillCurrencyPrice, which reads the arrays the worker just filled.
				if (bRequestRet == false) {
					foreigncurrency.this.myProgressDialog.dismiss(); 
					handlerNetworkDisconnect.sendEmptyMessage(0);
				} else {
					foreigncurrency.this.myProgressDialog.dismiss();    
					handlerFillCurrencyPrice.sendEmptyMessage(0);
				}
			}   
		}.start();
	}
	
	public void onDisplayIndex() {
    	// Opens the main activity without finishing this one, so back returns here.
    	Intent intent = new Intent(); 
        intent.setClass(foreigncurrency.this, main.class);
        foreigncurrency.this.startActivity(intent);
	}
    
	/**
	 * Only replaces the selection text; prices from an earlier successful load stay on screen.
	 */
	private Handler handlerNetworkDisconnect = new Handler() {
		public void handleMessage(Message msg) {
			selection = (TextView) findViewById(R.id.selection);
			selection.setText("Network disconnected, please try again later.");
		}
	}; 

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread; the worker thread in onDisplayCurrency may only reach the views through this handler or
	 * handlerNetworkDisconnect.
	 */
	private Handler handlerFillCurrencyPrice = new Handler() {
		public void handleMessage(Message msg) {
			int counti;
			double dbEURUSD, dbGBPUSD, dbUSDJPY, dbAUDUSD, dbUSDCAD, dbUSDCHF, dbNZDUSD;
			dbEURUSD = 1.0000000000;
			dbGBPUSD = 1.0000000000;
			dbUSDJPY = 1.0000000000;
			dbAUDUSD = 1.0000000000;
			dbUSDCAD = 1.0000000000;
			dbUSDCHF = 1.0000000000;
			dbNZDUSD = 1.0000000000;
			selection = (TextView) findViewById(R.id.selection);
			// Clears any earlier "Network disconnected" message before the prices are filled.
			selection.setText(" ");
			writeLog("ForeignCurrency- 47");
			// nothing parsed yet
			if (sCurrencyCode == null) {
				return;
			}
			// Codes that match no branch, such as "NOK=X", "SEK=X", "DKK=X" or an empty code, are
			// skipped; if a code appears twice, the later entry overwrites the view and the rate.
			for (counti = 0; counti < sCurrencyCode.length; counti++) {   
				if (sCurrencyCode[counti].equals("EUR=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewEURUSD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    // The empty string left when CF_LAST is absent keeps the rate at 1.0.
				    dbEURUSD = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("GBP=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewGBPUSD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbGBPUSD = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("JPY=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDJPY);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbUSDJPY = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("AUD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewAUDUSD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbAUDUSD = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("CAD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDCAD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbUSDCAD = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("CHF=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDCHF);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbUSDCHF = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("NZD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewNZDUSD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				    dbNZDUSD = rate(sCurrencyPrice[counti]);
				} else if (sCurrencyCode[counti].equals("BRL=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDBRL);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("RUB=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDRUB);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("INR=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDINR);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("CNY=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDCNY);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("HKD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDHKD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("KRW=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDKRW);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("SGD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDSGD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("TWD=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDTWD);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("THB=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDTHB);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("MYR=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDMYR);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				} else if (sCurrencyCode[counti].equals("MXN=X")) {
					TextView TVCurrency = (TextView) findViewById(R.id.TextViewUSDMXN);
					TVCurrency.setText(sCurrencyPrice[counti] + "  ");
				}
			}   
			// Four decimal places, e.g. 165.0 shows as "165.0000".
			DecimalFormat fourDigits = new DecimalFormat("0.0000");
			// Each cross rate multiplies or divides two parsed prices, e.g. "AUD=X" at 0.65 times
			// "JPY=X" at 150 shows "97.5000". A code missing from the reply keeps 1.0, so the
			// result then equals the other price alone.
			TextView TVAUDJPY = (TextView) findViewById(R.id.TextViewAUDJPY);
			TVAUDJPY.setText(fourDigits.format(dbAUDUSD * dbUSDJPY) + "  ");
			TextView TVEURCHF = (TextView) findViewById(R.id.TextViewEURCHF);
			TVEURCHF.setText(fourDigits.format(dbEURUSD * dbUSDCHF) + "  ");
			TextView TVEURGBP = (TextView) findViewById(R.id.TextViewEURGBP);
			// A quotient, e.g. "EUR=X" 1.08 over "GBP=X" 1.27 gives 0.850393..., shown as
			// "0.8504".
			TVEURGBP.setText(fourDigits.format(dbEURUSD / dbGBPUSD) + "  ");
			TextView TVEURJPY = (TextView) findViewById(R.id.TextViewEURJPY);
			TVEURJPY.setText(fourDigits.format(dbEURUSD * dbUSDJPY) + "  ");
			TextView TVGBPJPY = (TextView) findViewById(R.id.TextViewGBPJPY);
			TVGBPJPY.setText(fourDigits.format(dbGBPUSD * dbUSDJPY) + "  ");
			TextView TVNZDJPY = (TextView) findViewById(R.id.TextViewNZDJPY);
			TVNZDJPY.setText(fourDigits.format(dbNZDUSD * dbUSDJPY) + "  ");
			TextView TVCADJPY = (TextView) findViewById(R.id.TextViewCADJPY);
			// The "JPY=X" price divided by the "CAD=X" price, e.g. 150 / 1.35 = 111.1111.
			TVCADJPY.setText(fourDigits.format(dbUSDJPY / dbUSDCAD) + "  ");
			TextView TVCHFJPY = (TextView) findViewById(R.id.TextViewCHFJPY);
			TVCHFJPY.setText(fourDigits.format(dbUSDJPY / dbUSDCHF) + "  ");
			TextView TVAUDNZD = (TextView) findViewById(R.id.TextViewAUDNZD);
			TVAUDNZD.setText(fourDigits.format(dbAUDUSD / dbNZDUSD) + "  ");
			TextView TVAUDCAD = (TextView) findViewById(R.id.TextViewAUDCAD);
			TVAUDCAD.setText(fourDigits.format(dbAUDUSD * dbUSDCAD) + "  ");
			TextView TVNZDCAD = (TextView) findViewById(R.id.TextViewNZDCAD);
			TVNZDCAD.setText(fourDigits.format(dbNZDUSD * dbUSDCAD) + "  ");
		}   
	};   
	
	/** A price left empty keeps its rate at 1.0, as a code missing from the response does. */
	private static double rate(String price) {
		// Any non-empty price must be a number, since Double.parseDouble throws
		// NumberFormatException otherwise, e.g. "1.0825" gives 1.0825.
		return price.length() == 0 ? 1.0 : Double.parseDouble(price);
	}

	/**
	 * Builds one request asking for every code in items, sends it, and fills the three arrays from
	 * the reply; returns false when the service reports "__Fail" or the reply does not parse.
	 */
	private boolean requestCurrencyData() {
		boolean bRet;
		writeLog("W1");
		// The token goes into the AuthorizationToken element unchanged.
		String token = service.getToken();
		writeLog("W2");
		String requestString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		requestString = requestString + "\n" + "<QuotesRequestOfRetrieveItem_Request_1";
		requestString = requestString + "\n" + "\txmlns:c=\"http://www.reuters.com/ns/2009/04/07/webservices/rkdrest/Common\"";
		requestString = requestString + "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/Quotes_1\">";
		requestString = requestString + "\n" + "  <c:Application>streetapps</c:Application>";
		requestString = requestString + "\n" + "  <c:AuthorizationToken>" + token + "</c:AuthorizationToken>";
		requestString = requestString + "\n" + "<RequestData>";
		requestString = requestString + "\n" + "<RetrieveItem_Request_1 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		requestString = requestString + "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/Quotes_1\">";
		requestString = requestString + "\n" + "  <ItemRequest Scope=\"List\">";
		requestString = requestString + "\n" + "    <Fields ";
		// Sixteen colon-separated fields are requested, though the parser reads only CF_NAME and
		// CF_LAST.
		requestString = requestString + "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/QuotesCommon\">CF_ASK:CF_BID:CF_CLOSE:CF_CURRENCY:CF_DATE:CF_EXCHNG:CF_HIGH:CF_LAST:CF_LOTSIZE:CF_LOW:CF_NAME:CF_NETCHNG:CF_SOURCE:CF_TIME:CF_VOLUME:CF_YIELD</Fields>";
		int counter;
		// Appends one RequestKey element per entry of items, each of type RIC with an empty
		// Service attribute.
		for (counter = 0; counter < items.length; counter++)
		{
			requestString = requestString + "\n" + "    <RequestKey Name=\"" + items[counter] +"\" Service=\"\" NameType=\"RIC\" xmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/QuotesCommon\" />";
		}
		requestString = requestString + "\n" + "  </ItemRequest>";
		requestString = requestString + "\n" + "</RetrieveItem_Request_1>";		
		requestString = requestString + "\n" + "</RequestData>";		
		requestString = requestString + "\n" + "</QuotesRequestOfRetrieveItem_Request_1>";
		requestString = requestString + "\n";
		writeLog("W3");
		responseString = service.getQuotesServiceResponse(requestString);
        writeLog("W4");
		if ((responseString.equals("__Fail"))) {
			//non Network
			bRet = false;
		} else {
			//network exists
			// A reply that does not parse counts as a failure.
			bRet = getCurrencyDataFromResponse(responseString);
		}
		return bRet;
	};
	
	private View.OnClickListener buttonCurrencyPriceUpdateListener = new View.OnClickListener() {
		public void onClick(View v) {
			onDisplayCurrency();
		}
	};   
	
	private boolean getCurrencyDataFromResponse(String xmlStr) {   
		boolean bRet = false;
		int countL4, countL621;
		try { 
			// getBytes uses the platform default charset, while the parser reads the encoding from
			// the XML declaration.
			InputStream inputStream = new ByteArrayInputStream(xmlStr.getBytes());
			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			domFactory.setNamespaceAware(true);
			// Reject DOCTYPE declarations where the parser supports it, to block external entities
			try {
				domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			Document doc = builder.parse(new 
			InputSource(inputStream));
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants by qualified name, and only the first
			// match is used at each of the three outer levels.
			NodeList nlL1 = root.getElementsByTagName("ResponseData");
			// If any outer level is missing, the arrays keep their previous contents (null on a
			// first load) and the method still returns true.
			if (nlL1.getLength() > 0) {
				Element eL1 = (Element)nlL1.item(0);
				NodeList nL2 = eL1.getElementsByTagName("RetrieveItem_Response_1");
				if (nL2.getLength() > 0) {
					Element eL2 = (Element)nL2.item(0);
					NodeList nL3 = eL2.getElementsByTagName("ItemResponse");
					if (nL3.getLength() > 0) {
						Element eL3 = (Element)nL3.item(0);
						NodeList nL4 = eL3.getElementsByTagName("Item");
						// Fresh arrays are sized by the Item count; zero Items gives empty arrays,
						// so the fill loop sets no prices and every cross rate shows 1.0000.
						sCurrencyCode = new String[nL4.getLength()];
						sCurrencyName = new String[nL4.getLength()];
						sCurrencyPrice = new String[nL4.getLength()];
						for (countL4 = 0; countL4<nL4.getLength();countL4++) {
							sCurrencyCode[countL4] = "";
							sCurrencyName[countL4] = "";
							sCurrencyPrice[countL4] = "";
							Element eL4 = (Element)nL4.item(countL4);
							// Only the first RequestKey of an Item supplies its code.
							NodeList nL50 = eL4.getElementsByTagName("RequestKey");
							if (nL50.getLength() > 0) {
								Element eL50 = (Element)nL50.item(0);
								sCurrencyCode[countL4] = eL50.getAttribute("Name");
							}									
							NodeList nL51 = eL4.getElementsByTagName("Status");
							NodeList nL52 = eL4.getElementsByTagName("Fields");
							if (nL52.getLength() > 0) {
								Element eL52 = (Element)nL52.item(0);
								// Each Field keeps its value in a child element named by its
								// DataType attribute, so a field whose DataType attribute is
								// missing or matches no child is skipped.
								NodeList nL621 = eL52.getElementsByTagName("Field");
								for (countL621 = 0; countL621<nL621.getLength();countL621++) {
									Element eL621 = (Element)nL621.item(countL621);
									String sFieldName = eL621.getAttribute("Name");
									String sDataType = eL621.getAttribute("DataType");
									NodeList nL7211 = eL621.getElementsByTagName(sDataType);
									if (nL7211.getLength() > 0) {
										Element eL7211 = (Element)nL7211.item(0);
										if (sFieldName.equals("CF_NAME")) {
											// Takes only the first child's text; an empty element
											// has no child and leaves "".
											sCurrencyName[countL4] = eL7211.hasChildNodes() ? eL7211.getFirstChild().getNodeValue() : "";
										}
										else if (sFieldName.equals("CF_LAST")) {
											sCurrencyPrice[countL4] = eL7211.hasChildNodes() ? eL7211.getFirstChild().getNodeValue() : "";
										}
									}
								}
							}
						}
					}
				}
			}
			// Reached whenever parsing throws nothing; any exception skips it and leaves false.
			bRet = true;
		} catch (Exception e){ 
		}
		return (bRet);  
	}
	
	/**
	 * Has an empty body, so every writeLog call in this activity has no effect.
	 */
	private void writeLog(String word)
	{
	}
}
