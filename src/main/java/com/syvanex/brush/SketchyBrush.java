package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.util.ArrayList;

/**
 * The sketch brush (style 256) and the machinery of every brush: each strokeTo draws the core
 * segment from mPrevPoint, then the side strokes, and returns the area they drew on.
 */
public class SketchyBrush extends Brush {
	protected Point mPrevPoint = new Point();
	protected Path mStrokePath = new Path();
	/** How many strokes before the current one the side strokes may reach. */
	protected int mHistoryStrokesToConnect = 4;
	/** Side strokes only reach earlier points closer than this. */
	protected float mConnectDistance = 40.0f;
	/** Side strokes are drawn at this share of the pressure. */
	protected float mSideStrokeAlpha = 0.3f;

	private RectF mPathBounds = new RectF();
	private Rect mPathRect = new Rect();

	public SketchyBrush() {
		mBrushPaint.setAntiAlias(true);
		mBrushPaint.setStyle(Paint.Style.STROKE);
		mBrushPaint.setStrokeCap(Paint.Cap.ROUND);
		mBrushPaint.setStrokeJoin(Paint.Join.ROUND);

		setupBrush(33);
		mBrushDrawMethod = 50;
	}

	protected void setupBrush(int mode) {
		mBrushStyle = 256;
		mBrushMode = mode;
		mIsRandomColor = (mBrushMode == 17);
		mBrushMaxSize = 4.0f;
		mBrushMinSize = 1.0f;
		mBrushSize = 1.0f;
		mBrushColor = Color.BLACK;
		mMustRedrawWholeStrokePath = false;
		mBrushAlphaValue = 255;
		mBrushArchiveDataSize = 0;
		mRandomSeed = System.currentTimeMillis();
	}

	protected void MyDbgLog(String tag, String text) {
	}

	/**
	 * Sets the paint up for a new stroke: a random color in mode 17, the pressure kept inside
	 * [0, mBrushMaxPressure], then the paint and the random sequence as restorePaint does.
	 */
	@Override
	public void prepareBrush() {
		if (mBrushPressure > mBrushMaxPressure) mBrushPressure = mBrushMaxPressure;
		if (mBrushPressure < 0) mBrushPressure = 0;
		if (mIsRandomColor && mRandomColorPicker != null) {
			mBrushColor = mRandomColorPicker.getRandomColor();
		}
		restorePaint();
	}

	/**
	 * Puts the paint and the random sequence back from the stored color, size, pressure and
	 * seed; a replay calls this instead of prepareBrush.
	 */
	@Override
	public void restorePaint() {
		mBrushPaint.setStrokeWidth(mBrushSize);
		mBrushPaint.setColor(mBrushColor);
		// setColor also replaces the alpha, so the alpha comes after it.
		mBrushPaint.setAlpha(mBrushPressure);
		mRandom.setSeed(mRandomSeed);
	}

	@Override
	public void updateBrush() {
		mBrushPaint.setAlpha(mBrushPressure);
	}

	@Override
	public void strokeFrom(Canvas canvas, float x, float y) {
		mPrevPoint.set(x, y);
		mDirtyRect.setEmpty();
	}

	@Override
	public Rect strokeTo(Canvas canvas, float x, float y) {
		drawCoreStroke(canvas, x, y);
		drawSideStrokes(canvas, x, y);
		mPrevPoint.set(x, y);
		return mDirtyRect;
	}

	@Override
	public Rect StrokeEnd(Canvas canvas, float x, float y) {
		return strokeTo(canvas, x, y);
	}

	@Override
	public void finish() {
		mStrokePath.reset();
	}

