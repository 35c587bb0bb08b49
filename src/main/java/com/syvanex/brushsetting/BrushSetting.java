package com.syvanex.brushsetting;

/**
 * One brush style's saved opacity and size.
 */
public class BrushSetting {
	public int opacity;
	public float size;
}
