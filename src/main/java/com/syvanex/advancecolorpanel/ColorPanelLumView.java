package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A horizontal bar from black (left) to full brightness (right) at the current hue and
 * saturation, with a marker at the current brightness (HSV value).
 */
public class ColorPanelLumView extends ColorPanelBarView {

	public ColorPanelLumView(Context context, AttributeSet attrs) {
		super(context, attrs, 2, 1f, Color.GRAY);
	}

	@Override
	protected Shader createShader(int width) {
		int to = Color.HSVToColor(new float[] { mHsv[0], mHsv[1], 1f });
		return new LinearGradient(0, 0, width, 0, Color.BLACK, to, Shader.TileMode.CLAMP);
	}
}
