package com.syvanex.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery view of GalleryActivity, inflated from drawing_gallery; the activity sets
 * mGalleryActivity.
 */
public class DrawingGallery extends Gallery {

	public GalleryActivity mGalleryActivity;

	public DrawingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
