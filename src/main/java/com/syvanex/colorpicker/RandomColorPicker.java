package com.syvanex.colorpicker;

import android.graphics.Color;

import java.util.Random;

/**
 * A palette of bright or dark colors with hues spread around the color wheel; a brush in random
 * color mode takes one of them per stroke.
 */
public class RandomColorPicker {
	public enum ColorPref {
		BRIGHT_COLOR, DARK_COLOR
	}

	private int[] mColors;
	private Random mRandom = new Random();

	public RandomColorPicker(int count, ColorPref pref) {
		mColors = new int[count];
		float[] hsv = new float[3];
		for (int i = 0; i < count; i++) {
			hsv[0] = 360.0f * i / count;
			// alternate the saturation a little so neighbouring hues differ more
			if (pref == ColorPref.BRIGHT_COLOR) {
				hsv[1] = (i % 2 == 0) ? 0.85f : 0.65f;
				hsv[2] = 1.0f;
			} else {
				hsv[1] = (i % 2 == 0) ? 0.9f : 0.7f;
				hsv[2] = 0.45f;
			}
			mColors[i] = Color.HSVToColor(hsv);
		}
	}

	public int getRandomColor() {
		return mColors[mRandom.nextInt(mColors.length)];
	}
}
