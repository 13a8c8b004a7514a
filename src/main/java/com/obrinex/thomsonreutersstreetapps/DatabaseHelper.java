/*
 * Creates and seeds the local SQLite database holding one "stocks" table of per-stock quote and
 * fundamentals fields. The framework calls onCreate the first time the database is opened, and
 * onCreate builds the table and inserts two starting rows. When the schema version passed to the
 * superclass rises, onUpgrade drops the table and runs onCreate again.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
	 /**
	  * File name the helper opens in the app's private database directory.
	  */
	 private static final String DATABASE_NAME ="db";
	  
	 public DatabaseHelper(Context context)
	 {
		 // Schema version 1; raising it makes the framework call onUpgrade on devices that already
		 // have the database.
		 super(context, DATABASE_NAME, null, 1);
	 }

	
	 
	@Override
	public void onCreate(SQLiteDatabase db) {             
	    // Every value column is TEXT, so prices and figures are stored and read back as strings
	    // rather than numbers.
	    db.execSQL("CREATE TABLE stocks (_id INTEGER PRIMARY KEY AUTOINCREMENT, StockCode TEXT, StockCompanyName TEXT, StockPriceLast TEXT, StockNetChange TEXT, " +                       
	    	     "StockPriceHigh TEXT, StockPriceLow TEXT, StockUpdateDate TEXT, StockUpdateTime TEXT, " +                       
	    	     "StockPriceAsk TEXT, StockPriceBid TEXT, StockPriceClose TEXT, StockVolume TEXT, " +                       
	    	     "StockYield TEXT, StockPrice52High TEXT, StockPrice52Low TEXT, StockPE TEXT, " +                       
	    	     "StockPB TEXT, StockEPS TEXT, StockDIVS TEXT, StockVol10Avg TEXT, " +                       
	    	     "StockMkCap TEXT, StockRevenue TEXT, StockNetIncomePB TEXT, StockEBITDA TEXT, StockFinSum TEXT, StockBusSum);"); 
	    

	    
	    // One ContentValues is reused for both seed rows; the second row puts every key again, so
	    // no value from the first row carries over.
	    ContentValues cv = new ContentValues();       
	    cv.put("StockCode", "GE.N"); 
	    cv.put("StockCompanyName", "General Electric");  
	    cv.put("StockPriceLast", "0");  
	    cv.put("StockNetChange", "0");  
	    cv.put("StockPriceHigh", "0"); 
	    cv.put("StockPriceLow", "0");  
	    cv.put("StockUpdateDate", "0"); 
	    cv.put("StockUpdateTime", "0");  
	    cv.put("StockPriceAsk", "0"); 
	    cv.put("StockPriceBid", "0");  
	    cv.put("StockPriceClose", "0"); 
	    cv.put("StockVolume", "0");  
	    cv.put("StockYield", "0");   
	    cv.put("StockPrice52High", "0");  
	    cv.put("StockPrice52Low", "0");  
	    cv.put("StockPE", "0");  
	    cv.put("StockPB", "0");  
	    cv.put("StockEPS", "0");  
	    cv.put("StockDIVS", "0");  
	    cv.put("StockVol10Avg", "0");  
	    cv.put("StockMkCap", "0");  
	    cv.put("StockRevenue", "0");  
	    cv.put("StockNetIncomePB", "0");  
	    cv.put("StockEBITDA", "0");  
	    cv.put("StockFinSum", "0");  
	    cv.put("StockBusSum", "0"); 
	      
	    // The "StockCode" null-column hack only matters when the values are empty, which never
	    // happens here; the row id that insert returns is ignored.
	    db.insert("stocks", "StockCode", cv);    
	    
	    cv.put("StockCode", "MCD.N"); 
	    cv.put("StockCompanyName", "McDonald");  
	    cv.put("StockPriceLast", "0");  
	    cv.put("StockNetChange", "0");  
	    cv.put("StockPriceHigh", "0"); 
	    cv.put("StockPriceLow", "0");  
	    cv.put("StockUpdateDate", "0"); 
	    cv.put("StockUpdateTime", "0");  
	    cv.put("StockPriceAsk", "0"); 
	    cv.put("StockPriceBid", "0");  
	    cv.put("StockPriceClose", "0"); 
	    cv.put("StockVolume", "0");  
	    cv.put("StockYield", "0");   
	    cv.put("StockPrice52High", "0");  
	    cv.put("StockPrice52Low", "0");  
	    cv.put("StockPE", "0");  
	    cv.put("StockPB", "0");  
	    cv.put("StockEPS", "0");  
	    cv.put("StockDIVS", "0");  
	    cv.put("StockVol10Avg", "0");  
	    cv.put("StockMkCap", "0");  
	    cv.put("StockRevenue", "0");  
	    cv.put("StockNetIncomePB", "0");  
	    cv.put("StockEBITDA", "0");  
	    cv.put("StockFinSum", "0");  
	    cv.put("StockBusSum", "0"); 
	      
	    // On a fresh table this leaves exactly two rows, _id 1 and 2, with every field except code
	    // and name set to "0".
	    db.insert("stocks", "StockCode", cv);    
	} 	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w("Stocks","Upgrading database, which will destroy all old data");
		// Dropping before calling onCreate means any upgrade resets the table to the two seed rows
		// and loses all stored quotes.
		db.execSQL("DROP TABLE IF EXISTS stocks");
	    onCreate(db);
	}
}
