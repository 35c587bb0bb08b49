package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.syvanex.bezier.QuadCurve;
import com.syvanex.colorpicker.RandomColorPicker;
import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;
import com.syvanex.pattern.PatternManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Base of every brush. A stroke runs prepareBrush (or restorePaint in a replay), strokeFrom, then
 * updateBrush (restoreBrush in a replay) before each strokeTo, and finish.
 */
public abstract class Brush {
	public int mBrushStyle = 256;
	/** 50: the brush draws each segment itself (49 would let the Stroker build a path). */
	public int mBrushDrawMethod = 50;
	public int mBrushColor = Color.BLACK;
	public int mBrushAlphaValue = 255;
	/** The paint alpha while stroking, within [0, mBrushMaxPressure]. */
	public int mBrushPressure = 180;
	public int mBrushMaxPressure = 255;
	public float mBrushSize = 1.0f;
	public float mBrushMaxSize = 4.0f;
	public float mBrushMinSize = 1.0f;
	/** Every random choice of a stroke comes from mRandom seeded with this. */
	public long mRandomSeed = System.currentTimeMillis();
	public float mScaledDensity = 1.0f;
	/** The painting's strokes; the stroke being drawn is its last element. */
	public ArrayList<Stroker> mPaintingStrokeList = null;
	public boolean mIsAnimationBrush = false;
	public boolean mMustRedrawWholeStrokePath = false;
	public QuadCurve mQuadCurve = null;

	protected int mBrushMode = 33;
	protected boolean mIsRandomColor = false;
	protected boolean mBrushHasAlpha = false;
	protected int mBrushArchiveDataSize = 0;
	protected Paint mBrushPaint = new Paint();
	protected Random mRandom = new Random();
	protected RandomColorPicker mRandomColorPicker = null;
	protected PatternManager mPatternManager = null;
	protected float mScale = 1.0f;
	/** The area the last segment drew on. */
	protected Rect mDirtyRect = new Rect();

	/**
	 * Styles the brush picker offers; any other style gets the default sketch brush (256).
	 */
	public static Brush createBrush(int style) {
		switch (style) {
		case 112:
			return new SketchyRubberBrush();
		case 272:
			return new SketchyLineBrush();
		case 257:
			return new SketchyFurBrush();
		case 258:
			return new SketchyLongFurBrush();
		case 259:
			return new SketchWebBrush();
		case 263:
			return new SketchyShadowBrush();
		case 265:
			return new SketchyThinLineBrush();
		case 266:
			return new SketchyRibbonBrush();
		case 55:
			return new WatercolorBrush(33);
		case 260:
			return new CircleChasisBrush();
		case 261:
			return new SquareChasisBrush();
		case 262:
			return new CircleFlowerBrush();
		case 268:
			return new CircleChasisSolidBrush();
		case 269:
			return new SquareChasisSolidBrush();
		case 270:
			return new SketchyBunchBrush();
		case 271:
			return new SketchyBunchGridBrush();
		case 256:
		default:
			return new SketchyBrush();
		}
	}

	public void setQuadDecompositor(QuadCurve quadCurve) {
		mQuadCurve = quadCurve;
	}

	public void setPatternManager(PatternManager patternManager) {
		mPatternManager = patternManager;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	public void setRandomColorPicker(RandomColorPicker picker) {
		mRandomColorPicker = picker;
	}

	public void setColor(int color) {
		mBrushColor = color;
	}

	public void setAlpha(int alpha) {
		mBrushAlphaValue = alpha;
	}

	/**
	 * The size is kept inside [mBrushMinSize, mBrushMaxSize].
	 */
	public void setSize(float size) {
		if (size > mBrushMaxSize) size = mBrushMaxSize;
		if (size < mBrushMinSize) size = mBrushMinSize;
		mBrushSize = size;
	}

	/**
	 * Mode 17 gives every stroke a random color; other modes keep the set color.
	 */
	public void setMode(int mode) {
		mBrushMode = mode;
		mIsRandomColor = (mode == 17);
	}

	public abstract void prepareBrush();
	public abstract void restorePaint();
	public abstract void updateBrush();

	public abstract void strokeFrom(Canvas canvas, float x, float y);
	public abstract Rect strokeTo(Canvas canvas, float x, float y);
	public abstract Rect StrokeEnd(Canvas canvas, float x, float y);
	public abstract void finish();
	public abstract void drawStroke(Canvas canvas, Path path);

	public abstract void startBrush(Canvas canvas, Point startPoint, Point endPoint);
	public abstract void endBrush(Canvas canvas, Point startPoint, Point endPoint);
	public abstract void draw(Canvas canvas, Point[] pointArray);
	public abstract void draw(Canvas canvas, Path path);
	public abstract void draw(Canvas canvas, Path path, int drawType);
	public abstract void draw(Canvas canvas, Point[] pointArray, int drawType);

	public abstract float[] archiveBrush();
	public abstract int[] archivePaint();
	public abstract void restoreBrush(float[] brushData);
	public abstract void restorePaint(int[] paintData);
}
