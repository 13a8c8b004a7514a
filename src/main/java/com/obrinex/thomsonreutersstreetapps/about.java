/*
 * Screen that shows the about layout and returns to the main activity when its button is pressed.
 * The listener field is attached in onCreate and calls onDisplayIndex, which starts main with an
 * explicit intent.
 */
package com.obrinex.thomsonreutersstreetapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class about extends Activity {
	private View.OnClickListener buttonHomeListener = new View.OnClickListener() {
		public void onClick(View v) {
			onDisplayIndex();}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        // The layout's button with id ButtonMetalPriceUpdate serves as the home button on this
        // screen.
        Button buttonHome = (Button)findViewById(R.id.ButtonMetalPriceUpdate);
        buttonHome.setOnClickListener(buttonHomeListener);
    }
        	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onDisplayIndex () {
		Intent intent = new Intent();
		intent.setClass(this,main.class);
		startActivity(intent);
	}
}
