/*
 * Draws each segment as a closed four-sided shape built from the perpendicular of the segment from
 * mPrevPoint to the new point, then records its bounds through updateDirtyRect.
 */
package com.syvanex.brush;

import android.graphics.Canvas;

public class SquareChasisBrush extends CircleChasisBrush {
	
	public SquareChasisBrush() {		
		super();
		
		setupBrush(33);
		mBrushDrawMethod = 50;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		
		mBrushStyle = 261;
	}
	
	@Override
	protected void drawCoreStroke(Canvas canvas, float x, float y) {
		mStrokePath.reset();
		
		// perpendicular offset of the segment gives the quad's half-width
		float deltaX1 = x - mPrevPoint.x;
		float deltaY1 = y - mPrevPoint.y;
		float rotA = (float) (Math.PI / 2);
		// The quarter turn keeps the perpendicular as long as the segment: from (0,0) to (4,0) it
		// is about (0,4), giving corners (0,-4), (0,4), (4,4) and (4,-4), a 4 by 8 quad.
		float deltaX2 = (float) (deltaX1 * Math.cos(rotA) - deltaY1 * Math.sin(rotA));
		float deltaY2 = (float) (deltaX1 * Math.sin(rotA) + deltaY1 * Math.cos(rotA));
		
		mStrokePath.moveTo(mPrevPoint.x - deltaX2, mPrevPoint.y - deltaY2);
		mStrokePath.lineTo(mPrevPoint.x + deltaX2, mPrevPoint.y + deltaY2);
		mStrokePath.lineTo(x + deltaX2, y + deltaY2);
		mStrokePath.lineTo(x - deltaX2, y - deltaY2);
		mStrokePath.lineTo(mPrevPoint.x - deltaX2, mPrevPoint.y - deltaY2);
		mStrokePath.close();
		
		canvas.drawPath(mStrokePath, mBrushPaint);
		updateDirtyRect(mStrokePath);		
	}

}
