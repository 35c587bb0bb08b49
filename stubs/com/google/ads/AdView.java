/*
 * Stand-in for the ad SDK, which no registry serves: only the members this app calls. A plain,
 * empty view that a layout can hold; it shows no ads, reports nothing and sends nothing.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
