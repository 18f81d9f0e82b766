/*
 * Shows the static help layout without a title bar, and pressing back finishes the screen and
 * returns to the previous one.
 */
package com.telranix.absworkoutx;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Help extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
    }
    
    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }
}
