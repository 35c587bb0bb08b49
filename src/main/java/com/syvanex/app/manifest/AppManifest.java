package com.syvanex.app.manifest;

import android.content.Context;

/**
 * Screen facts shared by the album screens.
 */
public class AppManifest {

	/** Columns of the thumbnail grid; matches numColumns of the albums GridView. */
	public static final int THUMBNAIL_COLUMNS = 3;

	/**
	 * The width (and height) of a square thumbnail cell: the screen width shared among the
	 * grid's columns.
	 */
	public static int computeBestThumbnailWidth(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		return screenWidth / THUMBNAIL_COLUMNS;
	}
}
