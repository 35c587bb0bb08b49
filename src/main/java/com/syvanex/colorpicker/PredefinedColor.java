package com.syvanex.colorpicker;

/**
 * One color of the picker's history or presets, as an ARGB int.
 */
public class PredefinedColor {
	public int mColor;

	public PredefinedColor(int color) {
		mColor = color;
	}
}
