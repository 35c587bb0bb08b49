package com.syvanex.brush;

import android.graphics.Canvas;

import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.util.ArrayList;

/**
 * Sketch line: the sketch, but the side strokes only reach the last few points of the current
 * stroke, so it stays close to the line.
 */
public class SketchyLineBrush extends SketchyBrush {

	/** How many of the latest points the side strokes may reach. */
	protected int mRecentPoints = 6;

	public SketchyLineBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
		mSideStrokeAlpha = 0.5f;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 272;
	}

	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
		if (mPaintingStrokeList == null || mPaintingStrokeList.isEmpty()) return;

		Stroker stroke = mPaintingStrokeList.get(mPaintingStrokeList.size() - 1);
		ArrayList<Point> points = stroke.mPoints;
		int first = points.size() - mRecentPoints;
		if (first < 0) first = 0;

		mBrushPaint.setAlpha((int) (mBrushPressure * mSideStrokeAlpha));
		for (int j = first; j < points.size(); j++) {
			sideStrokeTo(canvas, x, y, points.get(j));
		}
		mBrushPaint.setAlpha(mBrushPressure);
	}
}
