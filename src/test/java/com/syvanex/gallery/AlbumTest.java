/*
 * Tests the album: the thumbnail grid and the swipeable gallery over paintings saved in a
 * sketchmovie folder on external storage. Each test first saves blank 60 by 40 paintings through
 * ImageManager, then opens ThumbnailActivity or GalleryActivity. It checks titles, newest-first
 * order, delete behind a confirmation dialog, sharing a PNG, and the edit and movie buttons
 * handing off to Paintor. GalleryActivity takes the position to show in the paint_index extra, and
 * its title reads as a one-based position over the count.
 */
package com.syvanex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvanex.minipaint.Paintor;
import com.syvanex.painting.Painting;
import com.syvanex.painting.file.ImageManager;
import com.syvanex.sketchmovie1.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/** Saves a blank painting the way the painting screen does; returns its name. */
	private String savePainting(boolean withPhoto) {
		// Built without a context. When a photo is wanted, its background bitmap is set before
		// createCanvas sizes the 60 by 40 canvas.
		Painting painting = new Painting(null);
		if (withPhoto)
			painting.setBackgroundBitmap(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
		painting.createCanvas(60, 40);
		// Returns the base name; the tests add .png, .dat and _bg.png to it to find the painting's
		// files.
		return new ImageManager(RuntimeEnvironment.getApplication()).savePainting(null, painting);
	}

	private File file(String name) {
		// Path of one album file inside the sketchmovie folder of external storage.
		return new File(new File(Environment.getExternalStorageDirectory(), "sketchmovie"), name);
	}

	private String title(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private GalleryActivity openGallery(int index) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		i.putExtra("paint_index", index);
		// Builds and resumes the gallery at the given zero-based position.
		return Robolectric.buildActivity(GalleryActivity.class, i).setup().get();
	}

	@Test
	public void gridShowsThePaintingsNewestFirstAndOpensTheTappedOne() {
		ThumbnailActivity empty = Robolectric.buildActivity(ThumbnailActivity.class).setup().get();
		// With nothing saved the title reads 0 Painting and the no_images view is shown; with
		// paintings, that view is gone.
		assertEquals("0 Painting", title(empty, R.id.thumbnail_view_title));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_images).getVisibility());

		String older = savePainting(false);
		// Saved second, so it is the newest, and it has a photo background.
		String newer = savePainting(true);
		ThumbnailActivity grid = Robolectric.buildActivity(ThumbnailActivity.class).setup().get();
		assertEquals("2 Painting", title(grid, R.id.thumbnail_view_title));
		assertEquals(View.GONE, grid.findViewById(R.id.no_images).getVisibility());
		GridView albums = (GridView) grid.findViewById(R.id.albums);
		assertEquals(2, albums.getAdapter().getCount());
		// Newest first: entry 0 is the painting saved last.
		assertEquals(newer, grid.mThumbnailItems.get(0).getFileName());
		// Row 1 is the older painting; the width of its thumbnail must equal the cell width
		// mImageViewWidth.
		ImageView cell = (ImageView) albums.getAdapter().getView(1, null, albums);
		assertNotNull(cell.getDrawable());
		// the thumbnail fits the square cell
		assertEquals(grid.mImageViewWidth, grid.mThumbnailItems.get(1).getThumbnail().getWidth());

		// Tapping row 1 starts GalleryActivity. Built from the captured intent, it must show 2/2
		// with the older painting at index 1, so the grid and the gallery share one order.
		albums.performItemClick(null, 1, 1);
		Intent open = shadowOf(grid).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		assertEquals("2/2", title(gallery, R.id.gallery_view_title));
		assertEquals(older, gallery.mPaintingItems.get(1).getFileName());
	}

	@Test
	public void aSwipeBringsAnotherPaintingAndTheTitleFollows() {
		for (int k = 0; k < 3; k++)
			savePainting(false);
		GalleryActivity gallery = openGallery(0);
		DrawingGallery view = (DrawingGallery) gallery.findViewById(R.id.drawing_gallery);
		assertEquals("1/3", title(gallery, R.id.gallery_view_title));

		// A right-to-left drag from x 250 through seven moves 30 pixels and 10 ms apart, ending
		// with up at x 40.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 100, 0));
		for (int x = 220; x >= 40; x -= 30) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, 40, 100, 0));
		// the fling reposts itself frame by frame: step the clock rather than idle forever
		ShadowLooper looper = shadowOf(gallery.getMainLooper());
		// At most 500 frames of 16 ms each, about 8 seconds of clock, running one due task per
		// frame and stopping once the looper is idle.
		for (int k = 0; k < 500; k++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			if (looper.isIdle())
				break;
			looper.runOneTask();
		}

		// Any later painting counts as a pass, but the title must match it, counting from one.
		int shown = view.getSelectedItemPosition();
		assertTrue(shown > 0);
		assertEquals((shown + 1) + "/3", title(gallery, R.id.gallery_view_title));
	}

	@Test
	public void deleteAsksFirstAndRemovesEveryFileOfThePainting() {
		String gone = savePainting(true);
		String kept = savePainting(false);
		// Newest first, so index 1 is gone, the older of the two paintings.
		GalleryActivity gallery = openGallery(1);
		assertEquals("2/2", title(gallery, R.id.gallery_view_title));

		gallery.findViewById(R.id.gallery_button_delete).performClick();
		// Declining leaves both the picture file and the title as they were.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs whatever the dialog's click posted before the files are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(file(gone + ".png").exists());
		assertEquals("2/2", title(gallery, R.id.gallery_view_title));

		gallery.findViewById(R.id.gallery_button_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// After confirming, the gallery shows the one painting left. Every file of gone, including
		// picture, data and background, is removed, and kept's files remain.
		assertEquals("1/1", title(gallery, R.id.gallery_view_title));
		assertFalse(file(gone + ".png").exists());
		assertFalse(file(gone + ".dat").exists());
		assertFalse(file(gone + "_bg.png").exists());
		assertTrue(file(kept + ".png").exists());
		assertTrue(file(kept + ".dat").exists());
	}

	@Test
	public void shareStartsAChooserWithAReadablePng() {
		savePainting(false);
		GalleryActivity gallery = openGallery(0);
		gallery.findViewById(R.id.gallery_button_share).performClick();

		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI's path is used as a file path; it must lie under external storage and
		// decode to a PNG 60 pixels wide, the saved painting's width.
		File png = new File(stream.getPath());
		assertTrue(png.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		Bitmap shared = BitmapFactory.decodeFile(png.getPath());
		assertEquals(60, shared.getWidth());
		// the share image is not an album painting
		assertEquals("1/1", title(openGallery(0), R.id.gallery_view_title));
	}

	@Test
	public void editAndMovieOpenThePaintingScreenAndCloseTheGallery() {
		String name = savePainting(false);
		// Buttons and the Paintor actions they must start are paired by index.
		int[] buttons = { R.id.gallery_button_edit, R.id.gallery_button_movie };
		String[] actions = { Paintor.EDIT_PAINT, Paintor.MOVIE_PAINT };
		for (int k = 0; k < 2; k++) {
			// A fresh gallery is opened each round, since each click must finish the gallery it
			// came from.
			GalleryActivity gallery = openGallery(0);
			gallery.findViewById(buttons[k]).performClick();
			Intent i = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Paintor.class.getName(), i.getComponent().getClassName());
			assertEquals(actions[k], i.getAction());
			// The painting is named to Paintor in the paint_name extra.
			assertEquals(name, i.getStringExtra("paint_name"));
			assertTrue(gallery.isFinishing());
		}
	}
}
