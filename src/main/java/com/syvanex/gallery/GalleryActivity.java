/*
 * Shows the saved paintings one at a time in a full-screen gallery and lets the user delete,
 * share, edit or replay the one on screen. The painting list is read from storage through
 * ImageManager on every resume and freed on pause. An ImageAdapter loads each full bitmap by file
 * name. The four buttons all read the gallery's current position into mSelection before they act,
 * so the list index, the selection and the title counter stay in step.
 */
package com.syvanex.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.minipaint.Paintor;
import com.syvanex.painting.PaintItem;
import com.syvanex.painting.file.ImageManager;
import com.syvanex.sketchmovie1.R;

import java.util.ArrayList;

/**
 * Full-screen gallery whose starting painting comes from the "paint_index" extra.
 */
public class GalleryActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "GalleryPicker";

	private View mNoImagesView;

	SharedPreferences mPrefs;
	Dialog mMediaScanningDialog;

	DrawingGallery mGalleryView;
	ImageAdapter mAdapter;

	MenuItem mFlipItem;

	ArrayList<PaintItem> mPaintingItems = new ArrayList<PaintItem>();
	/**
	 * Index into mPaintingItems of the painting being acted on; it is reapplied to the gallery on
	 * each resume.
	 */
	int mSelection;
	ImageManager mImageManager;

	Drawable mFrameGalleryMask;
	Drawable mVideoOverlay;
	Drawable mCellOutline;

	View mTitleBar;
	View mMenuBar;
	/**
	 * Time in milliseconds of the last share that was accepted; sharePainting uses it to drop
	 * rapid repeat taps.
	 */
	long mTimeOfPreviousSave;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.drawing_gallery);

		mGalleryView = (DrawingGallery) findViewById(R.id.drawing_gallery);
		// Gives the gallery view a reference back to this activity.
		mGalleryView.mGalleryActivity = this;
		mAdapter = new ImageAdapter(this);

		// Without the extra, the gallery opens at the first painting.
		mSelection = getIntent().getIntExtra("paint_index", 0);

		mTitleBar = findViewById(R.id.gallery_view_topbar);
		mMenuBar = findViewById(R.id.gallery_menu_bar);
		// The title and menu bars start out visible.
		showMenuBar(true);

		View del = findViewById(R.id.gallery_button_delete);
		del.setOnClickListener(this);

		View edit = findViewById(R.id.gallery_button_edit);
		edit.setOnClickListener(this);
		
		View movie = findViewById(R.id.gallery_button_movie);
		movie.setOnClickListener(this);
		
		View share = findViewById(R.id.gallery_button_share);
		share.setOnClickListener(this);
		
		mImageManager = new ImageManager(this);
		
		// Zero lets the first share pass the four-second check in sharePainting.
		mTimeOfPreviousSave = 0;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gallery_button_delete: {
			int selection = mGalleryView.getSelectedItemPosition();
			mSelection = selection;

			// The dialog's Delete button deletes whatever index mSelection holds at that moment.
			dialogToDeletePaint(null);
		}
			break;
		case R.id.gallery_button_share:
			mSelection = mGalleryView.getSelectedItemPosition();
			sharePainting(mSelection);
			break;
		case R.id.gallery_button_movie:
			mSelection = mGalleryView.getSelectedItemPosition();
			startDoodle(mSelection, false);
			break;
		case R.id.gallery_button_edit:
			mSelection = mGalleryView.getSelectedItemPosition();
			startDoodle(mSelection, true);
			break;
		}
	}
	
	private void sharePainting(int selection) {
		// Ignores a share within 4000 ms of the last accepted one. For example, if one share is
		// accepted at 10000 and the next tap comes at 12000, 2000 < 4000 and it returns; a tap at
		// 14000 goes through.
		if (System.currentTimeMillis() - mTimeOfPreviousSave < 4000)
			return;
		mTimeOfPreviousSave = System.currentTimeMillis();
		// The listener is registered before the save starts so that it is in place when the save
		// reports completion. If the saved URI is null, nothing is shared.
		mImageManager
				.setImageSavedListener(new ImageManager.OnImageSavedListener() {

					@Override
					public void onImageSaved() {
						Uri uri = mImageManager.getUri();
						if (uri != null) {
							Log.i(TAG, "share painting at url "
									+ uri.toString());

							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);

							intent.setType("image/png");
							intent.putExtra(Intent.EXTRA_STREAM, uri);
							intent.putExtra(
									Intent.EXTRA_TEXT,
									"\n\nI made this painting with 'Paint Joy' on my Android phone:-)");
							startActivity(Intent.createChooser(intent,
									"Share Painting"));
						}

					}
				});

		Bitmap bmp = mImageManager.loadBitmap(mPaintingItems.get(selection)
				.getFileName());
		mImageManager.saveShareImageAsPng(bmp);
	}

	private void startDoodle(int selection, boolean isEdit) {
		Intent i = new Intent();
		i.setClass(this, Paintor.class);
		// The intent action tells Paintor whether to open the painting for editing or for movie
		// playback; the painting is passed by its file name.
		i.setAction(isEdit ? Paintor.EDIT_PAINT : Paintor.MOVIE_PAINT);
		i.putExtra("paint_name", mPaintingItems.get(selection).getFileName());
		startActivity(i);
		// Finishing this activity removes the gallery from the back stack once Paintor starts.
		finish();
	}

	private void loadPaintingList() {
		mPaintingItems.clear();
		// Clearing first stops the reload from appending duplicates to the previous list.
		mImageManager.getAllPaints(mPaintingItems);
	}

	private void freePaintingList() {
		// Frees each item's thumbnail but keeps the items; onResume rebuilds the list anyway.
		for (PaintItem x : mPaintingItems)
			x.freeThumbnail();
	}

	private void showPaintIndex() {
		int m = mGalleryView.getSelectedItemPosition();
		TextView tv = (TextView) findViewById(R.id.gallery_view_title);
		// The gallery position is zero-based, so the counter adds one: position 0 of 5 paintings
		// shows "1/5".
		tv.setText((m + 1) + "/" + mPaintingItems.size());
	}

	/**
	 * Refreshes the counter on every call, so showing or hiding the bars also updates the index
	 * text.
	 */
	public void showMenuBar(boolean visible) {
		showPaintIndex();
		if (visible) {
			mMenuBar.setVisibility(View.VISIBLE);
			mTitleBar.setVisibility(View.VISIBLE);
		} else {
			mMenuBar.setVisibility(View.INVISIBLE);
			mTitleBar.setVisibility(View.INVISIBLE);
		}
	}

	public void toggleMenuBar() {
		boolean toggle = mMenuBar.getVisibility() == View.VISIBLE;
		showMenuBar(!toggle);
	}

	@Override
	public void onResume() {
		// The list is reloaded here rather than in onCreate so that it matches storage each time
		// the activity comes back. The adapter must be set before setSelection, because the
		// selection is an index into the adapter's items.
		loadPaintingList();
		mAdapter.setItemList(mPaintingItems);
		mGalleryView.setAdapter(mAdapter);
		mGalleryView.setSelection(mSelection);
		// Tapping a painting shows or hides the bars instead of opening it.
		mGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				toggleMenuBar();
			}
		});

		mGalleryView.invalidate();
		showMenuBar(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		// The thumbnails are released while the activity is paused, and onResume reloads the list.
		freePaintingList();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mImageManager.destroy();
		mImageManager = null;
		mPaintingItems = null;
		mAdapter = null;
		mGalleryView = null;

		System.gc();
		super.onDestroy();
	}

	private void dialogToDeletePaint(String n) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Delete");
		builder.setMessage("Do you want to delete this drawing?")
				.setCancelable(true)
				.setPositiveButton("Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								deletePaint(mSelection);
								dialog.dismiss();
							}
						}).setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void deletePaint(int index) {
		mImageManager.deletePainting(mPaintingItems.get(index).getFileName());
		// Removes the entry at mSelection; index and mSelection are equal here, because the dialog
		// passes mSelection.
		mPaintingItems.remove(mSelection);
		// Setting the adapter again makes the gallery rebuild its views from the shortened list.
		mGalleryView.setAdapter(mAdapter);
		// If the last painting was deleted, the selection moves back one: with 3 paintings and
		// position 2 selected, the size drops to 2 and the selection becomes 1.
		if (mSelection >= mPaintingItems.size())
			--mSelection;
		mGalleryView.setSelection(mSelection);
		showPaintIndex();
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private ArrayList<PaintItem> mItems;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public void setItemList(ArrayList<PaintItem> itemList) {
			mItems = itemList;
		}

		public int getCount() {
			return mItems.size();
		}

		/**
		 * Returns the position itself rather than a PaintItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the gallery supplies one. Each call loads the painting's full
		 * bitmap from its file through ImageManager, not its cached thumbnail.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(mContext);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			Bitmap bm = mImageManager
					.loadBitmap(mItems.get(position).getFileName());
			imageView.setImageBitmap(bm);
			return imageView;
		}
	}
}
