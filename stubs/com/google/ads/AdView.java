/*
 * Stand-in for the ad SDK, which no registry serves: only the members this app calls. A plain,
 * empty view that a layout can hold; a load is answered with "no ad", and nothing is sent.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener mAdListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (mAdListener != null)
			mAdListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}
}
