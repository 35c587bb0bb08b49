/*
 * Shows a preview of a brush by replaying a fixed list of points into an offscreen Painting and
 * copying its bitmap onto the view. setBrush must come before the first onDraw, which creates the
 * Painting lazily at the view's current size. The points array holds x,y pairs. Ribbon styles are
 * replayed through forced stroke calls, and every other style through the plain stroke calls.
 */
package com.syvanex.brushpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.syvanex.brush.Brush;
import com.syvanex.painting.Painting;

public class SelectedBrushView extends View{
	public Painting mPainting;
	private String TAG = "SelectedBrushView";
	private Brush mBrush;
	private float[] mPoints;
	private Path mPath = new Path();
	
	/**
	 * Holds the logical display density captured by getDisplayDensity.
	 */
	private float mYdensity;
	
	public SelectedBrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getDisplayDensity(context);
	}
	
	public SelectedBrushView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getDisplayDensity(context);
	}

	protected void MyDbgLog(String tag, String text) {
	}

	/**
	 * Needs a Painting already created by onDraw, because it deinitialises it directly.
	 */
	protected void finish(){
		mBrush = null;
		mPath = null;
		mPainting.deinit();
		mPainting = null;
	}
	private void createPainting(){
		// Built once, on the first draw, so the canvas takes the view's size at that moment.
		if( mPainting==null){
			final int w = getWidth();
			final int h = getHeight();
			mPainting = new Painting(null);
			mPainting.createCanvas(w,h);
			mPainting.setBackgroundColor(Color.WHITE);
			mPainting.mBrushStyle = mBrush.mBrushStyle;
		}
	}

	public void setBrush(Brush brush, float[] points){
		// the brush is not deep-copied, so any modification on brush will be applied to this selectedBrush
		mBrush = brush;
		mPoints = points;
		// Forces black on the shared brush, so the caller's brush color changes too.
		brush.setColor(Color.BLACK);
	}
	public String getDisplayDensity(Context context) {
		String str = "";
		float xdpi, ydpi;
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; //screen width
		int screenHeight = dm.heightPixels;//screen height
		float density = dm.density; //logical screen density
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
		mYdensity = density;
		str += "The absolute width:" + String.valueOf(screenWidth) + "pixels\n";
		str += "The absolute heightin:" + String.valueOf(screenHeight) + "pixels\n";
		str += "The logical density of the display.:" + String.valueOf(density) + "\n";
		str += "X dimension :" + String.valueOf(xdpi) + "pixels per inch\n";
		str += "Y dimension :" + String.valueOf(ydpi) + "pixels per inch\n";
		return str;
	}
	@Override
	protected void onDraw(Canvas canvas){

		createPainting();
		mPainting.mCurrentBrush = mBrush;
		mPainting.clearPainting();
		// A fixed seed makes every redraw of the preview identical.
		mBrush.mRandomSeed = 1;
		final float [] points = mPoints;
		float x = points[0];
		float y = points[1];
		// ribbon brush styles need a forced stroke end
		if (   ( mBrush.mBrushStyle == 266)
			|| ( mBrush.mBrushStyle == 267)){
			mPainting.strokeFrom(x, y, true);
			int i;
			// Stops one pair short so the last pair goes to the forced end; for example, 4 pairs
			// send pairs 1 and 2 to strokeTo and pair 3 to the end. This path needs at least two
			// pairs.
			for( i=1; i<points.length/2-1; ++i){
				x = points[i*2+0];
				y = points[i*2+1];
				mPainting.ribbonBrushForceStrokeTo(x, y);
			}
			x = points[i*2+0];
			y = points[i*2+1];
			mPainting.ribbonBrushForceStrokeEnd(x, y);
		}else{
			mPainting.strokeFrom(x, y, true);
			for( int i=1; i<points.length/2; ++i){
				x = points[i*2+0];
				y = points[i*2+1];
				mPainting.strokeTo(x, y);
			}
			// Ends on the last pair, or on the first pair when only one is given.
			mPainting.strokeEnd(x, y);
		}
		canvas.drawBitmap(mPainting.getBitmap(), 0, 0, null);
	}
	
	private static void generateRainbowBrushDemo( Brush brush, Canvas canvas, int w, int h){
		final Path path = new Path();
		final int padding = 5;
		// Integer division splits the padded width into 32 steps; for example, w=330 gives dx=10.
		final float dx = (w-padding-padding)/32;
		for( float i=padding; i<w-padding*2; i +=dx){
			path.reset();
			path.moveTo(i, h/2);
			path.lineTo(i+dx, h/2);
			brush.updateBrush();
			brush.drawStroke(canvas,path);
		}
	}
}
