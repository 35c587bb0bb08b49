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
 * A horizontal bar from black (left) to full brightness (right) at the current hue and
 * saturation, with a marker at the current brightness (HSV value).
 */
public class ColorPanelLumView extends View {
	private float mHsv[] = new float[3];
	private float mScaleDensity = 1;
	private Paint mPaint = new Paint();
	private Paint mMarkerPaint = new Paint();

	public ColorPanelLumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setColor(Color.GRAY);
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
	 * Writes the brightness under x into hsv[2]: 0 at the left edge to 1 at the right, clamped to
	 * the ends. y is not used.
	 */
	public void getColor(float x, float y, float[] hsv) {
		float f = x / getWidth();
		hsv[2] = Math.max(0f, Math.min(1f, f));
	}

	public void finish() {
		mPaint.setShader(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		int to = Color.HSVToColor(new float[] { mHsv[0], mHsv[1], 1f });
		mPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, to, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mPaint);
		float x = mHsv[2] * w;
		float half = 3 * mScaleDensity;
		canvas.drawRect(x - half, 0, x + half, h, mMarkerPaint);
	}
}
