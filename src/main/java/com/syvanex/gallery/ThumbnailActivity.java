/*
 * Shows every saved painting as a square thumbnail in a grid, with a count in the title and an
 * empty-state view when there are none. Thumbnails are loaded through ImageManager in onResume and
 * freed in onStop and onDestroy, so the grid is rebuilt each time the activity returns. Tapping a
 * cell opens GalleryActivity at that position, which works because both activities list the
 * paintings through the same ImageManager call.
 */
package com.syvanex.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.app.manifest.AppManifest;
import com.syvanex.painting.PaintItem;
import com.syvanex.painting.file.ImageManager;
import com.syvanex.sketchmovie1.R;

import java.util.ArrayList;

public class ThumbnailActivity extends Activity {

    private static final String TAG = "GalleryPicker";

    private View mNoImagesView;

    SharedPreferences mPrefs;
    Dialog mMediaScanningDialog;

    GridView mGridView;
    ImageAdapter mAdapter;

    MenuItem mFlipItem;

    ArrayList<PaintItem> mThumbnailItems = new ArrayList<PaintItem>();
    ImageManager mImageManager;

    Drawable mFrameGalleryMask;
    Drawable mVideoOverlay;
    Drawable mCellOutline;

    TextView mTitleBar;

    BroadcastReceiver mReceiver;

    /**
     * Side length in pixels of each square grid cell, computed once in onCreate.
     */
    int mImageViewWidth;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.drawing_thumbnail);

        mNoImagesView = findViewById(R.id.no_images);

        mGridView = (GridView) findViewById(R.id.albums);

        mTitleBar = (TextView) findViewById(R.id.thumbnail_view_title);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyDbgLog(TAG, "Grid View click imte " + position + " " 
					+ mThumbnailItems.get(position).getFileName());
			// The grid position is passed as "paint_index", which GalleryActivity uses as its
			// starting selection.
			showDrawingInGallery(position);
		}
	});

        String action = getIntent().getAction();
        // A pick request is only logged; it is otherwise handled like a normal launch.
        if (Intent.ACTION_PICK.equals(action)) {
	    MyDbgLog(TAG, "pick a image");
        }

        mImageManager = new ImageManager(this);
        mAdapter = new ImageAdapter(this);
	
	mImageViewWidth = AppManifest.computeBestThumbnailWidth(this);
    }

    private void showDrawingInGallery(int index) {
	    Intent i = new Intent();
	    i.setClass(this, GalleryActivity.class);
	    i.putExtra("paint_index", index);
	    // Unlike the edit and movie actions in GalleryActivity, this activity stays on the back
	    // stack.
	    startActivity(i);
    }

    private void loadThumbnails() {
	    // Frees the old items' thumbnails before they are dropped from the list.
	    freeThumbnails();
	    mThumbnailItems.clear();
	    mImageManager.getAllPaints(mThumbnailItems);    
	    // The title shows the count followed by a fixed word, for example "3 Painting".
	    mTitleBar.setText(""+mThumbnailItems.size() + " Painting");
    }

    private void freeThumbnails() {
	    for (PaintItem x : mThumbnailItems)
		    x.freeThumbnail();
    }

    @Override
    public void onResume() {
        loadThumbnails();
        mAdapter.setItemList(mThumbnailItems);
        mGridView.setAdapter(mAdapter);
        setBackgrounds(getResources());
        // The empty-state view is hidden first and shown again only when the list is empty, so a
        // stale empty message never covers a filled grid.
        mNoImagesView.setVisibility(View.GONE);

	int n = mAdapter.mItems.size();
	if (n == 0) {
		mNoImagesView.setVisibility(View.VISIBLE);
	}
	// Forces existing cells to rebind to the freshly loaded items.
	mGridView.invalidateViews();
	MyDbgLog(TAG, "GridView w, h " + mGridView.getWidth() + mGridView.getHeight());
        super.onResume();
    }

    @Override
    public void onPause() {
	    MyDbgLog(TAG, "free thumbnails");
	    super.onPause();
    }

    @Override
    public void onStop() {
	    Log.i(TAG, "onStop");
	    // Thumbnails are freed on stop rather than on pause, so they stay loaded while the
	    // activity is only partly hidden.
	    freeThumbnails();
	    super.onStop();
	    System.gc();
    }

    @Override
    public void onDestroy() {
	    freeThumbnails();
	    mImageManager.destroy();
	    mImageManager = null;
	    mThumbnailItems = null;
	    System.gc();
	    super.onDestroy();
    }

    private void setBackgrounds(Resources r) {
        mFrameGalleryMask = r.getDrawable(R.drawable.frame_gallery_preview_album_mask);
        mCellOutline = r.getDrawable(android.R.drawable.gallery_thumb);
    }

    private class ImageAdapter extends BaseAdapter {
        private String TAG = "GalleryPickerAdapter";
        Context mContext;

        ArrayList<PaintItem> mItems;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        public void setItemList(ArrayList<PaintItem> itemList) {
            mItems = itemList;
        }

        public int getCount() {
            return mItems.size();
        }

        /**
         * Unlike GalleryActivity's adapter, this returns the PaintItem itself.
         */
        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
		ImageView v;
		MyDbgLog(TAG, "getView " + position);
		if (convertView == null) {
			MyDbgLog(TAG, "getView convertView == null, pos " + position);
			v = new ImageView(mContext);
		} else {
			v = (ImageView) convertView;
		}
		// Every cell is a mImageViewWidth-by-mImageViewWidth square.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				mImageViewWidth,
				mImageViewWidth);
		v.setLayoutParams(lp);
		// CENTER draws the thumbnail at its own size without scaling.
		v.setScaleType(ImageView.ScaleType.CENTER);
		Bitmap m = mItems.get(position).getThumbnail();
		if (m != null)
			v.setImageBitmap(m);
		else // a recycled cell must not keep the previous painting's thumbnail
			v.setImageDrawable(null);

		return v;
        }

    }

	// Debug logging is disabled.
	private void MyDbgLog(String tag, String msg) {
	}

}
