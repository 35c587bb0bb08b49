/*
 * Checks that ImageManager saves a painting and loads it back unchanged. The test draws one stroke
 * through the Painting API and adds a second, hand-built stroke. It saves twice under one name,
 * then loads into a fresh Painting. It compares the background colour and bitmap pixel, the canvas
 * size, and each stroke's brush data and points field by field, and it expects loading an unsaved
 * name to fail.
 */
package com.syvanex.painting.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.syvanex.brush.BrushMetaData;
import com.syvanex.minipaint.Paintor;
import com.syvanex.painting.PaintItem;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

	@Test
	public void savedPaintingLoadsBackWithItsStrokesAndBackground() {
		// get() without setup() only constructs the activity, which is enough to serve as the
		// context for Painting and ImageManager.
		Paintor paintor = Robolectric.buildActivity(Paintor.class).get();
		Painting painting = new Painting(paintor);
		Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// One coloured pixel lets the load check bitmap content, not only its size.
		photo.setPixel(5, 7, Color.BLUE);
		painting.setBackgroundColor(Color.WHITE);
		painting.setBackgroundBitmap(photo);
		painting.createCanvas(80, 60);
		painting.setBrushStyle(259);
		// The from, to and end calls build the first entry of the stroke list that is compared
		// below.
		painting.strokeFrom(10, 10, false);
		painting.strokeTo(20, 15);
		painting.strokeTo(30, 25);
		painting.strokeEnd(40, 30);

		ImageManager manager = new ImageManager(paintor);
		// Passing null lets the manager choose the name; the returned name is reused for the
		// second save and the load.
		String name = manager.savePainting(null, painting);

		// a stroke known only by its points; a point's data may be null
		Stroker recorded = new Stroker();
		recorded.mBrushMetaData.mBrushType = 55;
		// The seed is larger than an int can hold, so it would show up if the stored value were
		// narrowed.
		recorded.mBrushMetaData.mRandomSeed = 1234567890123L;
		// The values 1.5 and 2.25 are exact in float, which allows the zero-delta comparisons
		// below.
		recorded.mPoints.add(new Point(1.5f, 2.25f));
		Point withData = new Point(3, 4);
		withData.data = new float[] { 0.5f, -7f, 9.75f };
		recorded.mPoints.add(withData);
		painting.addStroke(recorded);
		// saving again under the same name replaces the painting
		assertEquals(name, manager.savePainting(name, painting));
		ArrayList<PaintItem> items = new ArrayList<PaintItem>();
		manager.getAllPaints(items);
		// A single listed item shows that the second save did not add another entry.
		assertEquals(1, items.size());

		Painting loaded = new Painting(paintor);
		assertTrue(manager.loadPainting(name, loaded));
		assertEquals(Color.WHITE, loaded.getBackgroundColor());
		assertTrue(loaded.isUseBackgroundBitmap());
		assertEquals(80, loaded.getBackgroundBitmap().getWidth());
		assertEquals(Color.BLUE, loaded.getBackgroundBitmap().getPixel(5, 7));
		assertEquals(60, loaded.getBitmap().getHeight());

		ArrayList<Stroker> before = painting.getStrokeList();
		ArrayList<Stroker> after = loaded.getStrokeList();
		assertEquals(2, after.size());
		for (int i = 0; i < before.size(); i++) {
			BrushMetaData a = before.get(i).mBrushMetaData;
			BrushMetaData b = after.get(i).mBrushMetaData;
			assertEquals(a.mBrushType, after.get(i).getBrushStyle());
			assertEquals(a.mBrushColor, b.mBrushColor);
			assertEquals(a.mBrushAlpha, b.mBrushAlpha);
			assertEquals(a.mBrushPressure, b.mBrushPressure);
			// A delta of 0 demands exact float equality after the round trip.
			assertEquals(a.mBrushSize, b.mBrushSize, 0);
			assertEquals(a.mRandomSeed, b.mRandomSeed);
			ArrayList<Point> pa = before.get(i).mPoints;
			ArrayList<Point> pb = after.get(i).mPoints;
			assertEquals(pa.size(), pb.size());
			for (int j = 0; j < pa.size(); j++) {
				assertEquals(pa.get(j).x, pb.get(j).x, 0);
				assertEquals(pa.get(j).y, pb.get(j).y, 0);
				// assertArrayEquals passes when both arrays are null, so this also covers points
				// without data.
				assertArrayEquals(pa.get(j).data, pb.get(j).data, 0);
			}
		}
		// The first point of the hand-built stroke has no data, and it must come back as null
		// rather than as an empty array.
		assertNull(after.get(1).mPoints.get(0).data);

		assertFalse(manager.loadPainting("never_saved", new Painting(paintor)));
	}
}
