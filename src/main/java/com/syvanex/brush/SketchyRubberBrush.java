package com.syvanex.brush;

import android.graphics.Canvas;

/**
 * The eraser: a thick round line at full opacity whatever the pressure. It paints its own
 * color; the painting screen gives it the background color. It never takes a random color.
 */
public class SketchyRubberBrush extends SketchyBrush {

	public SketchyRubberBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 112;
		mIsRandomColor = false;
		mBrushMaxSize = 40.0f;
		mBrushMinSize = 4.0f;
		mBrushSize = 15.0f;
	}

	@Override
	public void setMode(int mode) {
		mBrushMode = mode;
		mIsRandomColor = false;
	}

	@Override
	public void restorePaint() {
		super.restorePaint();
		mBrushPaint.setAlpha(255);
	}

	@Override
	public void updateBrush() {
		mBrushPaint.setAlpha(255);
	}

	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
	}
}
