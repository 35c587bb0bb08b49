/*
 * Tests the brush picker screen and the BrushSettingManager that stores its choices. One test
 * opens the picker with style, colour, size, kid mode and pressure extras, picks a row and moves
 * the size and pressure bars. It then checks the preview and the result intent, and reopens the
 * picker to find that brush first with its settings restored. The other tests cover cancel, a
 * caller that sends no extras, and a manager's settings and order surviving archive into a fresh
 * manager.
 */
package com.syvanex.brushpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvanex.brushsetting.BrushSettingManager;
import com.syvanex.painting.Stroker;
import com.syvanex.sketchmovie1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class BrushPickerActivityTest {

	/**
	 * setup() takes the activity through create, start and resume, with style 256 in red, size
	 * 3.0, pressure 180 and kid mode off.
	 */
	private ActivityController<BrushPickerActivity> open() {
		Intent intent = new Intent();
		intent.putExtra("Brush Style", 256);
		intent.putExtra("Brush Color", Color.RED);
		intent.putExtra("Brush Size", 3.0f);
		intent.putExtra("Brush Kid Mode", false);
		intent.putExtra("Brush Pressure", 180);
		return Robolectric.buildActivity(BrushPickerActivity.class, intent).setup();
	}

	/**
	 * Linear scan for the row whose item, a boxed Integer style, equals the given style; returns
	 * -1 when no row matches.
	 */
	private static int rowOf(ListAdapter adapter, int style) {
		for (int i = 0; i < adapter.getCount(); i++)
			if ((Integer) adapter.getItem(i) == style)
				return i;
		return -1;
	}

	@Test
	public void choosingABrushReturnsItAndIsRememberedNextTime() {
		ActivityController<BrushPickerActivity> controller = open();
		BrushPickerActivity picker = controller.get();
		ListView list = (ListView) picker.findViewById(R.id.brush_list);
		ListAdapter adapter = list.getAdapter();
		// One row per offered style, seventeen in all, and each row must build a non-empty name
		// and a demo drawable.
		assertEquals(17, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			assertTrue(((TextView) row.findViewById(R.id.brush_name)).getText().length() > 0);
			assertNotNull(((ImageView) row.findViewById(R.id.brush_demo)).getDrawable());
		}

		shadowOf(list).performItemClick(rowOf(adapter, 259));
		SeekBar size = (SeekBar) picker.findViewById(R.id.size_picker);
		// Calls the listener directly with fromUser true, as a user drag to progress 20 would.
		shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 20, true);
		((SeekBar) picker.findViewById(R.id.pressure_picker)).setProgress(100);

		// the preview draws the chosen brush
		SelectedBrushView preview = (SelectedBrushView) picker.findViewById(R.id.brush_selected);
		// The preview is laid out to 200 by 60 so that draw has a size to work in. After drawing,
		// stroke 0 of its painting must carry the chosen style 259.
		preview.layout(0, 0, 200, 60);
		preview.draw(new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888)));
		Stroker drawn = (Stroker) preview.mPainting.getStrokeList().get(0);
		assertEquals(259, drawn.getBrushStyle());

		picker.findViewById(R.id.ok_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(259, result.getIntExtra("Brush Style", 0));
		// The colour comes back unchanged from the opening intent, while style, pressure and size
		// come from the choices just made.
		assertEquals(Color.RED, result.getIntExtra("Brush Color", 0));
		assertEquals(100, result.getIntExtra("Brush Pressure", 0));
		// Size progress 20 is expected to give the brush's minimum size plus 2.0.
		float chosenSize = picker.mBrush.mBrushMinSize + 2.0f;
		assertEquals(chosenSize, result.getFloatExtra("Brush Size", 0), 0.001f);
		controller.destroy();

		// A second picker with the same extras must list style 259 first and, once that row is
		// picked, restore size progress 20 and pressure 100.
		BrushPickerActivity again = open().get();
		ListView againList = (ListView) again.findViewById(R.id.brush_list);
		assertEquals(259, againList.getAdapter().getItem(0));
		shadowOf(againList).performItemClick(0);
		assertEquals(20, ((SeekBar) again.findViewById(R.id.size_picker)).getProgress());
		assertEquals(100, ((SeekBar) again.findViewById(R.id.pressure_picker)).getProgress());
	}

	@Test
	public void cancelReturnsNothing() {
		BrushPickerActivity picker = open().get();
		picker.findViewById(R.id.cancel_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());

		// a caller that gives no style gets the sketch brush
		BrushPickerActivity bare = Robolectric.buildActivity(BrushPickerActivity.class).setup().get();
		assertEquals(256, bare.mBrush.mBrushStyle);
	}

	@Test
	public void settingsAndOrderSurviveANewManager() {
		// Both managers read and write through the application context, so the second one sees
		// what the first one archived.
		BrushSettingManager manager = new BrushSettingManager(RuntimeEnvironment.getApplication());
		manager.setBrushOpacity(269, 90);
		manager.setBrushSize(269, 4.5f);
		// Moving 269, then 112, then 269 again to the top leaves 269 first and 112 second. The
		// order keeps all 17 styles with no duplicates.
		manager.moveBrushToTop(269);
		manager.moveBrushToTop(112);
		manager.moveBrushToTop(269);
		manager.archive(RuntimeEnvironment.getApplication());

		BrushSettingManager restored = new BrushSettingManager(RuntimeEnvironment.getApplication());
		assertEquals(17, restored.mBrushOrderList.size());
		assertEquals(17, new HashSet<Integer>(restored.mBrushOrderList).size());
		assertEquals(269, restored.getBrushStyleAtOrder(0));
		assertEquals(112, restored.getBrushStyleAtOrder(1));
		assertEquals(90, restored.getSetting(269).opacity);
		assertEquals(4.5f, restored.getSetting(269).size, 0);
		// A style that was never given settings has none stored, so getSetting returns null.
		assertNull(restored.getSetting(256));
	}
}
