/*
 * Tests the painting screen Paintor through touch events on its canvas view and clicks on slots of
 * its menu grids. The tests cover drawing, undo and redo, the saved flag, zoom, and results from
 * the brush and colour pickers reaching the next stroke. They also cover movie replay and its
 * control bar, saving and reopening for edit and movie, the back key's save prompt, and the three
 * kinds of new canvas. Picker results are delivered through Robolectric's ShadowActivity. Replay
 * is pointed at a BitmapHolder so its thread gets canvases over a bitmap.
 */
package com.syvanex.minipaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syvanex.advancecolorpanel.AdvanceColorPickerActivity;
import com.syvanex.brush.BrushStrokeReplayTest.BitmapHolder;
import com.syvanex.brushpicker.BrushPickerActivity;
import com.syvanex.painting.PaintItem;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Stroker;
import com.syvanex.painting.file.ImageManager;
import com.syvanex.sketchmovie1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PaintorTest {

	/**
	 * Builds and resumes Paintor with the given action, and with the painting's name in
	 * paint_name, which may be null.
	 */
	private static Paintor open(String action, String name) {
		Intent intent = new Intent(action);
		intent.putExtra("paint_name", name);
		return Robolectric.buildActivity(Paintor.class, intent).setup().get();
	}

	/**
	 * One stroke: down at (x, y), then four moves of 15 by 10 each, then up at (x + 60, y + 40);
	 * every event shares one timestamp.
	 */
	private static void drag(Paintor paintor, float x, float y) {
		View canvas = paintor.findViewById(R.id.my_canvas);
		long t = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++)
			canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 15 * i, y + 10 * i, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 60, y + 40, 0));
	}

	/**
	 * Clicks a slot of the grid with the given id. As these tests use the main menu, slot 0 is new
	 * canvas, 1 brush, 2 colour, 3 undo, 4 redo, 5 movie and 6 zoom.
	 */
	private static void menu(Paintor paintor, int id, int slot) {
		GridView grid = (GridView) paintor.findViewById(id);
		grid.performItemClick(null, slot, slot);
	}

	private static Stroker stroke(Paintor paintor, int i) {
		return (Stroker) paintor.mPainting.getStrokeList().get(i);
	}

	/**
	 * Runs every task on the main looper that is due.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next activity started for a result and checks that it targets the given picker. It
	 * then delivers RESULT_OK with result back to Paintor.
	 */
	private static void answer(Paintor paintor, Class<?> picker, Intent result) {
		ShadowActivity.IntentForResult asked = shadowOf(paintor).getNextStartedActivityForResult();
		assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
		shadowOf(paintor).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void drawUndoRedoAndTheMenuBars() {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		View menuBar = paintor.findViewById(R.id.painting_menu_bar);
		// The first stroke leaves the menu bar hidden, and menu_turnon is what shows it.
		drag(paintor, 20, 60);
		assertEquals(View.GONE, menuBar.getVisibility());
		paintor.findViewById(R.id.menu_turnon).performClick();
		assertEquals(View.VISIBLE, menuBar.getVisibility());
		drag(paintor, 40, 160);
		drag(paintor, 60, 260);
		Painting painting = paintor.mPainting;
		// Three strokes; the first uses the default style 256, and drawing leaves the painting
		// unsaved.
		assertEquals(3, painting.getStrokeCount());
		assertEquals(256, stroke(paintor, 0).getBrushStyle());
		assertFalse(painting.isSaved());

		menu(paintor, R.id.menu, 3);
		assertEquals(2, painting.getStrokeCount());
		menu(paintor, R.id.menu, 4);
		assertEquals(3, painting.getStrokeCount());
		// a stroke redone after a save leaves the painting unsaved
		menu(paintor, R.id.menu, 3);
		// Option item 1 saves the painting, and a later test sees isSaved true after it. The redo
		// that follows must clear the flag again.
		paintor.onOptionsItemSelected(new RoboMenuItem(1));
		menu(paintor, R.id.menu, 4);
		assertFalse(painting.isSaved());
		// a stroke off the painting has no undo snapshot: undo takes back the stroke whose pixels it restores
		Stroker third = stroke(paintor, 2);
		drag(paintor, 1000, 1000);
		menu(paintor, R.id.menu, 3);
		// Undo removes the third stroke, and redo puts the very same object back at index 2.
		assertFalse(painting.getStrokeList().contains(third));
		menu(paintor, R.id.menu, 4);
		assertSame(third, stroke(paintor, 2));

		// slot 6: zoom mode, then a pinch changes the scale and zoom_restart puts it back
		menu(paintor, R.id.menu, 6);
		// mStatus reads 5 in zoom mode, and the same slot later returns it to 1.
		assertEquals(5, paintor.mStatus);
		PaintView view = (PaintView) paintor.findViewById(R.id.my_canvas);
		long t = SystemClock.uptimeMillis();
		// Two pointers with ids 0 and 1 start about 28 pixels apart. Moving the second to (220,
		// 320) spreads them to about 170, which must raise mScale above 10; zoom_restart must set
		// it back to 10.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100; at[0].y = 200; at[1].x = 120; at[1].y = 220;
		// ACTION_POINTER_DOWN, with pointer index 1 shifted into the action, reports the second
		// finger going down.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		at[1].x = 220; at[1].y = 320;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertTrue(view.mScale > 10);
		paintor.findViewById(R.id.zoom_restart).performClick();
		assertEquals(10, view.mScale);
		menu(paintor, R.id.menu, 6);
		assertEquals(1, paintor.mStatus);
	}

	@Test
	public void brushAndColourResultsReachTheNextStroke() {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		menu(paintor, R.id.menu, 1);
		Intent brush = new Intent().putExtra("Brush Style", 260).putExtra("Brush Size", 3.5f).putExtra("Brush Pressure", 90);
		answer(paintor, BrushPickerActivity.class, brush);
		menu(paintor, R.id.menu, 2);
		// Colour result: colour and alpha for the next stroke, with kid mode off.
		Intent colour = new Intent().putExtra("color-selected", Color.BLUE).putExtra("alpha-selected", 200)
				.putExtra("Brush Kid Mode", false);
		answer(paintor, AdvanceColorPickerActivity.class, colour);
		drag(paintor, 20, 60);
		// The stroke's metadata must record the style and pressure from the brush result, and the
		// colour and alpha from the colour result.
		Stroker drawn = stroke(paintor, 0);
		assertEquals(260, drawn.getBrushStyle());
		assertEquals(Color.BLUE, drawn.mBrushMetaData.mBrushColor);
		assertEquals(90, drawn.mBrushMetaData.mBrushPressure);
		assertEquals(200, drawn.mBrushMetaData.mBrushAlpha);

		// the eraser paints the background; the next brush gets the chosen colour back
		menu(paintor, R.id.menu, 1);
		// A result carrying only style 112 switches to it and sets the brush colour to the
		// background colour.
		answer(paintor, BrushPickerActivity.class, new Intent().putExtra("Brush Style", 112));
		assertEquals(paintor.mPainting.getBackgroundColor(), paintor.mPainting.mBrushColor);
		menu(paintor, R.id.menu, 1);
		// Reopening the picker sends style 112 but the colour chosen before, blue. Returning 256
		// then brings blue back as the brush colour.
		Intent asked = shadowOf(paintor).getNextStartedActivityForResult().intent;
		assertEquals(112, asked.getIntExtra("Brush Style", 0));
		assertEquals(Color.BLUE, asked.getIntExtra("Brush Color", 0));
		shadowOf(paintor).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("Brush Style", 256));
		assertEquals(Color.BLUE, paintor.mPainting.mBrushColor);
	}

	@Test
	public void movieReplaysAndItsBarControlsIt() throws Exception {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		drag(paintor, 20, 60);
		drag(paintor, 40, 160);
		PaintView view = (PaintView) paintor.findViewById(R.id.my_canvas);
		// Both the view and the painting get the holder, so the replay thread locks canvases over
		// its bitmap.
		BitmapHolder holder = new BitmapHolder();
		view.mHolder = holder;
		paintor.mPainting.mSurfaceHolder = holder;

		// Slot 5 enters movie mode, hiding the painting bar and showing the movie bar.
		menu(paintor, R.id.menu, 5);
		assertTrue(paintor.inMovie());
		assertEquals(View.GONE, paintor.findViewById(R.id.painting_menu_bar).getVisibility());
		View movieBar = paintor.findViewById(R.id.movie_menu_bar);
		assertEquals(View.VISIBLE, movieBar.getVisibility());
		// Movie bar slot 3 pauses, and a touch on the view then hides the bar.
		menu(paintor, R.id.movie_menu_bar, 3);
		assertEquals(Painting.MOVIE_PAUSED, paintor.mPainting.mMovieStatus);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		assertEquals(View.GONE, movieBar.getVisibility());
		menu(paintor, R.id.movie_menu_bar, 2);
		menu(paintor, R.id.movie_menu_bar, 1);
		assertEquals("x2", ((TextView) paintor.findViewById(R.id.movie_speed)).getText().toString());
		// the end of the replay shows the bar again
		for (int i = 0; i < 500 && movieBar.getVisibility() != View.VISIBLE; i++) {
			// Polls up to 500 times, 10 ms apart, running main-looper tasks so that the end of the
			// replay can show the bar.
			Thread.sleep(10);
			idle();
		}
		assertEquals(View.VISIBLE, movieBar.getVisibility());
		// Replay leaves the stroke count as it was.
		assertEquals(Painting.MOVIE_STOP, paintor.mPainting.mMovieStatus);
		assertEquals(2, paintor.mPainting.getStrokeCount());

		// Slot 0 returns the speed to 1. Slot 4 leaves movie mode, restoring status 1 and the
		// painting bar.
		menu(paintor, R.id.movie_menu_bar, 0);
		assertEquals(1, paintor.mPainting.getMovieSpeed());
		menu(paintor, R.id.movie_menu_bar, 4);
		assertEquals(1, paintor.mStatus);
		assertEquals(View.GONE, movieBar.getVisibility());
		assertEquals(View.VISIBLE, paintor.findViewById(R.id.painting_menu_bar).getVisibility());

		// a surface that is gone hands out no canvas; the replay still plays to its end
		view.mHolder = new BitmapHolder() {
			public Canvas lockCanvas(Rect dirty) { return null; }
		};
		menu(paintor, R.id.menu, 5);
		for (int i = 0; i < 500 && paintor.mPainting.mMovieStatus != Painting.MOVIE_STOP; i++)
			Thread.sleep(10);
		assertEquals(Painting.MOVIE_STOP, paintor.mPainting.mMovieStatus);
	}

	@Test
	public void savedPaintingReopensForEditAndMovie() throws Exception {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		drag(paintor, 20, 60);
		drag(paintor, 40, 160);
		// Saving twice still leaves a single album entry.
		paintor.onOptionsItemSelected(new RoboMenuItem(1));
		assertTrue(paintor.mPainting.isSaved());
		paintor.onOptionsItemSelected(new RoboMenuItem(1));
		ArrayList<PaintItem> album = new ArrayList<PaintItem>();
		new ImageManager(paintor).getAllPaints(album);
		assertEquals(1, album.size());
		String name = album.get(0).getFileName();

		// EDIT_PAINT loads the named painting with both of its strokes, whose points match the
		// originals in count and in point 3's x.
		Paintor edit = open(Paintor.EDIT_PAINT, name);
		assertEquals(2, edit.mPainting.getStrokeCount());
		Stroker saved = stroke(paintor, 1), loaded = stroke(edit, 1);
		assertEquals(saved.mPoints.size(), loaded.mPoints.size());
		assertEquals(saved.mPoints.get(3).x, loaded.mPoints.get(3).x, 0);
		drag(edit, 60, 260);
		// Saving the edited painting keeps the album at one entry, so the save overwrites rather
		// than adds.
		edit.onOptionsItemSelected(new RoboMenuItem(1));
		album.clear();
		new ImageManager(paintor).getAllPaints(album);
		assertEquals(1, album.size());

		// MOVIE_PAINT opens in movie mode with all three strokes, and playback is expected to
		// start once the surface is reported created.
		Paintor movie = open(Paintor.MOVIE_PAINT, name);
		assertTrue(movie.inMovie());
		assertEquals(3, movie.mPainting.getStrokeCount());
		PaintView view = (PaintView) movie.findViewById(R.id.my_canvas);
		BitmapHolder holder = new BitmapHolder();
		// Each callback the view registered on Robolectric's fake holder is told surfaceCreated
		// with the BitmapHolder.
		ShadowSurfaceView.FakeSurfaceHolder surface = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		view.mHolder = holder;
		for (SurfaceHolder.Callback callback : surface.getCallbacks())
			callback.surfaceCreated(holder);
		assertEquals(Painting.MOVIE_PLAYING, movie.mPainting.mMovieStatus);
		// Stopping the replay leaves movie mode.
		movie.stopReplayPaint();
		assertFalse(movie.inMovie());
	}

	@Test
	public void backAsksToSaveOnlyUnsavedWork() {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		drag(paintor, 20, 60);
		// Back with an unsaved stroke shows a dialog instead of finishing. The positive button
		// saves and finishes, leaving one painting in the album.
		paintor.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(ask);
		assertFalse(paintor.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(paintor.isFinishing());
		ArrayList<PaintItem> album = new ArrayList<PaintItem>();
		new ImageManager(paintor).getAllPaints(album);
		assertEquals(1, album.size());

		Paintor empty = open(Paintor.NEW_PAINT, null);
		// Clears the dialog record, so the null below means an untouched painting gets no prompt.
		ShadowAlertDialog.reset();
		empty.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newCanvasOfEachKindClears() throws Exception {
		Paintor paintor = open(Paintor.NEW_PAINT, null);
		Painting painting = paintor.mPainting;

		drag(paintor, 20, 60);
		menu(paintor, R.id.menu, 0);
		// Dialog row 1 clears the painting straight away.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertTrue(painting.isEmpty());

		drag(paintor, 20, 60);
		menu(paintor, R.id.menu, 0);
		// Row 0 opens the colour picker with for_brush false. The green it returns becomes the
		// background, and the painting is cleared.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		Intent asked = shadowOf(paintor).getNextStartedActivityForResult().intent;
		assertFalse(asked.getBooleanExtra("for_brush", true));
		shadowOf(paintor).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("color-selected", Color.GREEN));
		assertTrue(painting.isEmpty());
		assertEquals(Color.GREEN, painting.getBackgroundColor());

		drag(paintor, 20, 60);
		menu(paintor, R.id.menu, 0);
		// Row 2 asks for any image through ACTION_GET_CONTENT. A 64 by 48 PNG served from a
		// registered content URI becomes the background bitmap, whose width must then equal the
		// painting's width.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		asked = shadowOf(paintor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		assertEquals("image/*", asked.getType());
		Uri photo = Uri.parse("content://photos/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(paintor.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(paintor).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(painting.isEmpty());
		assertTrue(painting.isUseBackgroundBitmap());
		assertEquals(painting.mPaintingWidth, painting.getBackgroundBitmap().getWidth());
	}
}