	@Override
	public void drawStroke(Canvas canvas, Path path) {
		canvas.drawPath(path, mBrushPaint);
	}

	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		mStrokePath.reset();
		mStrokePath.moveTo(mPrevPoint.x, mPrevPoint.y);
		mStrokePath.lineTo(x, y);
		canvas.drawPath(mStrokePath, mBrushPaint);
		updateDirtyRect(mStrokePath);
	}

	/**
	 * Offers sideStrokeTo every point of the current stroke and of up to mHistoryStrokesToConnect
	 * earlier strokes of this style, newest stroke first.
	 */
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
		if (mPaintingStrokeList == null) return;

		int idxLastStroke = mPaintingStrokeList.size() - 1;
		int idxFirstStroke = idxLastStroke - mHistoryStrokesToConnect;
		if (idxFirstStroke < 0) idxFirstStroke = 0;

		mBrushPaint.setAlpha((int) (mBrushPressure * mSideStrokeAlpha));
		for (int i = idxLastStroke; i >= idxFirstStroke; i--) {
			Stroker stroke = mPaintingStrokeList.get(i);
			if (i < idxLastStroke && stroke.getBrushStyle() != mBrushStyle) {
				break;
			}
			ArrayList<Point> points = stroke.mPoints;
			for (int j = 0; j < points.size(); j++) {
				sideStrokeTo(canvas, x, y, points.get(j));
			}
		}
		mBrushPaint.setAlpha(mBrushPressure);
	}

	/**
	 * The sketch: a near point is linked more often than a far one, by a line from around the new
	 * point to around the earlier one.
	 */
	protected void sideStrokeTo(Canvas canvas, float x, float y, Point target) {
		float dx = target.x - x;
		float dy = target.y - y;
		float dist2 = dx * dx + dy * dy;
		float limit2 = mConnectDistance * mConnectDistance;
		float chance = mRandom.nextFloat();
		if (dist2 < limit2 && chance < 0.5f * (1.0f - dist2 / limit2)) {
			float jitter = 1.5f;
			mStrokePath.reset();
			mStrokePath.moveTo(x + (mRandom.nextFloat() - 0.5f) * 2 * jitter,
					y + (mRandom.nextFloat() - 0.5f) * 2 * jitter);
			mStrokePath.lineTo(target.x + (mRandom.nextFloat() - 0.5f) * 2 * jitter,
					target.y + (mRandom.nextFloat() - 0.5f) * 2 * jitter);
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
	}

	protected float lengthToPreviousPoint(float x, float y) {
		float dx = x - mPrevPoint.x;
		float dy = y - mPrevPoint.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Sets mDirtyRect to the path's bounds grown by half the stroke width and one pixel.
	 */
	protected void updateDirtyRect(Path path) {
		pathRect(path, mDirtyRect);
	}

	protected void unionDirtyRect(Path path) {
		pathRect(path, mPathRect);
		mDirtyRect.union(mPathRect);
	}

	private void pathRect(Path path, Rect rect) {
		path.computeBounds(mPathBounds, true);
		float border = mBrushPaint.getStrokeWidth() / 2.0f + 1.0f;
		rect.set((int) Math.floor(mPathBounds.left - border), (int) Math.floor(mPathBounds.top - border),
				(int) Math.ceil(mPathBounds.right + border), (int) Math.ceil(mPathBounds.bottom + border));
	}

	@Override
	public void startBrush(Canvas canvas, Point startPoint, Point endPoint) {
	}

	@Override
	public void endBrush(Canvas canvas, Point startPoint, Point endPoint) {
	}

	@Override
	public void draw(Canvas canvas, Point[] pointArray) {
	}

	@Override
	public void draw(Canvas canvas, Path path) {
	}

	@Override
	public void draw(Canvas canvas, Path path, int drawType) {
	}

	@Override
	public void draw(Canvas canvas, Point[] pointArray, int drawType) {
	}

	/**
	 * No state goes with the points: a point's data is stored after its segment but restored
	 * before it in a replay.
	 */
	@Override
	public float[] archiveBrush() {
		return null;
	}

	@Override
	public int[] archivePaint() {
		return null;
	}

	/**
	 * A replay calls this where a live stroke calls updateBrush.
	 */
	@Override
	public void restoreBrush(float[] brushData) {
		updateBrush();
	}

	@Override
	public void restorePaint(int[] paintData) {
	}
}
