package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Ribbon: a few painters follow the pen on springs of their own strength and damping; their
 * trails weave a ribbon behind it. strokeTo moves them one step, StrokeEnd lets them settle on
 * the end point.
 */
public class SketchyRibbonBrush extends SketchyBrush {

	protected int mPainterCount = 8;
	/** Steps StrokeEnd gives the painters to settle. */
	protected int mSettleSteps = 16;

	private float[] mPainterX;
	private float[] mPainterY;
	private float[] mPainterVX;
	private float[] mPainterVY;
	private float[] mPainterPull;
	private float[] mPainterDamping;

	public SketchyRibbonBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 266;
		mBrushMaxSize = 3.0f;
	}

	/**
	 * Every painter starts resting on the first point, with a spring drawn from mRandom.
	 */
	@Override
	public void strokeFrom(Canvas canvas, float x, float y) {
		super.strokeFrom(canvas, x, y);
		mPainterX = new float[mPainterCount];
		mPainterY = new float[mPainterCount];
		mPainterVX = new float[mPainterCount];
		mPainterVY = new float[mPainterCount];
		mPainterPull = new float[mPainterCount];
		mPainterDamping = new float[mPainterCount];
		for (int i = 0; i < mPainterCount; i++) {
			mPainterX[i] = x;
			mPainterY[i] = y;
			mPainterPull[i] = 0.05f + 0.25f * mRandom.nextFloat();
			mPainterDamping[i] = 0.6f + 0.3f * mRandom.nextFloat();
		}
	}

	@Override
	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		movePainters(canvas, x, y);
		updateDirtyRect(mStrokePath);
	}

	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
	}

	@Override
	public Rect StrokeEnd(Canvas canvas, float x, float y) {
		strokeTo(canvas, x, y);
		for (int i = 0; i < mSettleSteps; i++) {
			movePainters(canvas, x, y);
			unionDirtyRect(mStrokePath);
		}
		return mDirtyRect;
	}

	/**
	 * One step: each painter is pulled toward (x, y), damped, and draws the way it moved.
	 */
	private void movePainters(Canvas canvas, float x, float y) {
		mStrokePath.reset();
		for (int i = 0; i < mPainterCount; i++) {
			mStrokePath.moveTo(mPainterX[i], mPainterY[i]);
			mPainterVX[i] = (mPainterVX[i] + (x - mPainterX[i]) * mPainterPull[i]) * mPainterDamping[i];
			mPainterVY[i] = (mPainterVY[i] + (y - mPainterY[i]) * mPainterPull[i]) * mPainterDamping[i];
			mPainterX[i] += mPainterVX[i];
			mPainterY[i] += mPainterVY[i];
			mStrokePath.lineTo(mPainterX[i], mPainterY[i]);
		}
		canvas.drawPath(mStrokePath, mBrushPaint);
	}
}
