/*
 * Draws a smoothed, semi-transparent watercolor stroke. The constructor fixes size, alpha and
 * stroke limits. prepareBrush, in random mode, picks a new color and jitters the alpha before
 * loading the paint. strokeFrom seeds the curve state, and each strokeTo then draws one quadratic
 * segment. Each segment ends at the midpoint between the last touch point and the new one, so
 * consecutive segments join smoothly.
 */
package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.syvanex.painting.Point;

import java.util.Random;

/**
 * The class WatercolorBrush can generate watercolor stroke
 *
 */
public class WatercolorBrush extends SketchyBrush{
	/**
	 * Shared source for the color and alpha jitter in prepareBrush.
	 */
	protected Random mRandom = new Random();
	private String TAG = "WatercolorBrush";
	private Point mStartPoint = new Point();
	private Point mCtrlPoint = new Point();
	private Point mEndPoint = new Point();

	/**
	 * Bounds that clamp the jittered alpha in randomAlpha.
	 */
	private int mMinAlpha = 40;
	private int mMaxAlpha = 80;

	public WatercolorBrush(int mode) {
		mBrushMaxSize = 40.f;
		mBrushMinSize = 4.f;
		mBrushSize = 15.f;
		mBrushAlphaValue = 80;
		mBrushHasAlpha = true;
		mBrushStyle = 55;
		mMustRedrawWholeStrokePath = false;
		mBrushPaint.setAntiAlias(true);
		mBrushPaint.setStrokeCap(Paint.Cap.BUTT);
		mBrushPaint.setStyle(Paint.Style.STROKE);
		mBrushPaint.setStrokeWidth(mBrushSize);
		// Mode 17 turns on a fresh random color per stroke; any other mode value falls back to
		// mode 33 with a fixed color.
		if( mode == 17){
			mBrushMode = 17;
			mIsRandomColor = true;
		}else{
			mBrushMode = 33;
			mIsRandomColor = false;
		}
		mBrushMaxPressure = 100;
	}

	/**
	 * Adds one of five offsets, -0.8, -0.4, 0, 0.4 or 0.8, then clamps to the brush size range;
	 * for example 15 becomes a value from 14.2 to 15.8.
	 */
	protected float randomWidth(float w, Random random) {
		/* randomize brush size within variance dw */
		float dw = 0.4f;
		float v = random.nextInt(5) - 2;
		
		float r = w + v * dw;
		r = Math.min(r, mBrushMaxSize);
		r = Math.max(r, mBrushMinSize);
		
		MyDbgLog(TAG, "w = " + r);
		return r;
	}

	protected int randomAlpha(int a, Random random) {
		int da = 10;
		// The offset runs from -10 to 10, and the result is clamped into 40..80; for example 80
		// gives 70..80, since higher values clamp to 80.
		final int v = random.nextInt(2 * da + 1) - da;
		int r = a + v;
		r = Math.max(r, mMinAlpha);
		r = Math.min(r, mMaxAlpha);
		MyDbgLog(TAG, "a = " + r);
		return r;
	}

	protected int randomColor(Random random){
		// Falls back to red when no color picker has been set.
		return mRandomColorPicker!=null?mRandomColorPicker.getRandomColor():Color.RED;
	}

	@Override
	public void prepareBrush() {
		// Only random mode re-rolls color and alpha, and it does so once per prepareBrush call.
		if( mBrushMode == 17){
			mBrushColor = randomColor(mRandom);
			mBrushAlphaValue = randomAlpha(mBrushAlphaValue, mRandom);
		}
		mBrushPaint.setStrokeWidth(mBrushSize);
		mBrushPaint.setColor(mBrushColor);
		mBrushPaint.setAlpha(mBrushPressure);
		
	}

	@Override
	public void startBrush(Canvas canvas, Point point, Point pointInPixel) {
	}

	@Override
	public void endBrush(Canvas canvas, Point point, Point pointInPixel) {
	}

	@Override
	public void updateBrush() {
		mBrushPaint.setAlpha(mBrushPressure);
	}

	@Override
	public void draw(Canvas canvas, Point[] points) {
	}

	@Override
	public void draw(Canvas canvas, Path path) {
	}

	@Override
	public void draw(Canvas canvas, Point[] points, int drawType) {
	}

	@Override
	public void draw(Canvas canvas, Path path, int drawType) {
	}

	@Override
	public float[] archiveBrush() {
		return null;
	}

	@Override
	public int[] archivePaint() {
		return null;
	}
	
	@Override
	public void restoreBrush(float [] data) {
		
	}
	@Override
	public void restorePaint(int [] data) {
	}

	@Override
	public void strokeFrom(Canvas canvas, float x, float y) {
		mPrevPoint.x = x;
		mPrevPoint.y = y;
		// Start and control both sit on the first touch point, so the first segment begins exactly
		// there.
		mStartPoint.set(x, y);
		mCtrlPoint.set(x, y);
	}
	@Override
	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		mStrokePath.reset();
		mStrokePath.moveTo(mStartPoint.x, mStartPoint.y);
		mStrokePath.quadTo(mCtrlPoint.x, mCtrlPoint.y, mEndPoint.x, mEndPoint.y);
		canvas.drawPath(mStrokePath, mBrushPaint);
		updateDirtyRect(mStrokePath);
    }

	@Override
	public Rect strokeTo(Canvas canvas, float destx, float desty) {
		// The end is the midpoint of the previous touch and the new one; for example, control
		// (0,0) and destination (10,20) give the end (5,10).
		mEndPoint.x = (mCtrlPoint.x + destx) / 2;
		mEndPoint.y = (mCtrlPoint.y + desty) / 2;

		drawCoreStroke( canvas, destx, desty);

		mPrevPoint.x = destx;
		mPrevPoint.y = desty;
		// The next segment starts where this one ended and bends toward the newest touch point,
		// which keeps the curve continuous.
		mStartPoint.set(mEndPoint);
		mCtrlPoint.set(destx, desty);
		return mDirtyRect;
	}

}
