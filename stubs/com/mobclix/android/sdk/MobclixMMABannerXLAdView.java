/*
 * Stand-in for the Mobclix ad SDK, which no registry serves: a plain, empty banner view that keeps
 * its listeners. It shows no ads and sends nothing.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MobclixMMABannerXLAdView extends View {
	private ArrayList<MobclixAdViewListener> mListeners = new ArrayList<MobclixAdViewListener>();

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean addMobclixAdViewListener(MobclixAdViewListener listener) {
		return mListeners.add(listener);
	}
}
