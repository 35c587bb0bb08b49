/*
 * Stand-in for the ad SDK, which no registry serves: only the members this app calls. It shows
 * no ads and sends nothing.
 */
package com.google.ads;

public interface AdListener {
	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);
}
