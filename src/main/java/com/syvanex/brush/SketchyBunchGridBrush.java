/*
 * Extends the bunch brush with cross-hatching. drawSideStrokes first draws the same eight parallel
 * side lines, then adds lines across the segment, spaced along it about every quarter of
 * mBunchWidth. Both passes share the normalised perpendicular deltaXN/deltaYN, mStrokePath and the
 * dirty rectangle.
 */
package com.syvanex.brush;

import android.graphics.Canvas;

public class SketchyBunchGridBrush extends SketchyBunchBrush {

	/**
	 * Hides the parent's field of the same name: this class's drawSideStrokes reads this copy,
	 * while code in SketchyBunchBrush still reads its own.
	 */
	protected float mBunchWidth = 2.0f * 10.0f; 
	
	public SketchyBunchGridBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;
		
		mHistoryStrokesToConnect = 0;
	}
		
	
	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 271;
	}
	
	@Override
	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		super.drawCoreStroke(canvas, x, y);
	}
	
	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {		
		int nOfSideStrokes = 4;
		
		//draw variant of SketchBunchBrush
		float alpha1 = (float) (Math.PI / 2);
		float cos1 = (float) Math.cos(alpha1);
		float sin1 = (float) Math.sin(alpha1);
		
		float deltaX = x - mPrevPoint.x;
		float deltaY = y - mPrevPoint.y;
		float deltaX1 = cos1 * deltaX - sin1 * deltaY;
		float deltaY1 = sin1 * deltaX + cos1 * deltaY;
		float r = (float) Math.sqrt(deltaX1*deltaX1 + deltaY1*deltaY1);
		float deltaXN = deltaX1 / (r / mBunchWidth);
		float deltaYN = deltaY1 / (r / mBunchWidth);

		for (int i = 1; i <= nOfSideStrokes; i++) {	
			mStrokePath.reset();
			float dx = i*deltaXN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			float dy = i*deltaYN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			mStrokePath.moveTo(mPrevPoint.x + dx, mPrevPoint.y + dy);
			mStrokePath.lineTo(x + dx, y + dy);
			
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
			
			mStrokePath.reset();
			dx = i*deltaXN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			dy = i*deltaYN / nOfSideStrokes + mBunchWidth/nOfSideStrokes * mRandom.nextFloat() * 0.5f;
			mStrokePath.moveTo(mPrevPoint.x - dx, mPrevPoint.y - dy);
			mStrokePath.lineTo(x - dx, y - dy);
			
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
		
		//draw grid side strokes
		float lenToPrevPt = lengthToPreviousPoint(x, y);
		// One cross line per 5 units of travel at width 20, truncated: a length of 12 gives 2
		// lines, and a length under 5 gives none, so the loop below is skipped.
		int nOfGridSideStrokes = (int) (lenToPrevPt / (mBunchWidth / nOfSideStrokes));
		
		float offsetXAlpha1, offsetYAlpha1, targetXAlpha1, targetYAlpha1, targetXAlpha2, targetYAlpha2;
		// Each cross line reaches 1.3 times the bunch width, 26 units, to each side of the
		// segment, a little beyond the outermost side lines at 20.
		offsetXAlpha1 = deltaXN * 1.3f;
		offsetYAlpha1 = deltaYN * 1.3f;
		
		targetXAlpha1 = mPrevPoint.x + offsetXAlpha1;
		targetYAlpha1 = mPrevPoint.y + offsetYAlpha1;
		targetXAlpha2 = mPrevPoint.x - offsetXAlpha1;
		targetYAlpha2 = mPrevPoint.y - offsetYAlpha1;
		
		float dxGrid= x - mPrevPoint.x;
		float dyGrid= y - mPrevPoint.y;
		
		for (int i = 0; i < nOfGridSideStrokes; i++) {
			mStrokePath.reset();
			// Line i is shifted i/n of the way along the segment, plus random jitter of up to half
			// a spacing on each axis; with two lines, the first sits near mPrevPoint and the
			// second about halfway.
			float dx = i*dxGrid / nOfGridSideStrokes + lenToPrevPt/nOfGridSideStrokes * mRandom.nextFloat() * 0.5f;
			float dy = i*dyGrid / nOfGridSideStrokes + lenToPrevPt/nOfGridSideStrokes * mRandom.nextFloat() * 0.5f;
			mStrokePath.moveTo(targetXAlpha1 + dx, targetYAlpha1 + dy);
			mStrokePath.lineTo(targetXAlpha2 + dx, targetYAlpha2 + dy);
			
			canvas.drawPath(mStrokePath, mBrushPaint);
			unionDirtyRect(mStrokePath);
		}
		
	}
	
}
