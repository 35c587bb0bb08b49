/*
 * Draws a web effect: besides the inherited core stroke, each new point is joined to some nearby
 * points of recently painted strokes by lines at half the pressure alpha. drawSideStrokes walks
 * the shared mPaintingStrokeList backwards from the newest stroke. It stops at the first stroke
 * whose style is neither 259 nor 256, and links every point within 50 units with roughly a
 * one-in-five chance.
 */
package com.syvanex.brush;

import android.graphics.Canvas;

import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.util.ArrayList;

public class SketchWebBrush extends SketchyBrush {
	private String TAG = "SketchWebBrush";
	
	public SketchWebBrush() {
		super();
		
		setupBrush(33);
		mBrushDrawMethod = 50;
		
		mHistoryStrokesToConnect = 20;
	}
	
	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 259;
	}
	
	@Override
	protected void drawSideStrokes(Canvas canvas, float x, float y) {
				
		int idxPrevStroke = mPaintingStrokeList.size() - 1;
		// Scans at most mHistoryStrokesToConnect + 1 strokes: with 30 strokes it visits indices 29
		// down to 9, and with an empty list idxPrevStroke is -1, so the loop runs zero times.
		int idxPrevStrokeEnd = idxPrevStroke - mHistoryStrokesToConnect;
		if (idxPrevStrokeEnd < 0) idxPrevStrokeEnd = 0;
		
		mBrushPaint.setAlpha(mBrushPressure/2);
		
		// connect the current point to nearby points of recent web/default strokes
		for (int i = idxPrevStroke; i >= idxPrevStrokeEnd; i--) {
			Stroker targetStroke = mPaintingStrokeList.get(i);
			int targetStyle = targetStroke.getBrushStyle();
			
			if (targetStyle != 259 && targetStyle != 256) {
				break;
			}
			
			ArrayList<Point> targetPoints = targetStroke.mPoints;
			
			for (int j = 0; j < targetPoints.size(); j++) {
				final float distLimit = 50; 
				
				mRandom.nextFloat();
				Point targetPt = targetPoints.get(j);
				float distX = targetPt.x - x;
				float distY = targetPt.y - y;
				
				// Squared distances are compared to avoid a square root, so a limit of 50 means
				// under 2500; the random test passes only for values above 0.8.
				if (distX * distX + distY * distY < distLimit * distLimit && mRandom.nextFloat() > 0.8) {
					mStrokePath.reset();
					mStrokePath.moveTo(x, y);
					mStrokePath.lineTo(targetPt.x, targetPt.y);
					canvas.drawPath(mStrokePath, mBrushPaint);
					unionDirtyRect(mStrokePath);						
				}
			}
		}
		
		// Restores the normal alpha so later drawing with the shared paint is not left at the
		// reduced value.
		mBrushPaint.setAlpha(mBrushAlphaValue);
	
	}	

}
