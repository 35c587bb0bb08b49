/*
 * Stand-in for the Mobclix ad SDK, which no registry serves: only what this app uses. It shows no
 * ads and sends nothing.
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {
	void onAdClick(MobclixMMABannerXLAdView adView);
}
