package com.db5.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Camera torch flashlight screen. Falls back to the screen flashlight when the device reports no
 * camera flash.
 */
public class MainActivity extends Activity {

	ToggleButton toggleButton;
	ImageButton imageButton;
	Boolean manualMode;
	
	Intent intent;
	android.hardware.Camera camera;
	Parameters parameters;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so these flags come before the
		// layout is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Always on
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);       
        
		//Load ad
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
		
		// Check camera flash option
		manualMode = false;
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		imageButton = (ImageButton) findViewById(R.id.imageButton);
		
		// Without a camera flash there is nothing for the toggle to drive. Go straight to screen mode,
		// which also finishes this activity because manualMode is set.
		if(!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			Toast.makeText(this, "Camera Flash not found.", Toast.LENGTH_SHORT).show();
			manualMode = true;
			pressed(imageButton);
		}
    }
    
	@Override
	public void onDestroy() {
		// Release the camera
		if(toggleButton.isChecked()) {
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			toggleButton.setBackgroundResource(R.drawable.button_red);
			camera.stopPreview();
			camera.release();
		}		
		super.onDestroy();
	}
    
	// Sets the flash mode to On/Off in camera or switch to screen mode, depending on button pressed
	public void pressed(View button) {
		// The image button switches to screen mode. Any other view routed here is treated as the
		// torch toggle.
		if(button==imageButton){
			// Release the camera
			if(toggleButton.isChecked()) {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				toggleButton.setBackgroundResource(R.drawable.button_red);
				toggleButton.setChecked(false);
				camera.stopPreview();
				camera.release();
			}
			Toast.makeText(this, "Switching to Screen flashlight.", Toast.LENGTH_SHORT).show();
			intent = new Intent(this, ScreenActivity.class);
			// Tells ScreenActivity whether switching back to the camera is possible.
			intent.putExtra("manual", manualMode);
			startActivityForResult(intent,1);
			
			// In manual mode this screen has no working option left, so it is not kept behind
			// ScreenActivity.
			if(manualMode){
				finish();
			}
		}
		else {
			if(toggleButton.isChecked()) {
				// The toggle has already changed state when this runs, so checked means the user
				// just turned it on. The camera is opened on each "on" and released on each "off".
				try {
					camera = android.hardware.Camera.open();
				} catch (RuntimeException e) {
					// Another app holds the camera
					Toast.makeText(this, "Camera is in use.", Toast.LENGTH_SHORT).show();
					toggleButton.setChecked(false);
					return;
				}
				parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
				toggleButton.setBackgroundResource(R.drawable.button_green);
				camera.startPreview();
			}
			else {
				// Uses the camera and parameters obtained by the preceding "on" press.
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				toggleButton.setBackgroundResource(R.drawable.button_red);
				camera.stopPreview();
				camera.release();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
