package com.syvanex.brush;

public class BrushMetaData {
	
	public int mBrushColor;
	public int mBrushAlpha;
	public int mBrushPressure;
	public float mBrushSize;
	public long mRandomSeed;
	public int mBrushType; // the type of the brush
	
	/**
	 * Copies the saved values onto the brush; mBrushType is neither written back here nor filled
	 * by archiveBrushMetaData.
	 */
	public void restoreBrushMetaData( Brush brush ) {
		
		brush.mBrushColor = mBrushColor;
		brush.mBrushAlphaValue = mBrushAlpha;
		brush.mBrushPressure = mBrushPressure;
		brush.mBrushSize = mBrushSize;
		brush.mRandomSeed = mRandomSeed;		
		
	}
	
	public void archiveBrushMetaData( Brush brush ) {
		
		mBrushColor = brush.mBrushColor;
		mBrushAlpha = brush.mBrushAlphaValue;
		mBrushPressure = brush.mBrushPressure;
		mBrushSize = brush.mBrushSize;
		mRandomSeed = brush.mRandomSeed;
		
	}
}
