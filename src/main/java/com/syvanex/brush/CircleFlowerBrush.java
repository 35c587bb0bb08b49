/*
 * For each stroke step, draws a random number of concentric circles centered in the 100-pixel grid
 * cell that holds the current point, instead of a circle on the segment. Only the brush style
 * differs from the parent's setup.
 */
package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Path;

public class CircleFlowerBrush extends CircleChasisBrush {

    public CircleFlowerBrush() {
        
        setupBrush( 33 );
        
        mBrushDrawMethod = 50;
    }
    
    protected void setupBrush(int mode) {
        
        super.setupBrush(mode);
        
        mBrushStyle = 262;
    }
    
    protected void drawCoreStroke(Canvas c, float x, float y) {
        //Here we wipe out the mDirtyRect
        mDirtyRect.setEmpty();
    }
    
    protected void drawSideStrokes(Canvas c, float x, float y) {
       
        float dx = x - mPrevPoint.x;
        float dy = y - mPrevPoint.y;
        float d = (float) Math.sqrt(dx*dx + dy*dy) * 2;
        
        float cx = (float) Math.floor(x/100.0f) * 100.0f + 50.0f;
        float cy = (float) Math.floor(y/100.0f) * 100.0f + 50.0f;
        
        // If nextFloat returns less than 0.1, steps is 0, the division below is not finite and the
        // loop draws nothing.
        float steps = (float) Math.floor(mRandom.nextFloat() * 10.0f);
        float step_delta = d / steps;
        
        for (int i = 0; i < steps; i++) {
            mStrokePath.reset();
            // Radii shrink from d down to one step_delta, outermost first: d = 30 with steps = 3
            // gives 30, 20, 10, where d is twice the segment length.
            mStrokePath.addCircle(cx, cy, (steps - i) * step_delta, Path.Direction.CCW);
            c.drawPath(mStrokePath, mBrushPaint);
            unionDirtyRect(mStrokePath);
        }
    }
}
