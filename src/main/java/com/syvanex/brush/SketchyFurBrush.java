package com.syvanex.brush;

import android.graphics.Canvas;

import com.syvanex.painting.Point;

/**
 * Fur: short hairs grow out of the new point, pointing away from the nearby earlier points.
 */
public class SketchyFurBrush extends SketchyBrush {

	/** Shortest and longest hair, as shares of the distance to the earlier point. */
	protected float mHairMin = 0.3f;
	protected float mHairMax = 0.8f;

	public SketchyFurBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
		mConnectDistance = 30.0f;
		mSideStrokeAlpha = 0.4f;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 257;
		mBrushMaxSize = 3.0f;
	}

	@Override
	protected void sideStrokeTo(Canvas canvas, float x, float y, Point target) {
		float dx = target.x - x;
		float dy = target.y - y;
		float dist2 = dx * dx + dy * dy;
		float limit2 = mConnectDistance * mConnectDistance;
		float chance = mRandom.nextFloat();
		if (dist2 < limit2 && chance < 0.6f * (1.0f - dist2 / limit2)) {
			float len = mHairMin + (mHairMax - mHairMin) * mRandom.nextFloat();
			mStrokePath.reset();
			mStrokePath.moveTo(x, y);
			mStrokePath.lineTo(x - dx * len, y - dy * len);
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
	}
}
