package com.syvanex.painting;

/**
 * One quadTo segment of a stroke path: its control point and its end point.
 */
public class PathQuadTo {
	public Point mCtrlPoint = new Point();
	public Point mEndPoint = new Point();
}
