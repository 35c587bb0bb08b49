package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar for one HSV component, from 0 at the left edge to its full range at the right,
 * with a marker at the current value. Subclasses give the bar's gradient.
 */
public abstract class ColorPanelBarView extends View {
	protected float mHsv[] = new float[3];
	private float mScaleDensity = 1;
	private Paint mPaint = new Paint();
	private Paint mMarkerPaint = new Paint();
	private int mComponent;
	private float mRange;

	public ColorPanelBarView(Context context, AttributeSet attrs, int component, float range,
			int markerColor) {
		super(context, attrs);
		mComponent = component;
		mRange = range;
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setColor(markerColor);
		mMarkerPaint.setStrokeWidth(2);
	}

	public void setScaleDensity(float density) {
		mScaleDensity = density;
		mMarkerPaint.setStrokeWidth(2 * density);
	}

	public void setColor(int color) {
		Color.colorToHSV(color, mHsv);
		invalidate();
	}

	public void setColor(float[] hsv) {
		mHsv[0] = hsv[0];
		mHsv[1] = hsv[1];
		mHsv[2] = hsv[2];
		invalidate();
	}

	/**
	 * Writes the component under x into hsv, clamped to the ends. y is not used.
	 */
	public void getColor(float x, float y, float[] hsv) {
		float f = x / getWidth();
		hsv[mComponent] = mRange * Math.max(0f, Math.min(1f, f));
	}

	public void finish() {
		mPaint.setShader(null);
	}

	protected abstract Shader createShader(int width);

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		mPaint.setShader(createShader(w));
		canvas.drawRect(0, 0, w, h, mPaint);
		float x = mHsv[mComponent] / mRange * w;
		float half = 3 * mScaleDensity;
		canvas.drawRect(x - half, 0, x + half, h, mMarkerPaint);
	}
}
