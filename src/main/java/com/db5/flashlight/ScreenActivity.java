/*
 * Runs a screen-light flashlight whose window brightness follows a 0 to 255 slider. The launching
 * screen passes a "manual" flag, true when the device has no camera flash. The switch button then
 * either refuses, in manual mode, or sets RESULT_OK and finishes so the camera screen shows again.
 */
package com.db5.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScreenActivity extends Activity implements OnSeekBarChangeListener 
{
	ImageButton switchButton;
	SeekBar brightnessBar;
	Intent callerIntent;
	Boolean manualMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Always on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_main);
        
		//Load ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		switchButton = (ImageButton) findViewById(R.id.imageButton2);
		brightnessBar = (SeekBar) findViewById(R.id.seekBar);
		brightnessBar.setOnSeekBarChangeListener(this);
		// The max is set before the progress so that 50 is read against the 0 to 255 range.
		brightnessBar.setMax(255); brightnessBar.setProgress(50);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Matches the bar's starting position: 50 / 255 is about 0.196. The float cast avoids
		// integer division, which would give 0.
		lp.screenBrightness = 50 / (float) 255;
		getWindow().setAttributes(lp);
		
		callerIntent = getIntent();
		manualMode = callerIntent.getExtras().getBoolean("manual");
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int level, boolean fromTouch) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Maps the slider to the window brightness fraction. Level 255 gives 1.0 and level 0 gives
		// 0.0.
		lp.screenBrightness = level / (float) 255;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// Close activity on button pressed
	public void pressed(View button) {
		if(switchButton.isPressed()){
			// In manual mode the camera screen has already finished, so this screen stays open.
			if(manualMode) {
				Toast.makeText(this, "Camera Flash not found.  Cannot switch to camera flashlight option.", Toast.LENGTH_SHORT).show();
			}
			else {
				Toast.makeText(this, "Switching to camera flashlight.", Toast.LENGTH_SHORT).show();
				this.setResult(RESULT_OK, callerIntent);
				finish();
			}
		}
	}
}
