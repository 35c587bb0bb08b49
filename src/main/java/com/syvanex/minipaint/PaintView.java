/*
 * A SurfaceView that shows a Painting's bitmap and turns touches into either brush strokes or pan
 * and zoom of the view. In painting mode, touch points are mapped through mInvMatrix into bitmap
 * coordinates and passed to strokeFrom, strokeTo or strokeEnd, whose dirty rectangles drive
 * partial redraws. In drag and zoom modes the handlers change mMatrix, pull it back with
 * isPaintOutScreen so the bitmap stays over the visible region, refresh mInvMatrix and redraw the
 * whole view. mScale counts tenths of magnification, and 10 is treated as identity: the matrix is
 * reset and drawing skips it. The hosting Context must be a Paintor, which holds the mode status
 * and the ad-view flag.
 */
package com.syvanex.minipaint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syvanex.painting.Painting;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {


	private Context mContext;
	private Paintor mPaintor;
	private Painting mPainting;
	public SurfaceHolder mHolder;
	/**
	 * Range is MIN_SCALE to MAX_SCALE, i.e. 1x to 7x.
	 */
	public int mScale = 10;					// present scale, 10x
	private float oldDist;
	private float mPivotX = 0;			// coordinate's scale pivot
	private float mPivotY = 0;
	private float mTx, mTy;

	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 2;	
	private static final float ZOOM_THRESHOLD = 5;
	private static int MAX_SCALE = 70;
	private static int MIN_SCALE = 10;
	private boolean mIsIdenticalMatrix;
	private int mOrigScale;
	private float mOrigTx, mOrigTy;
	/**
	 * Maps bitmap coordinates to view coordinates; mInvMatrix must be re-inverted after every
	 * change so touch mapping stays consistent.
	 */
	public Matrix mMatrix = new Matrix();
	private Matrix mInvMatrix = new Matrix();
	private Matrix mTmpMatrix = new Matrix();
	int location[] = new int[2];
	float touchPoint[] = new float[2];
	RectF paintRectOnPaintSpace = new RectF();
	RectF paintRectOnScreenSpace = new RectF();
	public Handler mHandler;
	public float mDensity = 1;
	float[] dxdy = new float[2];
	private PointF midPoint = new PointF();
	private PointF newMidPoint = new PointF();
	
	Rect dirtyRectOnScreen = new Rect();
	RectF dirtyRectFOnScreen = new RectF();
	
	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mContext = context;
		// The cast throws ClassCastException if the view is inflated in a Context that is not a
		// Paintor.
		mPaintor = (Paintor) context;
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
			}
		};
		setFocusable(true);
	}
	
	
	/**
	 * Accepts a point only if it moved more than TOUCH_TOLERANCE on either axis, and only then
	 * moves the reference point, so jitter builds up until it crosses the limit. Example: last
	 * accepted (100,100), (101,102) is ignored, (101,103) is accepted because dy is 3.
	 */
	private boolean neglectPoint(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx > TOUCH_TOLERANCE || dy > TOUCH_TOLERANCE) {
			mX = x;
			mY = y;
			return false;
		}
		return true;
	}
	

	/**
	 * Unlike the two-argument form, this never updates mX and mY.
	 */
	private boolean neglectPoint(float x, float y, float threshold) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx > threshold || dy > threshold) {
			return false;
		}
		return true;
	}
	
	private String TAG = "PaintView";

	public void setPainting(Painting p) {
		mPainting = p;
	}

	
	/**
	 * Maps the paint region (the whole view, or the part below a 48 dp ad strip) through matrix
	 * and writes into dxdy the shift that brings an edge back to the region's border. Because
	 * scale never drops below 1x, the mapped rect is at least as large as the region, so the left
	 * and right checks cannot both fire, nor can top and bottom. Example: 2x at pivot 0 followed
	 * by a translate of +30 gives left = 30, so dxdy[0] = -30.
	 */
	private boolean isPaintOutScreen(Matrix matrix, float[] dxdy) {	
		boolean isOut = false;
		
		if(mPaintor.mHideAdsView){
			paintRectOnPaintSpace.set(0, 0, getWidth(), getHeight());
		}else{
			paintRectOnPaintSpace.set(0, 48*mDensity, getWidth(), getHeight());
		}
		
		matrix.mapRect(paintRectOnScreenSpace, paintRectOnPaintSpace);
				
		if (paintRectOnScreenSpace.left > 0) {
			dxdy[0] = 0 - paintRectOnScreenSpace.left;
			isOut = true;
		}
		if (paintRectOnScreenSpace.right < getWidth()) {
			dxdy[0] = getWidth() - paintRectOnScreenSpace.right;
			isOut = true;
		}
		if (paintRectOnScreenSpace.top > paintRectOnPaintSpace.top) {
			dxdy[1] = -paintRectOnScreenSpace.top + paintRectOnPaintSpace.top;
			isOut = true;
		}
		if (paintRectOnScreenSpace.bottom < paintRectOnPaintSpace.bottom) {
			dxdy[1] = -paintRectOnScreenSpace.bottom + paintRectOnPaintSpace.bottom;
			isOut = true;
		}
		return isOut;
	}
	
	private boolean isSupportMultiTouch(){
		int sysVersion = Build.VERSION.SDK_INT;
		// The multi-pointer MotionEvent calls used below need this API level.
		if(sysVersion >= Build.VERSION_CODES.ECLAIR){		// 2.0
			return true;
		}else{
			return false;
		}		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On older platforms touches are consumed and ignored.
		if(isSupportMultiTouch()){
			return onTouchEventForMultiTouch(event);
		}else{
			return true;
		}		
	}
	
	public boolean onTouchEventForMultiTouch(MotionEvent event) {
		int action = event.getAction();
		
		// During movie replay, only a touch-down does anything: it toggles the menu bar.
		if(mPaintor.inMovie()){
			if(action == MotionEvent.ACTION_DOWN){
				mPaintor.toggleMovieMenuBar();
			}
		}
		else{		// PaintView

		// Raw screen coordinates minus the view's screen position give view-local coordinates.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		getLocationOnScreen(location);
		x -= location[0];
		y -= location[1];
		
		if (mPaintor.mStatus == 1) {		// painting
			// adjust drawing position according to zoom and translation of paint
			touchPoint[0] = x;
			touchPoint[1] = y;			

			// Strokes land on the bitmap pixel under the finger at any zoom. Example: at 2x with
			// no translation, a touch at (200,100) becomes (100,50).
			mInvMatrix.mapPoints(touchPoint);
			x = (int) touchPoint[0];
			y = (int) touchPoint[1];
					
			switch (action) {		
			case MotionEvent.ACTION_DOWN:
				mX = x;
				mY = y;
				mPainting.strokeFrom(x, y, false);
				mPaintor.hideToolbars();
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within the tolerance produce no strokeTo call.
				if (!neglectPoint(x,y)) {
					Rect dirtyRect = mPainting.strokeTo(x, y);
					if(dirtyRect != null)
						reDraw(dirtyRect);		// only redraw within the zone of changes
				}
			break;

			case MotionEvent.ACTION_UP:
				Rect dirtyRect = mPainting.strokeEnd(x, y);
				if(dirtyRect != null)
					reDraw(dirtyRect);
				break;				
			}
		} else if(mPaintor.mStatus == 5 || mPaintor.mStatus == 4 || mPaintor.mStatus == 3){
			
			// Masking strips the pointer index bits so a second finger's ACTION_POINTER_DOWN is
			// recognised.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPaintor.mStatus = 4;		// dragging
				mX = x;
				mY = y;
				break;
                
			case MotionEvent.ACTION_MOVE:
				if (mPaintor.mStatus == 4) {
					// At 1x the bitmap fills the view, so there is nothing to pan.
					if(mScale != 10){
						mTx = x - mX;
						mTy = y - mY;
						mTmpMatrix.set(mMatrix);
						mTmpMatrix.postTranslate(mTx, mTy);
						// The translation is tried on a copy first and reduced so the bitmap edge
						// stops at the view border.
						if(isPaintOutScreen(mTmpMatrix,dxdy)){
							mTx += dxdy[0];
							mTy += dxdy[1];
						}
						
						mMatrix.postTranslate(mTx, mTy);
	
					if(mScale == 10)mMatrix.reset();
					// Updating the inverse here keeps later paint touches mapped to the panned
					// bitmap.
					mMatrix.invert(mInvMatrix);
					mX = x;
					mY = y;	
					reDraw(null);
					}
				} else if (mPaintor.mStatus == 3) {		// zooming
					
					try{	
						// If these pointer reads throw IllegalArgumentException, the catch below
						// keeps the previous scale.
						float xx = event.getX(0) - event.getX(1);
						float yy = event.getY(0) - event.getY(1);				        
						float newDist = FloatMath.sqrt(xx * xx + yy * yy);
						midPoint(newMidPoint,event);
						float zoomDist = newDist - oldDist;
						oldDist = newDist;
						
						
						// The change per event is clamped to ±50 px and divided by 10·density with
						// truncation toward zero, so one event moves the scale by at most 5
						// tenths. Example: density 1.5 and a 40 px spread give 2.67, which becomes
						// +2.
						if(zoomDist > 50)zoomDist = 50;
						if(zoomDist < -50)zoomDist = -50;
						
						int scale = (int)(zoomDist/10 / mDensity);
						
						mScale = mOrigScale + scale;
										
					}catch(IllegalArgumentException e){
						mScale = mOrigScale;
					}
					
					if(mScale > MAX_SCALE)mScale = MAX_SCALE;
					if(mScale < MIN_SCALE)mScale = MIN_SCALE;
					
					mTmpMatrix.set(mMatrix);
					// The factor is relative to mOrigScale because mMatrix already holds the
					// earlier zoom, and mOrigScale is updated after each event, so each step
					// applies only the increment. The pivot stays at the finger midpoint recorded
					// on pointer-down.
					mTmpMatrix.postScale((float)mScale/mOrigScale, (float)mScale/mOrigScale, mPivotX, mPivotY);
					
					if(isPaintOutScreen(mTmpMatrix,dxdy)){ 
						mTmpMatrix.postTranslate(dxdy[0], dxdy[1]);
					}

					mMatrix.set(mTmpMatrix);	

					// Returning to 1x resets the matrix to identity and drops any translation,
					// which matches reDraw drawing without a matrix at scale 10.
					if(mScale == 10)mMatrix.reset();
					mMatrix.invert(mInvMatrix);
					
					reDraw(null);
					
					mOrigScale = mScale;
					mX = x;
					mY = y;
				}

				break;
			// A second finger switches to zoom mode and records the baseline distance, pivot and
			// scale that the move handler works from.
			case MotionEvent.ACTION_POINTER_DOWN:
				mPaintor.mStatus = 3;
				oldDist = spacing(event);
				midPoint(midPoint,event);
				mPivotX = midPoint.x;
				mPivotY = midPoint.y;	
				
				mOrigScale = mScale;
				break;		
			case MotionEvent.ACTION_UP:
				break;
			}
		}
		}
			return true;
	}
	
    /**
     * Euclidean distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);

    }
    
    private void midPoint(PointF point, MotionEvent event) {

        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);

    }

    /**
     * Returns the view to 1x with no pan.
     */
    public void resetMatrix(){
    	mScale = 10;
  		mTx = 0;
  		mTy = 0;
   		mMatrix.reset();
   		mInvMatrix.reset();
    }
    
    /**
     * Builds a scale-about-pivot matrix from mScale plus the mTx/mTy translation, then maps (x,y)
     * back through its inverse and stores the result as the new pivot.
     */
    private void getPivotPoint (float x, float y){
       	Matrix matrix = new Matrix();
		matrix.setScale((float)mScale/10, (float)mScale/10, mPivotX, mPivotY);
		matrix.postTranslate(mTx, mTy);
		Matrix inv_matrix = new Matrix();
		matrix.invert(inv_matrix);
		float[] p = new float[2];
		p[0] = x;
		p[1] = y;
		inv_matrix.mapPoints(p);
		mPivotX = p[0];
		mPivotY = p[1];
		matrix.mapPoints(p);
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Asks the Paintor to stop replay when the surface goes away.
		mPaintor.stopReplayPaint();
	}

	/**
	 * Outlines the given rect in black with a 1.5 px stroke.
	 */
	private void drawDirtyRect(Canvas canvas, Rect dirtyRect){
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1.5f);
		Path path = new Path();
		path.addRect(new RectF(dirtyRect), Path.Direction.CW);
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Holding the lock on mHolder keeps callers on different threads from locking the surface at
	 * the same time. Nothing is drawn while the bitmap is null, and a NullPointerException, such
	 * as from a null canvas when the surface is not available, ends in the empty catch and that
	 * frame is dropped.
	 */
	public void reDraw(Rect dirtyRect) {
		synchronized(mHolder){
		if (mPainting.getBitmap() != null) {
			try {
			Canvas canvas;
			if(dirtyRect != null){		
				// At 1x bitmap coordinates equal screen coordinates.
				if(mScale == 10){		//do not use matrix
					dirtyRectOnScreen.set(dirtyRect);
				}else{
					dirtyRectFOnScreen.set(dirtyRect);	
					mMatrix.mapRect(dirtyRectFOnScreen);	
					// Rounding outwards makes the locked area cover the whole mapped rect.
					// The intersect keeps it inside the clip region.
					dirtyRectFOnScreen.roundOut(dirtyRectOnScreen);

					dirtyRectOnScreen.intersect(mPainting.mClipRegion);		//in case calculation bias
				}
				
				// lockCanvas may grow the rect, so clipRect limits drawing to the requested area.
				// The whole bitmap is drawn, but only the clipped part changes.
				canvas = mHolder.lockCanvas(dirtyRectOnScreen);
				canvas.save();
				canvas.clipRect(dirtyRectOnScreen);

				if(mScale != 10){
					canvas.setMatrix(mMatrix);
				}
				
				canvas.drawBitmap(mPainting.getBitmap(), 0, 0, null);
				canvas.restore();
			}else{
				canvas = mHolder.lockCanvas(null);
				canvas.save();
				if(mScale != 10){
					canvas.setMatrix(mMatrix);
				}
				canvas.drawBitmap(mPainting.getBitmap(), 0, 0, null);			
				canvas.restore();
			}
			
			// The zoom and drag overlay is drawn over the bitmap before posting, only in modes 3
			// and 4.
			if(mPaintor.mStatus == 4 || mPaintor.mStatus == 3 ){
				drawZoomDragInfoBar(canvas);
			}
			
			mHolder.unlockCanvasAndPost(canvas);
			}catch(NullPointerException e){
				
			}
		}
		}
	} 

	/**
	 * Sizes are in dp times density. The top offset of 58 is the 48 dp ad strip plus a 10 dp
	 * margin. The bar spans up to two-thirds of the view width, and the thumbnail is scaled to one
	 * sixth.
	 */
	private void setInfoBarLayout(float density){
		if(mPaintor.mHideAdsView){
			infoBarTop = 10 * density;
			infoBarLeft = 10 * density;
		}else{
			infoBarTop = 58 * density;
			infoBarLeft = 10 * density;
		}
		infoBarRight = getWidth() * 2 / 3 - 10 * density;
		
		zoomBarBgLeft = 0;
		zoomBarBgTop = 0;
		zoomBarBgRight = infoBarRight - infoBarLeft;
		zoomBarBgBottom = 30 * density;
		zoomBarBgHeight = zoomBarBgBottom;
		
		zoomBarLeft = 10 * density;
		zoomBarRight = zoomBarBgRight - 10 * density;
		zoomBarTop = zoomBarBgHeight/3;
		zoomBarHeight = 6 * density;
		zoomBarWidth = zoomBarRight - zoomBarLeft;
		markHeight = 10 * density;

		posWindowZoomOut = (float)1/6;

		posWindowTop = infoBarTop;		
		// Example: at a width of 480, 480·5/6 − 50/6 ≈ 391.7 px from the left.
		posWindowLeft = getWidth() * (1-posWindowZoomOut) - 50 * posWindowZoomOut;
	}
	float zoomBarLeft, zoomBarTop, zoomBarRight, zoomBarBottom,zoomBarHeight;
	float zoomBarBgLeft, zoomBarBgTop, zoomBarBgRight, zoomBarBgBottom, zoomBarBgHeight;
	float infoBarLeft, infoBarTop, infoBarRight, infoBarBottom;
	float zoomBarWidth, markHeight;
	float posWindowLeft, posWindowTop, posWindowZoomOut;
	
	private void drawZoomDragInfoBar(Canvas canvas){
		setInfoBarLayout(mDensity);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		

		paint.setARGB(120, 0, 0, 0);
		canvas.save();
		canvas.translate(infoBarLeft, infoBarTop);		
		RectF rectBg = new RectF(0,0,zoomBarBgRight, zoomBarBgBottom);
		canvas.drawRoundRect(rectBg, 5, 5, paint);
		canvas.restore();	
		
		paint.setARGB(220, 250, 250, 250);
		canvas.save();
		
		canvas.translate(infoBarLeft, infoBarTop);
		canvas.translate(zoomBarLeft, zoomBarTop);		// from top left corner of zoombar
		
		RectF rect = new RectF(0,0,zoomBarRight-zoomBarLeft, zoomBarHeight);
		canvas.drawRoundRect(rect, zoomBarHeight/3, zoomBarHeight/3, paint);
		Path path = new Path();
		path.moveTo(0, 0);		//Top
		path.lineTo(-markHeight/2, markHeight);		//left bottom
		path.lineTo(markHeight/2, markHeight);		//right bottom
		path.close();
		// The marker sits at (mScale − 10)/60 of the bar width, so 4x (mScale 40) puts it at the
		// middle.
		canvas.translate((float)(mScale-MIN_SCALE)/(MAX_SCALE-MIN_SCALE) * zoomBarWidth, zoomBarHeight);

		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		canvas.restore();

		// draw window of drag
		
		canvas.save();

		int w = getWidth();
		int h = getHeight();
		
	
		if(mPaintor.mHideAdsView){
			//no clip
		}else{
			// Keeps the thumbnail out of the ad strip.
			canvas.clipRect(0, 48 * mDensity, w, h);	// the painting can not be out of region below ads view
		}
	
	float padding = 40;
	canvas.translate(posWindowLeft, posWindowTop);		// scale and then translate
	canvas.scale(posWindowZoomOut, posWindowZoomOut);
	
	paint.setARGB(120,80,80,80);		// surround area
	// Padding is in unscaled units, so on screen it is 40/6 ≈ 6.7 px.
	canvas.drawRect(-padding,-padding,w+padding,h+padding, paint);
	
	paint.setARGB(180,200,200,200);		// paint area
	canvas.drawRect(0,0, w,h, paint);
	canvas.drawBitmap(mPainting.getBitmap(), 0, 0, null);	// no matrix
	
	// draw the rect indicating the focused position
	RectF focusRect = new RectF();
	// Highlights the currently visible region, in bitmap coordinates, inside the thumbnail.
	getFocusedRectOnPaint(focusRect);
	paint.setARGB(180,255,100,100);
	canvas.drawRect(focusRect, paint);
	
	canvas.restore();
	}
	
	/**
	 * Maps the view rect through the inverse of mMatrix. At 1x it is the full view.
	 */
	private void getFocusedRectOnPaint (RectF focusRect){
		RectF fullRect = new RectF(0,0, getWidth(), getHeight());
		focusRect.set(fullRect);
		
		if(mScale != 10){
		Matrix matrix = new Matrix();
		mMatrix.invert(matrix);
		matrix.mapRect(focusRect);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		reDraw(null);		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		reDraw(null);
	}

	private void MyDbgLog(String tag, String msg) {
	}

}
