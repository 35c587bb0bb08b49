/*
 * Draws each stroke step as a circle whose diameter is the segment from the previous point to the
 * current one. setupBrush sets style, size range, color, alpha and a time-based random seed.
 * drawCoreStroke reuses the shared stroke path for each circle, draws it and passes it to
 * updateDirtyRect. The start, draw, end, archive and restore entry points are overridden with
 * empty bodies, and the archive methods return null.
 */
package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import com.syvanex.painting.Point;

public class CircleChasisBrush extends SketchyBrush {

	public CircleChasisBrush() {
	    
		setupBrush( 33 );
		
		mBrushDrawMethod = 50;
	}
	
	protected void setupBrush(int mode) {

		mBrushStyle = 260;
		mBrushMode = mode;
		mIsRandomColor = (mBrushMode == 17);
		mBrushMaxSize = 4.0f;
		mBrushMinSize = 1.0f;
		mBrushSize = 1.0f;
		mBrushColor = Color.BLACK;
		mMustRedrawWholeStrokePath = false;
		mBrushAlphaValue = 0;
		mBrushArchiveDataSize = 2;
		mRandomSeed = System.currentTimeMillis();
	}
	
	protected void drawCoreStroke(Canvas c, float x, float y) {
	    
        mStrokePath.reset();
        float cx = (mPrevPoint.x + x) / 2.0f;
        float cy = (mPrevPoint.y + y) / 2.0f;
        float dx = mPrevPoint.x - x;
        float dy = mPrevPoint.y - y;
        // Center is the midpoint and radius half the distance: previous (0,0) and current (6,8)
        // give center (3,4) and radius 5.
        float radius = (float) Math.sqrt(dx*dx + dy*dy) / 2.0f;
        mStrokePath.addCircle(cx, cy, radius, Path.Direction.CCW);
        c.drawPath(mStrokePath, mBrushPaint);
 
        updateDirtyRect(mStrokePath);
	}
	
    protected void drawSideStrokes(Canvas c, float x, float y) {
    }
    
	public void startBrush(Canvas c, Point startPoint, Point endPoint) { }
	
	public void draw(Canvas c, Point[] pointArray) { }
	public void draw(Canvas c, Path path) { }
	public void draw(Canvas c, Path path, int e) { }
	public void draw(Canvas c, Point[] pointArray, int e) { }
	
	public void endBrush(Canvas c, Point startPoint, Point endPoint) { }
	
	public float[] archiveBrush() { return null; }
	public int[] archivePaint() { return null; }
	
	public void restoreBrush(float[] brushData) { }
	public void restorePaint(int[] paintData) { }
}
