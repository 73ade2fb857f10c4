// Stand-in for the Google Mobile Ads SDK's banner, which no reachable registry serves: a grey strip
// where the banner sits. It reaches no ad network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
	}

	public void loadAd(AdRequest request) {
	}
}
