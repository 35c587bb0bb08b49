/*
 * Tests every brush style the picker offers by stroking it through a Painting and replaying it.
 * The first test swaps a recording canvas into the painting by reflection and strokes two paths
 * live, checking after each segment that the returned dirty rect covers every path drawn. It then
 * runs the replay thread over the stored strokes and requires the same call records in the same
 * order. It also checks that one brush, reused with its seed reset to 1, draws the same twice. The
 * second test checks that size and pressure are clamped to each brush's own limits.
 */
package com.syvanex.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.syvanex.minipaint.Paintor;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Stroker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BrushStrokeReplayTest {
	/** The styles the brush picker offers. */
	private static final int[] STYLES = {112, 272, 256, 257, 258, 259, 263, 266, 265, 55, 270, 271, 262, 260, 268, 261, 269};
	/**
	 * Canvas size in pixels. The holder's frame and the clipping in stroke use the same bounds, so
	 * dirty rects are only checked inside this area.
	 */
	private static final int W = 320, H = 200;

	/** Notes each path a brush draws: paint state and exact bounds, and the area it covers. */
	static class RecordingCanvas extends Canvas {
		/**
		 * One line per drawPath: colour as eight hex digits, alpha, stroke width, style, cap and
		 * the exact path bounds to three decimals. Two runs can then be compared as plain string
		 * lists.
		 */
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Each path's bounds grown by half the stroke width on every side, which is the most a
		 * stroked path can ink. Index k here belongs to the same drawPath as index k in calls.
		 */
		final List<RectF> areas = Collections.synchronizedList(new ArrayList<RectF>());

		RecordingCanvas(Bitmap bitmap) {
			super(bitmap);
		}

		@Override
		public void drawPath(Path path, Paint paint) {
			RectF b = new RectF();
			// Passing true asks for exact bounds of the curve rather than of its control points,
			// so the recorded bounds depend on the geometry actually drawn.
			path.computeBounds(b, true);
			calls.add(String.format(Locale.US, "%08x a%d w%.2f %s %s [%.3f %.3f %.3f %.3f]", paint.getColor(),
					paint.getAlpha(), paint.getStrokeWidth(), paint.getStyle(), paint.getStrokeCap(),
					b.left, b.top, b.right, b.bottom));
			// Example: a stroke width of 6 gives half = 3, and insetting by -3 turns bounds of 10
			// by 10 into 16 by 16.
			float half = paint.getStrokeWidth() / 2;
			b.inset(-half, -half);
			areas.add(b);
			// Still draws into the bitmap, so the painting's pixels are the same as they would be
			// without recording.
			super.drawPath(path, paint);
		}
	}

	/** A surface for the replay thread: every lock gives a canvas over one bitmap. */
	public static class BitmapHolder implements SurfaceHolder {
		/**
		 * One bitmap behind every canvas that lockCanvas hands out; unlockCanvasAndPost does
		 * nothing, so whatever is drawn stays in this bitmap.
		 */
		final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		public void unlockCanvasAndPost(Canvas canvas) { }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Surface getSurface() { return null; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, W, H); }
	}

	/**
	 * Returns a private field declared on Painting itself, made accessible for get and set; an
	 * unknown name throws NoSuchFieldException.
	 */
	private static Field paintingField(String name) throws Exception {
		Field f = Painting.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Two neighbouring wavy strokes, so side strokes find points of both. */
	private static float[] strokePoints(int stroke) {
		// Twelve x,y pairs: x starts at 40 + 10*stroke and steps by 22, while y swings by up to 25
		// around 100 + 10*stroke. For stroke 0 the first point is (40, 100) and the second is (62,
		// about 119.6).
		float[] pts = new float[24];
		for (int i = 0; i < 12; i++) {
			pts[2 * i] = 40 + 10 * stroke + 22 * i;
			pts[2 * i + 1] = 100 + 10 * stroke + 25 * (float) Math.sin(i * 0.9 + stroke);
		}
		return pts;
	}

	/** Strokes through the painting, checking after each segment that its dirty rect covers what it drew. */
	private static void stroke(Painting painting, RecordingCanvas canvas, float[] pts, boolean fromRecord, String what) {
		// The first point starts the stroke; fromRecord is passed through unchanged to strokeFrom.
		painting.strokeFrom(pts[0], pts[1], fromRecord);
		for (int i = 2; i < pts.length; i += 2) {
			// Number of areas recorded before this segment, so that only the paths this segment
			// draws are checked against its dirty rect.
			int drawn = canvas.areas.size();
			// Middle points go to strokeTo and the last point to strokeEnd: with 12 points that is
			// ten strokeTo calls and one strokeEnd.
			Rect dirty = (i < pts.length - 2) ? painting.strokeTo(pts[i], pts[i + 1])
					: painting.strokeEnd(pts[i], pts[i + 1]);
			for (int k = drawn; k < canvas.areas.size(); k++) {
				RectF area = new RectF(canvas.areas.get(k));
				// intersect clips the area to the canvas and returns false when nothing is left.
				// Paths wholly off the canvas are therefore skipped, and dirty only has to cover
				// visible pixels.
				if (area.intersect(0, 0, W, H)) {
					assertTrue(what + ": dirty " + dirty + " misses " + area, new RectF(dirty).contains(area));
				}
			}
		}
	}

	@Test
	public void everyStyleStrokesAndReplaysTheSame() throws Exception {
		// A single activity serves as the context for every Painting built in the loop.
		Paintor paintor = Robolectric.buildActivity(Paintor.class).get();
		for (int style : STYLES) {
			Painting painting = new Painting(paintor);
			painting.setBackgroundColor(Color.WHITE);
			painting.setDensity(240, 240);
			painting.mScaledDensity = 1.0f;
			painting.createCanvas(W, H);
			painting.setBrushStyle(style);
			RecordingCanvas live = new RecordingCanvas(painting.getBitmap());
			// Replaces the painting's own canvas with a recording one over the same bitmap, so
			// every path the brushes draw is logged.
			paintingField("mCanvas").set(painting, live);

			// live: two strokes in the painting's random colour mode, each with a brush of its own
			for (int s = 0; s < 2; s++) {
				int before = live.calls.size();
				// fromRecord false: a live stroke, drawn as a user would draw it.
				stroke(painting, live, strokePoints(s), false, style + " stroke " + s);
				assertTrue(style + " stroke " + s + " drew nothing", live.calls.size() > before);
			}

			// replay from the stored points and metadata
			RecordingCanvas replay = new RecordingCanvas((Bitmap) paintingField("mReplayBitmap").get(painting));
			paintingField("mReplayCanvas").set(painting, replay);
			for (int i = 0; i < 16; i++) painting.makeMovieFaster();
			// This starts the thread held in mReplayPaintingThread. The test then waits up to 20
			// seconds for it to end before comparing the two logs.
			painting.startReplayPainting(new BitmapHolder());
			((Thread) paintingField("mReplayPaintingThread").get(painting)).join(20000);
			// Colour is part of each record, so replay must bring back each stroke's colour and
			// every other drawn value from what was stored when it was drawn live.
			assertEquals(style + " replay", new ArrayList<String>(live.calls), new ArrayList<String>(replay.calls));

			// the picker's demo: one brush reused, seed 1 set before each draw, draws the same each time
			Brush brush = Brush.createBrush(style);
			brush.setColor(Color.BLACK);
			painting.mCurrentBrush = brush;
			List<String> firstDraw = null;
			for (int round = 0; round < 2; round++) {
				// Clearing first makes the demo stroke entry 0 of the stroke list, which is the
				// entry the seed check reads.
				painting.clearPainting();
				// The seed is reset before each round. The stroke must record seed 1, and the
				// second round's records must equal the first round's.
				brush.mRandomSeed = 1;
				int from = live.calls.size();
				stroke(painting, live, strokePoints(0), true, style + " demo");
				assertEquals(style + " demo seed", 1L, ((Stroker) painting.getStrokeList().get(0)).mBrushMetaData.mRandomSeed);
				// Copied, because subList is only a view and live.calls keeps growing in the next
				// round.
				List<String> drawn = new ArrayList<String>(live.calls.subList(from, live.calls.size()));
				if (firstDraw == null) firstDraw = drawn;
				else assertEquals(style + " demo redraw", firstDraw, drawn);
			}
		}
	}

	@Test
	public void sizeAndPressureStayInBounds() {
		for (int style : STYLES) {
			Brush brush = Brush.createBrush(style);
			assertEquals(style, brush.mBrushStyle);
			// Every new brush starts with a size inside its own minimum and maximum.
			assertTrue(style + " size", brush.mBrushMinSize <= brush.mBrushSize && brush.mBrushSize <= brush.mBrushMaxSize);
			// 50 over the maximum must clamp down to the maximum, and half the minimum must clamp
			// up to the minimum.
			brush.setSize(brush.mBrushMaxSize + 50);
			assertEquals(brush.mBrushMaxSize, brush.mBrushSize, 0);
			brush.setSize(brush.mBrushMinSize / 2);
			assertEquals(brush.mBrushMinSize, brush.mBrushSize, 0);
			if (style == 55) continue; // WatercolorBrush.prepareBrush (first commit) takes the pressure as it is
			// 100 over the maximum pressure must clamp to the maximum, and -5 must clamp to 0;
			// prepareBrush does the clamping.
			int[] pressures = {brush.mBrushMaxPressure + 100, -5};
			int[] expected = {brush.mBrushMaxPressure, 0};
			for (int i = 0; i < 2; i++) {
				brush.mBrushPressure = pressures[i];
				brush.prepareBrush();
				assertEquals(style + " pressure", expected[i], brush.mBrushPressure);
				// the eraser keeps full opacity whatever the pressure
				assertEquals(style + " alpha", style == 112 ? 255 : expected[i], brush.mBrushPaint.getAlpha());
			}
		}
	}
}
