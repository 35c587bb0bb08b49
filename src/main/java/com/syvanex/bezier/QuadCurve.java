package com.syvanex.bezier;

/**
 * The quad-curve decompositor a painting hands to its brushes (Brush.setQuadDecompositor). No
 * brush decomposes curves yet, so it holds nothing.
 */
public class QuadCurve {

	public QuadCurve() {
	}
}
