package com.syvanex.pattern;

import android.content.Context;

import java.util.ArrayList;

/**
 * The pattern brushes offered in the picker's pattern grid. No pattern is set up yet, so the
 * grid has no entries.
 */
public class PatternManager {
	private Context mContext;
	private ArrayList<Integer> mPatternStyles = new ArrayList<Integer>();

	/**
	 * context may be null (a painting built without an activity).
	 */
	public PatternManager(Context context) {
		mContext = context;
	}

	/**
	 * Safe to call more than once.
	 */
	public void finish() {
		mPatternStyles.clear();
		mContext = null;
	}

	public int getPatternNumber() {
		return mPatternStyles.size();
	}

	/**
	 * The brush style of the pattern at this grid position.
	 */
	public Integer getPatternStyle(int position) {
		return mPatternStyles.get(position);
	}
}
