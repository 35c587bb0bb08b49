package com.syvanex.advancecolorpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syvanex.sketchmovie1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AdvanceColorPickerActivityTest {

	private static AdvanceColorPickerActivity open(boolean forBrush) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvanceColorPickerActivity.class);
		intent.putExtra("current_color", Color.RED);
		intent.putExtra("current-alpha", 128);
		intent.putExtra("for_brush", forBrush);
		return Robolectric.buildActivity(AdvanceColorPickerActivity.class, intent).setup().get();
	}

	private static View view(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("laid out " + v, v.getWidth() > 0 && v.getHeight() > 0);
		return v;
	}

	private static void touch(View v, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void clickOk(Activity a) {
		a.findViewById(R.id.color_picker_ok_button).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void brushPickThroughHueAndSquareBecomesHistoryHead() {
		AdvanceColorPickerActivity a = open(true);
		assertEquals(a.getString(R.string.brush_color_title),
				((TextView) a.findViewById(R.id.color_pick_title)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.randomColorLinearLayout1).getVisibility());

		View hue = view(a, R.id.colorPanelHueView1);
		touch(hue, hue.getWidth() / 2f, 1);
		View square = view(a, R.id.colorPanelSatLumView1);
		touch(square, square.getWidth() / 2f, square.getHeight() / 2f);
		a.findViewById(R.id.randomColorToggleButton1).performClick();
		clickOk(a);

		int picked = Color.HSVToColor(new float[] { 180f, 0.5f, 0.5f });
		ShadowActivity sa = shadowOf(a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		Intent result = sa.getResultIntent();
		assertEquals(picked, result.getIntExtra("color-selected", 0));
		assertEquals(128, result.getIntExtra("alpha-selected", 0));
		assertTrue(result.getBooleanExtra("Brush Kid Mode", false));
		assertTrue(a.getFileStreamPath("brushcolor.txt").exists());
		assertFalse(a.getFileStreamPath("backgroundcolor.txt").exists());

		// A second launch reads the history back: the pick is the newest recent swatch (after the
		// black and white presets) and the old colour.
		AdvanceColorPickerActivity b = open(true);
		assertEquals(picked, b.mResultColorView.mOldColor);
		View history = view(b, R.id.colorPanelHistoryColorView1);
		float cell = history.getWidth() / 9f;
		assertEquals(picked, b.mRecentColorView.getColor(2.5f * cell, 1));
		// touching a swatch takes its colour: the white preset
		touch(history, 1.5f * cell, 1);
		b.findViewById(R.id.color_picker_ok_button).performClick();
		assertEquals(Color.WHITE, shadowOf(b).getResultIntent().getIntExtra("color-selected", 0));
	}

	@Test
	public void backgroundPickKeepsItsOwnHistory() {
		AdvanceColorPickerActivity a = open(false);
		assertEquals(a.getString(R.string.bg_color_title),
				((TextView) a.findViewById(R.id.color_pick_title)).getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.randomColorLinearLayout1).getVisibility());

		float[] hsv = new float[3];
		Color.colorToHSV(a.mResultColorView.mOldColor, hsv);
		View sat = view(a, R.id.colorPanelSatView1);
		touch(sat, sat.getWidth(), 1);
		View lum = view(a, R.id.colorPanelLumView1);
		touch(lum, lum.getWidth(), 1);
		clickOk(a);

		hsv[1] = 1f;
		hsv[2] = 1f;
		int picked = Color.HSVToColor(hsv);
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(picked, result.getIntExtra("color-selected", 0));
		assertFalse(result.hasExtra("Brush Kid Mode"));
		assertTrue(a.getFileStreamPath("backgroundcolor.txt").exists());
		assertFalse(a.getFileStreamPath("brushcolor.txt").exists());
		assertEquals(picked, open(false).mResultColorView.mOldColor);
	}

	private static void assertBar(float[] expected, int index, float scale, View v, boolean alongX) {
		float[] hsv = new float[3];
		float size = alongX ? v.getWidth() : v.getHeight();
		float[] at = { -20f, 0f, size / 2f, size, size + 20f };
		for (int i = 0; i < at.length; i++) {
			float x = alongX ? at[i] : 1;
			float y = alongX ? 1 : at[i];
			if (v instanceof ColorPanelHueView)
				((ColorPanelHueView) v).getColor(x, y, hsv);
			else if (v instanceof ColorPanelSatView)
				((ColorPanelSatView) v).getColor(x, y, hsv);
			else if (v instanceof ColorPanelLumView)
				((ColorPanelLumView) v).getColor(x, y, hsv);
			else
				((ColorPanelSatLumView) v).getColor(x, y, hsv);
			assertEquals(v + " at " + at[i], expected[i] * scale, hsv[index], 1e-4f);
		}
	}

	@Test
	public void touchMappingsClampAtTheEndsAndHistoryMissIsOne() {
		AdvanceColorPickerActivity a = open(true);
		float[] rising = { 0f, 0f, 0.5f, 1f, 1f };
		float[] falling = { 1f, 1f, 0.5f, 0f, 0f };
		assertBar(rising, 0, 360f, view(a, R.id.colorPanelHueView1), true);
		assertBar(rising, 1, 1f, view(a, R.id.colorPanelSatView1), true);
		assertBar(rising, 2, 1f, view(a, R.id.colorPanelLumView1), true);
		View square = view(a, R.id.colorPanelSatLumView1);
		assertBar(rising, 1, 1f, square, true);
		assertBar(falling, 2, 1f, square, false);

		// two presets and 15 seeded recent colours fill 17 of 9 x 2 cells
		ColorPanelHistoryColorView history = (ColorPanelHistoryColorView) view(a, R.id.colorPanelHistoryColorView1);
		float cw = history.getWidth() / 9f;
		float ch = history.getHeight() / 2f;
		assertEquals(Color.BLACK, history.getColor(0, 0));
		assertEquals(Color.WHITE, history.getColor(1.5f * cw, ch / 2));
		assertEquals(1, history.getColor(8.5f * cw, 1.5f * ch));
		assertEquals(1, history.getColor(1, history.getHeight() + 5));
	}

	@Test
	public void anEmptyHistoryFileIsSeededAgain() throws Exception {
		RuntimeEnvironment.getApplication().openFileOutput("brushcolor.txt", 0).close();
		AdvanceColorPickerActivity a = open(true);
		assertEquals(0xff, Color.alpha(a.mResultColorView.mOldColor));
	}
}
