/*
 * Calls remote XML web services for an Android activity. The constructor reads the credentials
 * resource into a map and takes the login pair and the two host addresses from it. A token is
 * fetched once with HTTP Basic auth and cached. TriggerMethod loads a raw XML request template,
 * inserts the token in place of a marker and POSTs it to host/service/method. Failures surface as
 * the string "__Fail" or a null token, not as exceptions.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;

import net.iharder.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RkdService {
	/**
	 * Stays null until a token request succeeds, so a failed request is retried on the next
	 * getToken call.
	 */
	private String token = null;

	private final String rkdUrlPost;
	private final String rkdUrlToken;
	private final String rkdPassword;
	private final Activity activity;
	/**
	 * Marker in the raw request templates whose first occurrence TriggerMethod replaces with the
	 * token.
	 */
	private final static String authorizationToken = "%@"; 
	
 	public RkdService(Activity aActivity) {
 		activity = aActivity;
 		HashMap<String, Object> credentials = this.GetCredentials();
		// Builds the "username:password" pair that updateToken Base64-encodes; the credentials
		// resource must have username, password, service_host and auth_host keys, or these lookups
		// throw.
		rkdPassword = credentials.get("username").toString() + ":" + 
				credentials.get("password");
		rkdUrlPost = credentials.get("service_host").toString();
		rkdUrlToken = credentials.get("auth_host").toString();
	}

	public String getToken() {
		if(token == null) {
			this.updateToken();
		}
		return token;
	}

	/**
	 * Reads the response as XML and keeps the text of the first Token element; if there is no such
	 * element or any step throws, token keeps its previous value.
	 */
	private void updateToken() {
		String encodingPassw = "";
		HttpURLConnection con = null;
		try {
			encodingPassw = Base64.encodeBytes(rkdPassword.getBytes());
			URL url = new URL(rkdUrlToken);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("Authorization", "Basic " + encodingPassw);
			con.setDoOutput(true);
			con.setDoInput(true);
			
			con.connect();

			InputStream content = con.getInputStream();
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(new InputSource(content));
			NodeList nodes = doc.getElementsByTagName("Token");
			if (nodes.getLength() > 0) {
				token = nodes.item(0).getFirstChild().getNodeValue();
				Log.i("rkd", token);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	public HashMap<String, Object> GetServicesList() {
		return GetDictionary(R.xml.services);
	}

	public HashMap<String, Object> GetCredentials() {
		return GetDictionary(R.xml.credentials);
	}

	/**
	 * Walks the whole resource; each top-level dict element is parsed by makeDictionary, which
	 * consumes up to its closing tag, so the last one found is returned. Returns null if parsing
	 * throws or no dict exists.
	 */
	public HashMap<String, Object> GetDictionary(int id) {
		HashMap<String, Object> services= null;
		try {
			XmlResourceParser parser = activity.getResources().getXml(id);
			int event = parser.getEventType();
			while (event != XmlResourceParser.END_DOCUMENT) {
				if (event == XmlResourceParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("dict")) {
						services = makeDictionary(parser, null);
					}
				}
				event = parser.next();
			}
			parser.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return services;
	}
	
	/**
	 * Reads alternating key and value elements until the dict's own end tag, recursing for nested
	 * dicts. For example, a dict holding a key element "auth_host" followed by a string element
	 * "h" yields {auth_host=h}. If an exception occurs, the entries read so far are returned.
	 */
	private HashMap<String, Object> makeDictionary( XmlResourceParser aParser, HashMap<String, Object> aResult) {
		if (aResult == null) {
			aResult = new HashMap<String, Object>();
		}
		try {
			aParser.nextTag();
			while ((aParser.getEventType() != XmlResourceParser.END_TAG) || !aParser.getName().equalsIgnoreCase("dict")) {
				// nextText returns the key's text and leaves the parser on the key's end tag; the
				// next nextTag moves to the value's start tag.
				String key = aParser.nextText();
				aParser.nextTag();
				if (aParser.getName().equalsIgnoreCase("dict")) {
					HashMap<String, Object> subDictionary = new HashMap<String, Object>();
					aResult.put(key, this.makeDictionary(aParser, subDictionary));
				}
				else if (aParser.getName().equalsIgnoreCase("string")) {
					aResult.put(key, aParser.nextText());
				}
				// Moves to the next key's start tag, or to this dict's end tag, which ends the
				// loop.
				aParser.nextTag();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return aResult;
	}
	

	/**
	 * Returns the raw resource text with each line ending in "\n", or whatever was read before an
	 * error.
	 */
	private String getXmlTemplate(int xml_tmpl) {
		String str = "";
		try {
			InputStream inputStream = activity.getResources().openRawResource(xml_tmpl);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		    String line;
		    while ((line = reader.readLine()) != null) {
		        // Append the content of the file to string
		        str += line + "\n";
		    }
	        reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * A new client is created for every request and shut down in finally. The body is read
	 * whatever the HTTP status, and only a thrown exception gives "__Fail".
	 */
	private String postData(String xml_data, String url) {
		String response_data = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(URI.create(url));
	
			StringEntity se = new StringEntity(xml_data, HTTP.UTF_8);
			se.setContentType("text/xml");
			httppost.setEntity(se);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity entity = httpResponse.getEntity();
			Log.i("rkd",httpResponse.getStatusLine().getReasonPhrase());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
		    String line;
		    while ((line = reader.readLine()) != null) {
		        response_data += line + "\n";
		    }
	        reader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "__Fail";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return response_data;
	}

	/**
	 * Fetches or reuses the token first, so a token failure returns "__Fail" before any template
	 * is read or posted.
	 */
	public String TriggerMethod(int xml, String serviceName, String methodName) {
		String token = this.getToken();
		if (token == null) {
			return "__Fail";
		}
		String xml_data = this.getXmlTemplate(xml);
		xml_data = xml_data.replaceFirst(RkdService.authorizationToken, token);
		return this.postData(xml_data, this.rkdUrlPost + "/" + serviceName + "/" + methodName);
	}

	/**
	 * Unlike TriggerMethod, no token is inserted here; the caller's XML is posted unchanged.
	 */
	public String getQuotesServiceResponse(String xml_data) {
		return this.postData(xml_data, this.rkdUrlPost + "/QuotesService.svc/RetrieveItem_1");
	}

	public String getFundamentalsServiceResponse(String xml_data) {
		return this.postData(xml_data, this.rkdUrlPost + "/FundamentalsService.svc/GetSnapshotReports");
	}
	
}
