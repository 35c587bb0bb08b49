/*
 * Draws a bunch of parallel lines alongside each segment from mPrevPoint to the new point.
 * drawSideStrokes turns the segment direction into a perpendicular vector of length mBunchWidth.
 * It then draws four lines on each side of the segment at growing offsets, each jittered randomly.
 */
package com.syvanex.brush;

import android.graphics.Canvas;

public class SketchyBunchBrush extends SketchyBrush {

	protected float mBunchWidth = 2.0f * 10.0f; 
	
	public SketchyBunchBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;
		
		mHistoryStrokesToConnect = 0;
	}
		
	
	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 270;
	}
	
	@Override
	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		super.drawCoreStroke(canvas, x, y);
	}
	
	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {		
		int nOfSideStrokes = 4;
		
		// rotate the stroke direction by a quarter turn
		float alpha1 = (float) (Math.PI / 2);
		float cos1 = (float) Math.cos(alpha1);
		float sin1 = (float) Math.sin(alpha1);
		
		float deltaX = x - mPrevPoint.x;
		float deltaY = y - mPrevPoint.y;
		float deltaX1 = cos1 * deltaX - sin1 * deltaY;
		float deltaY1 = sin1 * deltaX + cos1 * deltaY;
		float r = (float) Math.sqrt(deltaX1*deltaX1 + deltaY1*deltaY1);
		// Scales the perpendicular to length mBunchWidth: moving from (0,0) to (10,0) gives a
		// perpendicular of about (0,10), r = 10, so deltaYN = 20.
		float deltaXN = deltaX1 / (r / mBunchWidth);
		float deltaYN = deltaY1 / (r / mBunchWidth);

		for (int i = 1; i <= nOfSideStrokes; i++) {	
			mStrokePath.reset();
			// Offset i is i/4 of the full width plus a random 0 to 2.5 on each axis, so at width
			// 20 the lines sit near 5, 10, 15 and 20 units out.
			float dx = i*deltaXN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			float dy = i*deltaYN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			mStrokePath.moveTo(mPrevPoint.x + dx, mPrevPoint.y + dy);
			mStrokePath.lineTo(x + dx, y + dy);
			
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
			
			mStrokePath.reset();
			// The mirrored line on the other side draws fresh random values, so the two sides are
			// not exact reflections.
			dx = i*deltaXN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			dy = i*deltaYN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			mStrokePath.moveTo(mPrevPoint.x - dx, mPrevPoint.y - dy);
			mStrokePath.lineTo(x - dx, y - dy);
			
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
		
		
	}
	
}
