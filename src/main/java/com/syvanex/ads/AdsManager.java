/*
 * Coordinates two banner views and the layout views around them. The setters fill a four-slot
 * stacking array: 0 is the AdMob banner, 1 the Mobclix banner, 2 the dock and 3 the app view. They
 * also attach click listeners. A click on either banner ends in hideAds, which sets a hidden flag
 * and tells the registered AdsManagerListener. showAds is then called repeatedly; it counts a
 * bonus down and, once ads are hidden and the count is negative, loads a new AdMob request and
 * raises the banners so slot 0 is on top.
 */
package com.syvanex.ads;

import android.util.Log;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class AdsManager {
	private AdView mAdmobAdsView;
	private MobclixMMABannerXLAdView mMobclixAdsView;
	private View mAppView;
	private View mAdsDockView;
	private View mViewOrder[];
	private View mAlwaysForgroundView;
	
	private boolean mIsAdsHidden;
	private AdsManagerListener mAdsListener;
	private AdmobAdsListener mAdmobListener;
	private MobclixAdsListener mMobclixListener;
	
	//positive after an ad click; ads come back once it drops below zero
	private int mAdsFreeBonus = 0;

	private String TAG = "AdsManager";
	public AdsManager(){
		mViewOrder = new View[4];

	}
	
	public void setAdmobAdsView(AdView view){
		mAdmobAdsView = view;
		mAdmobListener = new AdmobAdsListener();
		mAdmobAdsView.setAdListener(mAdmobListener);
		mViewOrder[0] = mAdmobAdsView;

	}
	
	public void setMobclixView(MobclixMMABannerXLAdView view){
		mMobclixAdsView = view;
		mViewOrder[1] = mMobclixAdsView;
		if (mMobclixAdsView != null){
			mMobclixListener = new MobclixAdsListener();
			mMobclixAdsView.addMobclixAdViewListener(mMobclixListener.mListener);
			mMobclixListener.setAdsClickListener(new MobclixAdsListener.OnClickListener() {
				
				@Override
				public void onAdsClick() {
					AdsDbgLog(TAG, "Mobclix click");
					if (!mIsAdsHidden){
						// Swapping before hiding puts the other banner into slot 0, so it is the
						// one raised on top at the next successful showAds.
						switchAds();
						hideAds();
						
						FlurryAgent.onEvent("Moclix Ads Click Number", null);
					}
				
				}
			});
			mMobclixAdsView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
		
				}
			});
			
		}
	}
	
	public void setAppView(View view){
		mAppView = view;
		mViewOrder[3] = mAppView;
		
	}
	
	public void setAdsDockView(View view){
		mAdsDockView = view;
		mViewOrder[2] = mAdsDockView;
	}
	
	public void setForgroundView(View view){
		mAlwaysForgroundView = view;
		
	}
	
	private void onAdsClick(){
		// Setting 1 rather than 0 keeps ads hidden for one extra showAds call: the count goes 1,
		// then 0 (still hidden), then -1 (shown).
		mAdsFreeBonus = 1;
		
		hideAds();
	}
	
	/**
	 * Only sets the flag and forwards onAdsClick to the listener; no view's visibility is changed
	 * here.
	 */
	public void hideAds(){
		AdsDbgLog(TAG, "hide Ads");
		mIsAdsHidden = true;

		if (mAdsListener != null)
			mAdsListener.onAdsClick();
	}
	
	public class AdmobAdsListener implements AdListener
	{
		public boolean mHasNewAds = false;
		
		public void onDismissScreen(Ad ad) {
			Log.d(TAG, "onDismissScreen");
			
		}

		public void onLeaveApplication(Ad ad) {
			Log.d(TAG, "onLeaveApplication");
			
			onAdsClick();
			
		}

		public void onPresentScreen(Ad ad) {
			Log.d(TAG, "onPresentScreen");
			
		}

		public void onReceiveAd(Ad ad) {
			mHasNewAds = true;

			Log.d(TAG, "Did Receive Ad");
		}
	
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
			Log.d(TAG, "failed to receive ad (" + errorCode + ")");
		}
	}

	
	public boolean showAds(){
		AdsDbgLog(TAG,"showAds");
		// Decremented on every call, shown or not, so it keeps falling while ads are visible; from
		// the initial 0 the first call reaches -1 and shows ads if they are hidden.
		mAdsFreeBonus--;
		boolean isRet = false;
		if (mAdsFreeBonus < 0 && mIsAdsHidden){
			if(mAdsListener != null)
				mAdsListener.willShowAds();
			
			mIsAdsHidden = false;

			// setAdmobAdsView must have been called before ads can be shown, because this view is
			// used without a null check.
			mAdmobAdsView.loadAd(new AdRequest());

			AdsDbgLog(TAG,"show ads");
			
			isRet = true;
			// Slot 1 is raised before slot 0, so whichever banner sits in slot 0 ends up on top of
			// the other; a view set through setForgroundView is raised last and stays above both.
			if (mViewOrder[1] != null){
				mViewOrder[1].bringToFront();
				mViewOrder[1].requestLayout();
			}
				
			if (mViewOrder[0] != null){
				mViewOrder[0].bringToFront();
				mViewOrder[0].requestLayout();
			}
			if (mAlwaysForgroundView != null)
				mAlwaysForgroundView.bringToFront();

			
		}
		return isRet;
	}
	
	public void switchAds(){
		AdsDbgLog(TAG,"switch Ads");
		View v = mViewOrder[0];
		mViewOrder[0] = mViewOrder[1];
		mViewOrder[1] = v;
		

		
	}
  
	public interface AdsManagerListener{
		public void onAdsClick();
		public void willShowAds();
	}
	
	public void setAdsListener(AdsManagerListener l){
		mAdsListener = l;
	}
	
	private void MyDbgLog(String tag, String msg){
	}
	
	private void AdsDbgLog(String tag, String msg){
	}
}
