/*
 * Shows a home screen of four image buttons, each opening another activity (stocks, foreign
 * currency, metal, about) through an explicit Intent. onCreate opens a writable database from
 * DatabaseHelper and onDestroy closes it, so the connection lasts as long as the activity. A
 * list-click path builds an Intent that starts this same activity again, carrying the clicked name
 * and the next list mode as extras. An adapter helper turns a map's keys into list rows.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;

public class main extends Activity {
	
	private SQLiteDatabase db = null;
	private enum Lists {Services, Methods, Request};
	private static final String SELECTED_NAME = "selectedName";
	private static final String LIST_MODE = "listMode";
	private static String selectedName = null;
	private static HashMap<String, Object> servicesXml;
	private static HashMap<String, Object> methods;
	private static String selectedService;
	private static int resourceId;
	public Lists activeList = Lists.Services;
	
	@Override    
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Opened before the index is drawn and held in db until onDestroy closes it; each
	        // instance of this activity opens its own.
	        db = (new DatabaseHelper(this)).getWritableDatabase();
	        onDisplayIndex();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		writeLog("Main - Destroy");
		db.close();
	}

	/**
	 * Each listener below starts its target activity on top of this one without finishing it, so
	 * going back returns to the index.
	 */
	private View.OnClickListener imagebuttonStockListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(main.this, stocks.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener imagebuttonForeignCurrencyListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(main.this, foreigncurrency.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener imagebuttonMetalListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(main.this, metal.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener imagebuttonAboutListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(main.this, about.class);
			startActivity(intent);
		}
	};

	public void onDisplayIndex() {
		setContentView(R.layout.index);

		ImageButton imagebuttonStock = (ImageButton) findViewById(R.id.ImageButtonStocks);
		imagebuttonStock.setOnClickListener(imagebuttonStockListener);
		
		ImageButton imagebuttonForeignCurrency = (ImageButton) findViewById(R.id.ImageButtonForeignCurrency);
		imagebuttonForeignCurrency.setOnClickListener(imagebuttonForeignCurrencyListener);
		
		ImageButton imagebuttonMetal = (ImageButton) findViewById(R.id.ImageButtonMetal);
		imagebuttonMetal.setOnClickListener(imagebuttonMetalListener);

		// The About listener is bound to the button whose id is ImageButtonTest2.
		ImageButton imagebuttonAbout = (ImageButton) findViewById(R.id.ImageButtonTest2);
		imagebuttonAbout.setOnClickListener(imagebuttonAboutListener);
	}

	ProgressDialog myProgressDialog;
	private String resultText;
    /**
     * Created on the thread that constructs the activity, so handleMessage runs on that thread's
     * looper and may touch views; it copies whatever resultText holds at delivery time into
     * TextView01.
     */
    private Handler handler = new Handler() {
    	@Override public void handleMessage(Message msg) {
    	TextView mTextView = (TextView) findViewById(R.id.TextView01);
    	mTextView.setText(resultText);
    	}
	};

	public void onDisplayService() {
		
	}

    private AdapterView.OnItemClickListener itemClickedListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The cast to String holds for adapters built by CreateAdapter from String-keyed maps.
            String name = (String)parent.getItemAtPosition(position);

        	startActivity(CreateIntent(name));
        }
    };
    
    
    private void writeLog() {
    }

    private void writeLog(String v) {
    }

    private void readLog() {
    }
    
    
    private Intent CreateIntent(String name)
    {
        Intent intent = new Intent();
        intent.setClass(this, main.class);

        intent.putExtra(SELECTED_NAME, name);
        
        // Advances the mode one step: Services gives Methods, and both Methods and Request give
        // Request, so a click in a Services list opens a Methods list and any deeper click opens a
        // Request view.
        intent.putExtra(LIST_MODE, (this.activeList==Lists.Services? Lists.Methods : Lists.Request));
        
        return intent;
    }
    
    private ArrayAdapter<Object> CreateAdapter(HashMap<String, Object> dataSource)
    {
        // A null map yields an empty list instead of an exception; otherwise the rows are the
        // map's keys in HashMap iteration order, which is neither sorted nor insertion order.
        return new ArrayAdapter<Object>(this,
                android.R.layout.simple_list_item_1, dataSource==null? new Object[0] : dataSource.keySet().toArray());
    }

}
