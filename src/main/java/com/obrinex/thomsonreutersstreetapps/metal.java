/*
 * Fetches live quotes for four precious-metal codes and shows each last price in its own TextView.
 * onDisplayMetal shows a progress dialog and starts a worker thread that calls requestMetalData,
 * which gets a token from RkdService, sends a Quotes request XML and hands the reply to
 * getMetalDataFromResponse. That parser fills three parallel arrays (code, name, price) shared
 * with the UI. The worker then signals one of two handlers: handlerFillMetalPrice copies prices
 * into views by matching codes, and handlerNetworkDisconnect shows an error text.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class metal extends Activity {
	/**
	 * Static, so it is shared by every instance and replaced by each onCreate; the worker thread
	 * reads it, so it must be set before onDisplayMetal runs.
	 */
	private static RkdService service ;

	@Override    
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.metal);
			
	        Button buttonMetalPriceUpdate = (Button) findViewById(R.id.ButtonMetalPriceUpdate);
	        buttonMetalPriceUpdate.setOnClickListener(buttonMetalPriceUpdateListener);
	        service = new RkdService(this);
	        onDisplayMetal();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		writeLog("Metal - Destroy");
		// The dialog may still be showing if the worker thread has not finished; dismissing it
		// here keeps it from staying attached to a destroyed window.
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	// Link to update metal realtime price
	private View.OnClickListener buttonMetalPriceUpdateListener = new View.OnClickListener() {
		public void onClick(View v) {
			onDisplayMetal();
		}
	};
	
	ProgressDialog myProgressDialog;
    /**
     * Both handlers are built during construction on the UI thread, so the worker thread reaches
     * views only by sending them empty messages.
     */
    private Handler handlerNetworkDisconnect = new Handler() {
    	@Override public void handleMessage(Message msg) {
    	selection = (TextView) findViewById(R.id.selection);
    	selection.setText("Network disconnected, please try again later.");
    	}
	};
	
	/**
	 * RIC codes sent as RequestKey names; handlerFillMetalPrice matches replies against these same
	 * four strings, so a new code here also needs a view branch there.
	 */
	String[] items = {"XAU=X","XAG=X","XPT=X","XPD=X"};
	/**
	 * Parallel arrays indexed by the reply's Item position, written by the parser on the worker
	 * thread and read by handlerFillMetalPrice; they stay null until a reply containing an
	 * ItemResponse element is parsed.
	 */
	String sMetalCode[];
	String sMetalName[];
	String sMetalPrice[];
    TextView selection;
    private Handler handlerFillMetalPrice = new Handler() {
    	@Override public void handleMessage(Message msg) {
    	selection = (TextView) findViewById(R.id.selection);
    	// Clears any earlier disconnect message before prices are shown.
    	selection.setText(" ");
    	// nothing parsed yet
    	if (sMetalCode == null) {
    		return;
    	}
    	// Items whose code matches none of the four leave the views alone; if a code appears twice
    	// the later Item's price wins, and a price of "" blanks its view.
    	for (int counti=0; counti<sMetalCode.length; counti++) {
    		writeLog("Metal- 47.1");
    		if (sMetalCode[counti].equals("XAU=X"))
    		{
        		writeLog("Metal- 47.2");
    			TextView TVMetal =(TextView) findViewById(R.id.TextViewGoldPrice);
        		writeLog("Metal- 47.3");
    			TVMetal.setText(sMetalPrice[counti]);
        		writeLog("Metal- 47.4");
    		}
    		else if (sMetalCode[counti].equals("XAG=X"))
    		{
    			TextView TVMetal =(TextView) findViewById(R.id.TextViewSilverPrice);
    			TVMetal.setText(sMetalPrice[counti]);
    		}
    		else if (sMetalCode[counti].equals("XPT=X"))
    		{
    			TextView TVMetal =(TextView) findViewById(R.id.TextViewPlatinumPrice);
    			TVMetal.setText(sMetalPrice[counti]);
    		}
    		else if (sMetalCode[counti].equals("XPD=X"))
    		{
    			TextView TVMetal =(TextView) findViewById(R.id.TextViewPalladiumPrice);
    			TVMetal.setText(sMetalPrice[counti]);
    		}
    	}
    	}
	};
	
	public void onDisplayMetal() {
		writeLog("C-531");
		// Shown on the UI thread before the worker starts; the worker dismisses it in both
		// outcomes before signalling a handler.
		myProgressDialog = ProgressDialog.show(metal.this, "", "Loading. Please wait...", true);
		new Thread() {
			public void run() {
	    		writeLog("Metal- 44");
				
	    		writeLog("Metal- 45");
	    		// The request and parse run here, off the UI thread; only the handlers write to
	    		// views.
	    		boolean bResult = requestMetalData();
	    		writeLog("Metal- 46");
	    		// This is false when the service returned the failure marker or a response that
	    		// fails to parse.
	    		if (bResult==false)
	    		{
	    			myProgressDialog.dismiss();
	    			handlerNetworkDisconnect.sendEmptyMessage(0);
	    			
	    			writeLog("Metal- 47");
	    		}
	    		else
	    		{
		    		myProgressDialog.dismiss();
		    		handlerFillMetalPrice.sendEmptyMessage(0);
		    		writeLog("Metal- 49");
	    		}
			}
		}.start();
	}
	
	
	public void onDisplayIndex() {
		Intent intent = new Intent();
		intent.setClass(this, main.class);
		startActivity(intent);
	}
	

	/**
	 * Each call opens the file in append mode, writes one line and closes it, so lines from
	 * successive calls accumulate in order; any exception is caught and dropped so logging does
	 * not interrupt the caller.
	 */
	private void writeLog(String v) {
        String FILENAME = "hello_file";
    	try{
    		FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_APPEND);
    		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
    		PrintWriter pw = new PrintWriter(bw);
    		pw.println(v);
    		pw.close();
    		fos.close();
    	} catch(Exception ex) {
    		
    	}
    }
	
	private String responseString;
	
	
	/**
	 * Follows the first ResponseData, first RetrieveItem_Response_1 and first ItemResponse
	 * element, then reads every Item under it. It returns true whenever parsing throws nothing,
	 * including when one of those levels is absent, in which case the arrays keep their previous
	 * contents.
	 */
	private boolean getMetalDataFromResponse(String xmlRecords) {
		boolean result = false;
    	try {
    		
    		InputStream is = new ByteArrayInputStream(xmlRecords.getBytes());

    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		dbf.setNamespaceAware(true);
    		DocumentBuilder builder;
    		builder = dbf.newDocumentBuilder();
    		Document doc = builder.parse(new InputSource(is)); 
    		Element eL1 = doc.getDocumentElement(); //  get the root element
    		NodeList nlL1 = eL1.getElementsByTagName("ResponseData"); // get all "ResponseData" elements in root element
    		if (nlL1.getLength() > 0) { // found "ResponseData"
    			eL1 = (Element)nlL1.item(0); // get first found element
    			NodeList nL2 = eL1.getElementsByTagName("RetrieveItem_Response_1"); // get all child nodes "RetrieveItem_Response_1"
    			if (nL2.getLength() > 0) {
        			Element eL2 = (Element)nL2.item(0);	
        			NodeList nL3 = eL2.getElementsByTagName("ItemResponse");
        			if (nL3.getLength() > 0) {
            			Element eL3 = (Element)nL3.item(0);
            			NodeList nL4 = eL3.getElementsByTagName("Item");
            			// All three arrays are replaced together, sized to the Item count, and
            			// each slot starts as "" so an Item lacking a RequestKey or field leaves
            			// an empty string instead of null.
            			sMetalCode = new String[nL4.getLength()];
            			sMetalName = new String[nL4.getLength()];
            			sMetalPrice = new String[nL4.getLength()];
            			for (int countL4=0; countL4<nL4.getLength(); countL4++) {
            				sMetalCode[countL4] = "";
                			sMetalName[countL4] = "";
                			sMetalPrice[countL4] = "";
            				
                			Element eL4 = (Element)nL4.item(countL4);
                			NodeList nL50 = eL4.getElementsByTagName("RequestKey");
                    		if (nL50.getLength() > 0) {
                    			Element eL50 = (Element)nL50.item(0);
                    			sMetalCode[countL4] = eL50.getAttribute("Name");
                    		}
                    		NodeList nL51 = eL4.getElementsByTagName("Status");
                    		NodeList nL52 = eL4.getElementsByTagName("Fields");
                    		if (nL52.getLength() > 0) {
                        		Element eL52 = (Element)nL52.item(0);
                        		NodeList nL621 = eL52.getElementsByTagName("Field");
                        		for (int countL621=0; countL621<nL621.getLength(); countL621++) {
                        			Element eL621 = (Element)nL621.item(countL621);
                        			String sFieldName = eL621.getAttribute("Name");
                        			String sDataType = eL621.getAttribute("DataType");
                        			// The value element is named by the Field's DataType
                        			// attribute: for a Field with Name="CF_LAST" and
                        			// DataType="Double", the text of the first Double element
                        			// inside it becomes the price.
                        			NodeList nL7211 = eL621.getElementsByTagName(sDataType); // get all child nodes
                            		if (nL7211.getLength() > 0) {
                                		Element eL7211 = (Element)nL7211.item(0);
                                		// Only CF_NAME and CF_LAST are kept; the other requested
                                		// fields are read past.
                                		if (sFieldName.equals("CF_NAME"))
                                		{
                                			sMetalName[countL4] = eL7211.hasChildNodes() ? eL7211.getFirstChild().getNodeValue() : "";
                                		}
                                		else if (sFieldName.equals("CF_LAST"))
                                		{
                                			sMetalPrice[countL4] = eL7211.hasChildNodes() ? eL7211.getFirstChild().getNodeValue() : "";
                                		}
                            		}
                        		}
                    		}
            			}
        			}
    			}
    		}
    		// Reached only if no exception was thrown; any parse or cast failure skips it and
    		// leaves result false.
    		result = true;
    	}
    	catch (Exception ex)
    	{}
		return result;
	}

	
	private boolean requestMetalData() {
		writeLog("W1");
		// Fetched first because the token is embedded in the request body.
		String token = service.getToken();
		writeLog("W2");
		// Build the Quotes service request XML.       
		String requestString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		requestString += "\n" + "<QuotesRequestOfRetrieveItem_Request_1";
		requestString += "\n" + "\txmlns:c=\"http://www.reuters.com/ns/2009/04/07/webservices/rkdrest/Common\"";
		requestString += "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/Quotes_1\">";
		requestString += "\n" + "  <c:Application>streetapps</c:Application>";
		requestString += "\n" + "  <c:AuthorizationToken>" + token + "</c:AuthorizationToken>";
		requestString += "\n" + "<RequestData>";
		requestString += "\n" + "<RetrieveItem_Request_1 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ";
		requestString += "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/Quotes_1\">";
		requestString += "\n" + "  <ItemRequest Scope=\"List\">";
		requestString += "\n" + "    <Fields ";
		requestString += "\n" + "\txmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/QuotesCommon\">CF_ASK:CF_BID:CF_CLOSE:CF_CURRENCY:CF_DATE:CF_EXCHNG:CF_HIGH:CF_LAST:CF_LOTSIZE:CF_LOW:CF_NAME:CF_NETCHNG:CF_SOURCE:CF_TIME:CF_VOLUME:CF_YIELD</Fields>";
		// One RequestKey per code in items, so a single call asks for all four.
		for (int counter=0; counter<items.length; counter++)
		{
			requestString += "\n" + "    <RequestKey Name=\"" + items[counter] + "\" Service=\"\" NameType=\"RIC\" xmlns=\"http://www.reuters.com/ns/2006/05/01/webservices/rkd/QuotesCommon\" />";
		}
		requestString += "\n" + "  </ItemRequest>";
		requestString += "\n" + "</RetrieveItem_Request_1>";
		requestString += "\n" + "</RequestData>";
		requestString += "\n" + "</QuotesRequestOfRetrieveItem_Request_1>";
		requestString += "\n" ;
		
		writeLog("W3");
		responseString = service.getQuotesServiceResponse(requestString);
		writeLog("W4");
		// The literal "__Fail" marks a failed call; any other reply goes to the parser, whose
		// result decides success.
		if (responseString.equals("__Fail"))
		{
			writeLog("W5");
			return false;
		}
		else
		{
			// A reply that does not parse counts as a failure.
			boolean bParsed = getMetalDataFromResponse(responseString);
			writeLog("W6");
			return bParsed;
		}
	}
}
