/*
 * Sets the two static workout settings in Constants from a row of three mode buttons and a row of
 * three intensity buttons, then opens the workout or the help screen. Every click, whatever the
 * button, redraws the selected state from Constants, so the highlighted buttons always match the
 * values the workout screen will read.
 */
package com.telranix.absworkoutx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.telranix.absworkoutx.common.Constants;

/**
 * The launcher screen: chooses the mode and the intensity, then starts the workout or opens Help.
 */
public class Home extends Activity implements OnClickListener {
	// Button i sets its mode to i + 1.
	private static final int[] MODE_BUTTONS = {R.id.button_beginner, R.id.button_intermediate, R.id.button_advance};
	/**
	 * Same index rule as MODE_BUTTONS: button i sets INTENSITY_MODE to i + 1.
	 */
	private static final int[] INTENSITY_BUTTONS = {R.id.button_casual, R.id.button_moderate, R.id.button_intense};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home);
        
        // The bound 3 matches both arrays; a fourth button would need every loop here changed.
        for(int i = 0; i < 3; i++) {
        	findViewById(MODE_BUTTONS[i]).setOnClickListener(this);
        	findViewById(INTENSITY_BUTTONS[i]).setOnClickListener(this);
        }
        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_help).setOnClickListener(this);
        // Static values outlive the activity, so a new Home highlights the last choice made in
        // this process.
        showChosen();
    }
    
    public void onClick(View v) {
    	for(int i = 0; i < 3; i++) {
    		if(v.getId() == MODE_BUTTONS[i])
    			Constants.EXERCIESE_MODE = i + 1;
    		if(v.getId() == INTENSITY_BUTTONS[i])
    			Constants.INTENSITY_MODE = i + 1;
    	}
    	if(v.getId() == R.id.button_start)
    		startActivity(new Intent(this, Exerciese.class));
    	if(v.getId() == R.id.button_help)
    		startActivity(new Intent(this, Help.class));
    	// Runs after every click, so pressing advance sets EXERCIESE_MODE to 3 and only index 2
    	// stays selected in that row.
    	showChosen();
    }
    
    private void showChosen() {
    	for(int i = 0; i < 3; i++) {
    		findViewById(MODE_BUTTONS[i]).setSelected(Constants.EXERCIESE_MODE == i + 1);
    		findViewById(INTENSITY_BUTTONS[i]).setSelected(Constants.INTENSITY_MODE == i + 1);
    	}
    }
}
