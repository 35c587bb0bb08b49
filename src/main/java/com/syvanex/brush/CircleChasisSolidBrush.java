/*
 * Uses the same circle-on-segment drawing as its parent, but with a filled paint, a fixed size of
 * 1 and alpha 25 instead of 0. prepareBrush and restorePaint both reapply the fill style after
 * their superclass call, so the circles stay solid whichever of the two sets up the paint.
 */
package com.syvanex.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class CircleChasisSolidBrush extends CircleChasisBrush {

    public CircleChasisSolidBrush() {
        
        // The parent constructor has already run and, through dynamic dispatch, called this
        // override; this call repeats the setup and takes a fresh time-based seed.
        setupBrush( 33 );

        mBrushDrawMethod = 50;
    }

    protected void setupBrush(int mode) {

        mBrushStyle = 268;
        mBrushMode = mode;
        mIsRandomColor = (mBrushMode == 17);
        mBrushMaxSize = 1.0f;
        mBrushMinSize = 1.0f;
        mBrushSize = 1.0f;
        mBrushColor = Color.BLACK;
        mMustRedrawWholeStrokePath = false;
        mBrushAlphaValue = 25;
        mBrushArchiveDataSize = 2;
        mRandomSeed = System.currentTimeMillis();
    }

    protected void drawCoreStroke(Canvas c, float x, float y) {

        mStrokePath.reset();
        float cx = (mPrevPoint.x + x) / 2.0f;
        float cy = (mPrevPoint.y + y) / 2.0f;
        float dx = mPrevPoint.x - x;
        float dy = mPrevPoint.y - y;
        float radius = (float) Math.sqrt(dx*dx + dy*dy) / 2.0f;
        mStrokePath.addCircle(cx, cy, radius, Path.Direction.CCW);
        c.drawPath(mStrokePath, mBrushPaint);

        updateDirtyRect(mStrokePath);
    }
    
    public void prepareBrush() {
        
        super.prepareBrush();
        
        mBrushPaint.setStyle(Paint.Style.FILL);
    }
    
    public void restorePaint() {
     
        super.restorePaint();
        
        mBrushPaint.setStyle(Paint.Style.FILL);
    }
}
