/*
 * Stand-in for the Mobclix ad SDK, which no registry serves: a plain, empty banner view. It shows
 * no ads, so it never reports a click to its listeners, and sends nothing.
 */
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {

	public MobclixMMABannerXLAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addMobclixAdViewListener(MobclixAdViewListener listener) {
	}
}
