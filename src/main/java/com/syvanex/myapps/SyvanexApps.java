package com.syvanex.myapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store: the maker's list of apps, or this app's own page for rating it.
 */
public class SyvanexApps {
	public static void goSyvanexApps(Activity activity) {
		goMarket(activity, "market://search?q=pub:Syvanex");
	}

	public static void goSketchMovie(Activity activity) {
		goMarket(activity, "market://details?id=" + activity.getPackageName());
	}

	private static void goMarket(Activity activity, String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		activity.startActivity(intent);
	}
}
