package com.syvanex.ads;

import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

/**
 * Passes the Mobclix banner's click report on to the AdsManager through OnClickListener.
 */
public class MobclixAdsListener {
	public MobclixAdViewListener mListener = new MobclixAdViewListener() {
		public void onAdClick(MobclixMMABannerXLAdView adView) {
			if (mClickListener != null)
				mClickListener.onAdsClick();
		}
	};

	private OnClickListener mClickListener;

	public void setAdsClickListener(OnClickListener l) {
		mClickListener = l;
	}

	public interface OnClickListener {
		public void onAdsClick();
	}
}
