/*
 * Mutable 2D float coordinate with an optional data array; equals compares only x and y and
 * ignores data.
 */
package com.syvanex.painting;

public class Point {
	public float x ;
	public float y ;
	/**
	 * Holds the brush state archived when the point was drawn, and stays null when none was
	 * stored.
	 */
	public float[] data;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
		data = null;
	}

	public Point() {
	}

	public void set(Point point) {
		this.x = point.x;
		this.y = point.y;
	}
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
	@Override
	public boolean equals(Object p) {
		Point target = (Point) p;
		return target.x == this.x && target.y == this.y;
	}
}
