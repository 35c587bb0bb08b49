package com.syvanex.brush;

import android.graphics.Canvas;

/**
 * Thin line: just the core line, thin.
 */
public class SketchyThinLineBrush extends SketchyBrush {

	public SketchyThinLineBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 265;
		mBrushMaxSize = 2.0f;
		mBrushMinSize = 0.5f;
		mBrushSize = 1.0f;
	}

	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
	}
}
