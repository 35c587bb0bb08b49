/*
 * Uses the same quad shape as SquareChasisBrush, but forces the fill paint style in both
 * prepareBrush and restorePaint, so the quad is painted as a solid area.
 */
package com.syvanex.brush;

import android.graphics.Paint;

public class SquareChasisSolidBrush extends SquareChasisBrush {
 
	public SquareChasisSolidBrush() {		
		super();
		
		setupBrush(33);
		mBrushDrawMethod = 50;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		
		mBrushStyle = 269;
	}
	
	@Override
	public void prepareBrush() {
		super.prepareBrush();
		
		// Set after the super call so that it overrides any style the parent call leaves.
		mBrushPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void restorePaint() {
		super.restorePaint();
		mBrushPaint.setStyle(Paint.Style.FILL);
	}

}
