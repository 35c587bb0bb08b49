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
 * A square of the current hue: saturation grows from left (0) to right (1), brightness from the
 * bottom (0) to the top (1). A ring marks the current saturation and brightness.
 */
public class ColorPanelSatLumView extends View {
	private float mHsv[] = new float[3];
	private float mScaleDensity = 1;
	private int mScreenWidth;
	private int mScreenHeight;
	private Paint mSatPaint = new Paint();
	private Paint mLumPaint = new Paint();
	private Paint mMarkerPaint = new Paint();

	public ColorPanelSatLumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setColor(Color.GRAY);
		mMarkerPaint.setStrokeWidth(2);
	}

	public void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
	}

	public void setScaleDensity(float density) {
		mScaleDensity = density;
		mMarkerPaint.setStrokeWidth(2 * density);
	}

	public void setColor(float[] hsv) {
		mHsv[0] = hsv[0];
		mHsv[1] = hsv[1];
		mHsv[2] = hsv[2];
		invalidate();
	}

	/**
	 * Writes the saturation under x into hsv[1] (0 at the left edge, 1 at the right) and the
	 * brightness under y into hsv[2] (1 at the top edge, 0 at the bottom), each clamped to the
	 * ends; the hue is kept.
	 */
	public void getColor(float x, float y, float[] hsv) {
		float fx = x / getWidth();
		float fy = y / getHeight();
		hsv[1] = Math.max(0f, Math.min(1f, fx));
		hsv[2] = 1f - Math.max(0f, Math.min(1f, fy));
	}

	public void finish() {
		mSatPaint.setShader(null);
		mLumPaint.setShader(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		int hue = Color.HSVToColor(new float[] { mHsv[0], 1f, 1f });
		mSatPaint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, hue, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mSatPaint);
		mLumPaint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, Color.BLACK, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, w, h, mLumPaint);
		canvas.drawCircle(mHsv[1] * w, (1f - mHsv[2]) * h, 5 * mScaleDensity, mMarkerPaint);
	}
}
