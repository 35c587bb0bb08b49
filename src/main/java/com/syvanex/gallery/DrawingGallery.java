package com.syvanex.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * The gallery view of GalleryActivity, inflated from drawing_gallery; the activity sets
 * mGalleryActivity. Once a swipe has brought another painting to the middle, the activity's bars
 * are shown with that painting's index.
 */
public class DrawingGallery extends Gallery {

	public GalleryActivity mGalleryActivity;

	public DrawingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mGalleryActivity.showMenuBar(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
