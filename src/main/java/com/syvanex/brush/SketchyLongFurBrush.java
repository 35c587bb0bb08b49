package com.syvanex.brush;

/**
 * Long fur: the fur brush with longer hairs reaching from farther points.
 */
public class SketchyLongFurBrush extends SketchyFurBrush {

	public SketchyLongFurBrush() {
		super();
		setupBrush(33);
		mBrushDrawMethod = 50;

		mHistoryStrokesToConnect = 0;
		mConnectDistance = 50.0f;
		mSideStrokeAlpha = 0.3f;
		mHairMin = 1.0f;
		mHairMax = 2.0f;
	}

	@Override
	protected void setupBrush(int brushType) {
		super.setupBrush(brushType);
		mBrushStyle = 258;
	}
}
