package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The old color (left half) beside the new color at the chosen alpha (right half).
 */
public class ColorPanelOldNewColorView extends View {
	public int mOldColor = Color.BLACK;
	private int mNewColor = Color.BLACK;
	private int mAlpha = 255;
	private float mScaleDensity = 1;
	private Paint mPaint = new Paint();

	public ColorPanelOldNewColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleDensity(float density) {
		mScaleDensity = density;
	}

	/**
	 * The alpha (0 to 255) the new color is shown with; not View's own opacity.
	 */
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidate();
	}

	public void setColor(int color) {
		mNewColor = color;
		invalidate();
	}

	public void setColor(float[] hsv) {
		mNewColor = Color.HSVToColor(hsv);
		invalidate();
	}

	public void finish() {
		// holds nothing that needs releasing
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		float gap = mScaleDensity;
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setColor(mOldColor);
		canvas.drawRect(gap, gap, w / 2f, h - gap, mPaint);
		mPaint.setColor(mNewColor);
		mPaint.setAlpha(mAlpha);
		canvas.drawRect(w / 2f, gap, w - gap, h - gap, mPaint);
	}
}
