package com.syvanex.brush;

import android.graphics.Canvas;

import com.syvanex.painting.Point;

/**
 * Shadow: many faint lines join the new point to the earlier points around it, so scribbling
 * over an area shades it.
 */
public class SketchyShadowBrush extends SketchyBrush {

	public SketchyShadowBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 2;
		mConnectDistance = 60.0f;
		mSideStrokeAlpha = 0.15f;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 263;
		mBrushMaxSize = 3.0f;
	}

	@Override
	protected void sideStrokeTo(Canvas canvas, float x, float y, Point target) {
		float dx = target.x - x;
		float dy = target.y - y;
		float dist2 = dx * dx + dy * dy;
		float chance = mRandom.nextFloat();
		if (dist2 < mConnectDistance * mConnectDistance && chance < 0.8f) {
			mStrokePath.reset();
			mStrokePath.moveTo(x, y);
			mStrokePath.lineTo(target.x, target.y);
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
	}
}
