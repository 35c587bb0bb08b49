package com.syvanex.advancecolorpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A horizontal bar of every hue, red at both ends, with a marker at the current hue.
 */
public class ColorPanelHueView extends ColorPanelBarView {
	private static final int[] HUE_COLORS = {
		Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED };

	public ColorPanelHueView(Context context, AttributeSet attrs) {
		super(context, attrs, 0, 360f, Color.BLACK);
	}

	@Override
	protected Shader createShader(int width) {
		return new LinearGradient(0, 0, width, 0, HUE_COLORS, null, Shader.TileMode.CLAMP);
	}
}
