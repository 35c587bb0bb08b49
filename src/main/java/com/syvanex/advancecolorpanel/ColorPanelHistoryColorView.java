package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syvanex.colorpicker.PredefinedColor;

import java.util.ArrayList;

/**
 * Swatches of the preset colors followed by the recent ones, row by row in a grid of two rows
 * that fills the view; the last cells may be empty.
 */
public class ColorPanelHistoryColorView extends View {
	private static final int ROWS = 2;
	private ArrayList<PredefinedColor> mPresetColors;
	private ArrayList<PredefinedColor> mRecentColors;
	private float mScaleDensity = 1;
	private Paint mPaint = new Paint();

	public ColorPanelHistoryColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleDensity(float density) {
		mScaleDensity = density;
	}

	/**
	 * Keeps the lists themselves, so later changes to them show on the next draw.
	 */
	public void setColors(ArrayList<PredefinedColor> presets, ArrayList<PredefinedColor> recent) {
		mPresetColors = presets;
		mRecentColors = recent;
		invalidate();
	}

	private int getCount() {
		if (mPresetColors == null || mRecentColors == null)
			return 0;
		return mPresetColors.size() + mRecentColors.size();
	}

	private int getColorAt(int i) {
		if (i < mPresetColors.size())
			return mPresetColors.get(i).mColor;
		return mRecentColors.get(i - mPresetColors.size()).mColor;
	}

	private int getColumns() {
		return (getCount() + ROWS - 1) / ROWS;
	}

	/**
	 * Returns the color of the swatch under (x, y), or 1 where no swatch is: outside the view or
	 * on an empty cell.
	 */
	public int getColor(float x, float y) {
		final int columns = getColumns();
		if (columns == 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight())
			return 1;
		int col = (int) (x * columns / getWidth());
		int row = (int) (y * ROWS / getHeight());
		int i = row * columns + col;
		if (i >= getCount())
			return 1;
		return getColorAt(i);
	}

	public void finish() {
		mPresetColors = null;
		mRecentColors = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int count = getCount();
		final int columns = getColumns();
		if (count == 0)
			return;
		float cw = (float) getWidth() / columns;
		float ch = (float) getHeight() / ROWS;
		float gap = mScaleDensity;
		for (int i = 0; i < count; i++) {
			float left = (i % columns) * cw;
			float top = (i / columns) * ch;
			mPaint.setColor(Color.GRAY);
			canvas.drawRect(left, top, left + cw, top + ch, mPaint);
			mPaint.setColor(getColorAt(i));
			canvas.drawRect(left + gap, top + gap, left + cw - gap, top + ch - gap, mPaint);
		}
	}
}
