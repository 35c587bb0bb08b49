package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A horizontal bar from no saturation (left) to full saturation (right) at the current hue and
 * brightness, with a marker at the current saturation.
 */
public class ColorPanelSatView extends ColorPanelBarView {

	public ColorPanelSatView(Context context, AttributeSet attrs) {
		super(context, attrs, 1, 1f, Color.BLACK);
	}

	@Override
	protected Shader createShader(int width) {
		int from = Color.HSVToColor(new float[] { mHsv[0], 0f, mHsv[2] });
		int to = Color.HSVToColor(new float[] { mHsv[0], 1f, mHsv[2] });
		return new LinearGradient(0, 0, width, 0, from, to, Shader.TileMode.CLAMP);
	}
}
