/*
 * Records one brush stroke as a list of points and forwards the drawing to a Brush. A stroke
 * starts with setBrush and strokeFrom, continues with strokeTo calls and strokeEnd, and
 * strokeFinish releases the brush. Each drawn point stores the brush's archived data, and
 * mDirtyRect gathers the union of every area the brush reports as changed. The lazy methods only
 * record points, and getNextPoint walks them back through mIndexOfPointToStroke for replay.
 */
package com.syvanex.painting;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.syvanex.brush.Brush;
import com.syvanex.brush.BrushMetaData;

import java.util.ArrayList;

public class Stroker{
	public Point mFirstPoint = new Point();
	public Point mPrevPoint = new Point();
	public boolean mIsStrokeEnded = false;
	public int mIndexOfPointToStroke = 0;
	Point mStartPoint = new Point();
	Point mCtrlPoint = new Point();
	Point mEndPoint = new Point();
	private String TAG="Stroker";
	
	private Path mStrokePath = new Path();
	public Rect mDirtyRect = new Rect();
    public BrushMetaData  mBrushMetaData = new BrushMetaData();
    /** @brief used to archive the stroking path */
    public ArrayList<PathQuadTo> mQuadToPaths = new ArrayList<PathQuadTo>();
    public ArrayList<Point> mPoints = new ArrayList<Point>();
	private Brush mBrush = null;

	private void MyDbgLog(String strTag, String strInfo) {
	}
	
	public void composeStrokePath() {
		

	}
	public void setBrush(Brush brush){
		mBrush = brush;
		// The style is copied into the metadata here, so getBrushStyle still answers after
		// strokeFinish drops the brush.
		mBrushMetaData.mBrushType = mBrush.mBrushStyle;
	}
	public Brush getBrush(){
		return mBrush;
	}
	public int getBrushStyle(){
		return mBrushMetaData.mBrushType;
	}
	public Point getStartPoint(){
		return mFirstPoint;
	}
	public PathQuadTo getNextQuadTo(){
		return null;
	}
	public void addQuadTo(PathQuadTo quadto){
		mQuadToPaths.add(quadto);
	}
	
	public void prepareBrush(){
		mBrush.prepareBrush();
		mBrushMetaData.archiveBrushMetaData(mBrush);
	}
	
	/**
	 * Returns points in recording order. Null means the stroke has not ended and no new point is
	 * ready yet, so a caller can poll again later.
	 */
	public Point getNextPoint() {
		Point point = null;
		if (mIndexOfPointToStroke < mPoints.size()) {
			point = mPoints.get(mIndexOfPointToStroke);
			mIndexOfPointToStroke++;
		} else {
			// once the stroke is ended, keep returning its last point
			if (mIsStrokeEnded) {
				point = mPoints.get(mIndexOfPointToStroke - 1);
			} else {
				point = null;
			}
		}
		return point;
	}
	
	public void strokeFrom(float x, float y) {
		// For draw method 49 the start, control point and path are set up here and the brush is
		// not told about the start; other methods hand the start to the brush.
		if(mBrush.mBrushDrawMethod==49){
			mFirstPoint.x = x;
			mFirstPoint.y = y;
			 
			mStartPoint.set(x, y);
			mCtrlPoint.set(x, y);
			mStrokePath.reset();
			mStrokePath.moveTo(x,y);
			mDirtyRect.setEmpty();
			mPoints.add(new Point(x, y));
		}else{
			mPoints.add(new Point(x, y));
			mBrush.strokeFrom(null,x,y);
			mDirtyRect.setEmpty();
			mPrevPoint.set(x, y);
		}
	}
	
	public Rect strokeTo(Canvas canvas, float x, float y, boolean isfromReplay) {
		Rect dirtyRect = null;
		Point point = new Point(x,y);
		// During replay updateBrush is skipped, so the brush keeps whatever state it already
		// holds.
		if(!isfromReplay){
			mBrush.updateBrush();
		}
		dirtyRect = mBrush.strokeTo(canvas, x, y);
		// Archived after drawing, so each point carries the brush state that was used to draw it.
		point.data = mBrush.archiveBrush();
		mPoints.add(point);
		if (dirtyRect != null) {
			mDirtyRect.union(dirtyRect);
		} else {
			dirtyRect = null;
		}

		return dirtyRect;
	}
	public Rect strokeEnd(Canvas canvas, float x, float y, boolean isfromReplay) {
		Rect rc = null;
		// Only styles 266 and 267 use the brush's own end handling; all other styles treat the end
		// as one more strokeTo.
		if(mBrush.mBrushStyle==266||mBrush.mBrushStyle==267){
			Point point = new Point(x,y);
			if(!isfromReplay){
				mBrush.updateBrush();
			}
			rc = mBrush.StrokeEnd(canvas,x,y);
			point.data = mBrush.archiveBrush();
			mPoints.add(point);
			
			if(rc!=null){
				mDirtyRect.union(rc);
			}else{
				rc = null;
			}
		}else{
			rc = strokeTo(canvas,x,y,isfromReplay);
		}
		return rc;
  }
	public void strokeFinish() {
		mBrush.finish();
		// With the brush dropped, any later call that reaches mBrush needs setBrush first or
		// throws a NullPointerException.
		mBrush = null;
	}
	
	public void lazyStrokeTo(float x, float y) {
		Point point = new Point(x,y);
		mPoints.add(point);
		mPrevPoint.set(x, y);
	}
	public void lazyStrokeEnd(float x, float y) {
		Point point = new Point(x,y);
		mPoints.add(point);
		// Marks the end, so getNextPoint repeats the last point instead of returning null once
		// every point is consumed.
		mIsStrokeEnded = true;
	}
	/**
	 * Draws without adding a point or archiving brush data, so replayed segments don't grow
	 * mPoints.
	 */
	public Rect animationStrokeTo(Canvas canvas, float x, float y) {
		Rect dirtyRect = mBrush.strokeTo(canvas, x, y);
		if(dirtyRect!=null){
			mDirtyRect.union(dirtyRect);
		}else{
			dirtyRect = null;
		}
		return dirtyRect;
	}
}
