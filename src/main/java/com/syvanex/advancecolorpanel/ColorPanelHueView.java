package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar of every hue, red at both ends, with a marker at the current hue.
 */
public class ColorPanelHueView extends View {
	private static final int[] HUE_COLORS = {
		Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };
	private float mHsv[] = new float[3];
	private float mScaleDensity = 1;
	private Paint mPaint = new Paint();
	private Paint mMarkerPaint = new Paint();

	public ColorPanelHueView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setColor(Color.BLACK);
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
	 * Writes the hue under x into hsv[0]: 0 at the left edge to 360 at the right, clamped to the
	 * ends. y is not used.
	 */
	public void getColor(float x, float y, float[] hsv) {
		float f = x / getWidth();
		hsv[0] = 360f * Math.max(0f, Math.min(1f, f));
	}

	public void finish() {
		mPaint.setShader(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		mPaint.setShader(new LinearGradient(0, 0, w, 0, HUE_COLORS, null, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
		float x = mHsv[0] / 360f * w;
		float half = 3 * mScaleDensity;
		canvas.drawRect(x - half, 0, x + half, h, mMarkerPaint);
	}
}
