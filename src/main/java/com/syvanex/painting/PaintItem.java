package com.syvanex.painting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syvanex.app.manifest.AppManifest;

/**
 * One saved painting in the album: its name and, once asked for, a thumbnail that fits the
 * square grid cell.
 */
public class PaintItem {
	private Context mContext;
	private String mFileName;
	private String mPicturePath;
	private Bitmap mThumbnail;

	public PaintItem(Context context, String fileName, String picturePath) {
		mContext = context;
		mFileName = fileName;
		mPicturePath = picturePath;
	}

	public String getFileName() {
		return mFileName;
	}

	/**
	 * Loaded on the first call and kept until freeThumbnail. The picture keeps its proportions
	 * and its longer side matches the cell width. Null when the picture cannot be read.
	 */
	public Bitmap getThumbnail() {
		if (mThumbnail == null) {
			Bitmap picture = BitmapFactory.decodeFile(mPicturePath);
			if (picture == null)
				return null;
			int cell = AppManifest.computeBestThumbnailWidth(mContext);
			int w = picture.getWidth();
			int h = picture.getHeight();
			int tw, th;
			if (w >= h) {
				tw = cell;
				th = Math.max(1, h * cell / w);
			} else {
				th = cell;
				tw = Math.max(1, w * cell / h);
			}
			mThumbnail = Bitmap.createScaledBitmap(picture, tw, th, true);
			if (mThumbnail != picture)
				picture.recycle();
		}
		return mThumbnail;
	}

	public void freeThumbnail() {
		if (mThumbnail != null) {
			mThumbnail.recycle();
			mThumbnail = null;
		}
	}
}
