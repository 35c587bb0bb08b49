package com.syvanex.painting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.syvanex.bezier.QuadCurve;
import com.syvanex.brush.Brush;
import com.syvanex.colorpicker.RandomColorPicker;
import com.syvanex.minipaint.PaintView;
import com.syvanex.minipaint.Paintor;
import com.syvanex.pattern.PatternManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/*
 * Drawing and rendering engine with undo/redo and stroke replay.
 */

public class Painting implements Serializable 
{
    private String TAG = "Painting";
    private ArrayList <Stroker> mStrokerList = new ArrayList <Stroker> (); // Strokes for the entire painting
    private int mCurStrokeIndex = -1; // the stroke drawing now
    private float mXDensity, mYDensity;

    private Bitmap mBitmap = null; // screen buffer
    private Canvas mCanvas = null;
    private Bitmap mReplayBitmap = null; // replay buffer
    private Canvas mReplayCanvas = null;
    private Bitmap mOffScreenBitmap = null; // off screen buffer
    private Canvas mOffScreenCanvas = null;
    private Rect mDirtyRegion = new Rect(); // dirty region
    public float mScaledDensity; // passed on to the brushes
    public int mPaintingWidth;
    public int mPaintingHeight;
    public Rect mClipRegion; // rect covering the whole painting

    //see isSaved(), hasSaved()
    public boolean mSaved = true; // whether the painting has been saved (default is true)

    private Bitmap mBackgroundBitmap = null;
    private boolean mbHasBackgroundBitmap = false;

    public int mBrushStyle = 53;
    public int mBrushKidOrArtistMode = 17; // see setMode()
    public int mBrushColor = Color.RED;
    public float mBrushSize = 5.0F;
    public int mBrushAlpha = 255;
    public int mBrushPressure = 180;
    private Point mStartPoint = new Point(); // Point is utility class
    private Point mStopPoint = new Point();
    private Stroker mCurStroker = null;
    public PaintView mPaintView = null;
    public int mMovieStatus = MOVIE_STOP;
    public static final int MOVIE_PLAYING = 0x00000001;
    public static final int MOVIE_PAUSED = 0x00000002;
    public static final int MOVIE_STOP = 0x00000004;
    private int mReplayPaintingSpeed;
    private Thread mReplayPaintingThread;
    private boolean mShallStopReplay;
    private boolean mIsDirty; // check if off screen bitmap is dirty.
    Rect dirtyRect = new Rect();
    public Brush mCurrentBrush;
    public SurfaceHolder mSurfaceHolder;

    private int mFastForwardSpeed = 1; // num of points drawn per screen refresh
    private int MAX_SPEED = 16;
    private ArrayList <CachedUndoStroke > mCachedUndoStrokeList = new ArrayList <CachedUndoStroke > (); // for undo
    private Stack <CachedUndoStroke > mDeletedStrokes = new Stack <CachedUndoStroke > (); // for redo
    private void MyDbgLog (String methodName, String Msg) 
    {
    }	

    public enum MovieSpeed {
        Fast, Medium, Slow
    };

    public ArrayList getStrokeList() {
        return mStrokerList;
    }

    public boolean isEmpty() {
        return (mStrokerList == null) || (mStrokerList.size() == 0);
    }

    public boolean isSaved() {
        return mSaved;
    }

    public void hasSaved() {
        mSaved = true;
    }

    public void setDensity(float xDensity, float yDensity) {
        mXDensity = xDensity;
        mYDensity = yDensity;
        // The brush size scales with horizontal density from a base of 5 at 240. A density of 480
        // gives a size of 10.0.
        mBrushSize = 5.0F * mXDensity / 240.0F;
    }

    /**
     * Buffers are reallocated and repainted with the background only when the size changes, and
     * true is returned only then. RGB_565 buffers carry no alpha.
     */
    public boolean createCanvas(int width, int height) {
        boolean created = false;
        if ((mPaintingWidth != width) || (mPaintingHeight != height)) {
            mPaintingWidth = width;
            mPaintingHeight = height;
            mClipRegion = new Rect(0, 0, mPaintingWidth, mPaintingHeight);
            mDirtyRegion.set(mClipRegion);
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mCanvas = new Canvas(mBitmap);
            if (mOffScreenBitmap != null) {
                mOffScreenBitmap.recycle();
                mOffScreenBitmap = null;
            }
            mOffScreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mOffScreenCanvas = new Canvas(mOffScreenBitmap);
            if (mReplayBitmap != null) {
                mReplayBitmap.recycle();
                mReplayBitmap = null;
            }
            mReplayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            mReplayCanvas = new Canvas(mReplayBitmap);

            drawBackground();
            created = true;
        }
        return created;
    }

    /**
     * Every exception is caught and printed, so a failure partway through leaves any later buffers
     * unreleased.
     */
    public void deinit() {
        try {
            Log.i(TAG, "deini");
       
            mStrokerList.clear();
            clearUndoStack();
            clearRedoStack();

            mPatternManager.finish(); 
            mPatternManager = null; 

            if (mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            	mBackgroundBitmap.recycle();
            	mBackgroundBitmap = null;
           	}
            mParent = null;
            mCanvas = null;
            mBitmap.recycle();
            mBitmap = null;
            mReplayCanvas = null;
            mReplayBitmap.recycle();
            mReplayBitmap = null;
            if (mOffScreenBitmap != null) {
                mOffScreenBitmap.recycle();
                mOffScreenBitmap = null;
                mOffScreenCanvas = null;
            }            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncToOffScreen() {
        if (mIsDirty) {
            // Only the recorded dirty region is copied, and only when mIsDirty is set. The region
            // is emptied afterwards so it is not copied again.
            mOffScreenCanvas.drawBitmap(mBitmap, mDirtyRegion, mDirtyRegion, null);
            MyDbgLog (TAG, "On->Off " + mDirtyRegion.toString());
            mIsDirty = false;
            mDirtyRegion.setEmpty();
        }
    }

    private void syncToOffScreen(Rect dirtyRegion) {
        mOffScreenCanvas.drawBitmap(mBitmap, dirtyRegion, dirtyRegion, null);
    }

    private void syncToOnScreen() {
        if (mIsDirty) {
            mCanvas.drawBitmap(mOffScreenBitmap, mDirtyRegion, mDirtyRegion, null);
            mIsDirty = false;
            mDirtyRegion.setEmpty();
        }
    }

    private int mBackgroundColor = Color.BLACK;

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * The previous background bitmap is recycled before the new one is stored. The flag follows
     * whether a bitmap was given.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        if(mBackgroundBitmap != null && !mBackgroundBitmap.isRecycled()) {
            mBackgroundBitmap.recycle();
            mBackgroundBitmap = null;
        }
        mBackgroundBitmap = bitmap;
		mbHasBackgroundBitmap = bitmap != null;
    }
    public void setUseBackgroundBitmap(boolean b) {
		mbHasBackgroundBitmap = b;
	}
    public boolean isUseBackgroundBitmap() {
		return mbHasBackgroundBitmap;
	}

    public Bitmap getBackgroundBitmap() {
        return mBackgroundBitmap;
    }

    public void setBrushColor(int brushColor) {
        mBrushColor = brushColor;
    }

    private void drawBackground(int color) {
        mCanvas.drawColor(color);
        mOffScreenCanvas.drawColor(color);
    }
    private void drawBackground(Bitmap bitmap) {
        mCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        mOffScreenCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
    }

    private void drawBackground() {
        if(mBackgroundBitmap == null) {
            drawBackground(mBackgroundColor);
        } else {
            drawBackground(mBackgroundBitmap);
        }
    }

    public void setBrushStyle(int brushStyle) {
        mBrushStyle = brushStyle;
    }

    public void setBrushSize(float size) {
        mBrushSize = size;
    }

    public void setBrushMode(int mode) {
        mBrushKidOrArtistMode = mode;
    }

    public void setAlpha(int alpha) {
        mBrushAlpha = alpha;
    }

    public int getBrushStyle() {
        return mBrushStyle;
    }

    public Brush getBrush() {
        return mCurrentBrush;
    }


    public PatternManager mPatternManager;
   
	public Painting(Paintor context) {
        mBrushStyle = 16;

        mParent = context;

        mBackgroundColor = Color.BLACK;

        mRandomBrightColorPicker = new RandomColorPicker(32, RandomColorPicker.ColorPref.BRIGHT_COLOR);
        mRandomDarkColorPicker = new RandomColorPicker(32, RandomColorPicker.ColorPref.DARK_COLOR);
        mQuadCurve = new QuadCurve();
        
        mPatternManager = new PatternManager(mParent); 
    }

    private RandomColorPicker mRandomBrightColorPicker;
    private RandomColorPicker mRandomDarkColorPicker;
    private QuadCurve mQuadCurve;
    private Paintor mParent;
    
    public Brush createBrush() {
        Brush brush = Brush.createBrush(mBrushStyle);
        brush.mScaledDensity = mScaledDensity;
        brush.setQuadDecompositor(mQuadCurve);
        brush.setPatternManager(mPatternManager);

        /* must set painting stroke list before using the brush */
        brush.mPaintingStrokeList = mStrokerList;
    
        // we need to display content in the correct scale.
        float scale = mParent.getResources().getDisplayMetrics().density;
        brush.setScale(scale); 

        // pick random colors that contrast with the background
        if (mBackgroundColor == Color.WHITE) {
            // Only an exact Color.WHITE background gets the dark picker; every other color,
            // including near-white, gets the bright one.
            brush.setRandomColorPicker(mRandomDarkColorPicker);
        } else { 
            brush.setRandomColorPicker(mRandomBrightColorPicker);
        }

        brush.setColor(mBrushColor);
        brush.setAlpha(mBrushAlpha);
        brush.setSize(mBrushSize);
        brush.setMode(mBrushKidOrArtistMode);
        brush.mBrushPressure = mBrushPressure;        

        return brush;
    }

    private void clipDirtyRegion () {
	    mDirtyRegion.intersect(mClipRegion);
    }
    /*
    * Adds a stroke and advances the current stroke index
    */
    public void addStroke(Stroker stroker) { 
        // The index moves with the list so mCurStrokeIndex keeps pointing at the last stroke.
        mStrokerList.add(stroker); //add stroker
        mCurStrokeIndex++; //inc by 1
    }
    
    /**
     * The style 16 check makes this return without creating a stroke. The constructor sets that
     * style, so nothing is drawn until setBrushStyle changes it. With drawFromRecord set, the
     * existing mCurrentBrush is reused instead of building a new one.
     */
    public void strokeFrom(float x, float y, boolean drawFromRecord) {
        //return if not tools to use
        if (mBrushStyle == 16) return;

        if (!drawFromRecord) {
            mCurrentBrush = createBrush();
        }
        // Any pending screen changes are committed to the off-screen buffer before a new stroke
        // starts. That buffer is what redrawing brushes and undo snapshots read from.
        syncToOffScreen();

        mStartPoint.x = x;
        mStartPoint.y = y;

        // allocate a new stroker for this stroke
        mCurStroker = new Stroker ();
        mStrokerList.add(mCurStroker);
        mCurStrokeIndex++;
        mCurStroker.setBrush(mCurrentBrush); // apply brush tools
        mCurStroker.prepareBrush(); //create and reset brush attributes
        mCurStroker.strokeFrom(x, y); // start the stroke

        // This is emptied so the first strokeTo of a redrawing brush does not copy back a region
        // left over from earlier drawing.
        mDirtyRegion.setEmpty();

        // Starting a new stroke discards redo history. A redone stroke would no longer match the
        // pixels around it.
        clearRedoStack(); // make current state canonical

        if (!drawFromRecord) {
            if (mCurrentBrush.mIsAnimationBrush) {
                startStrokeAnimation(mCurStroker, mCurStrokeIndex, mCurrentBrush, drawFromRecord);
            }
        }
    }

    /**
     * The returned Rect is the shared mDirtyRegion field, not a copy. The next stroke call
     * overwrites it, so callers that keep it must copy it.
     */
    public Rect ribbonBrushForceStrokeTo(float x, float y) {
    	Rect rc = mCurStroker.strokeTo(mCanvas, x, y,true);
    	if(rc == null)	return null;
    	// have to set dirty region !!! important ,
    	// but ribbon brush can't have animation.
    	mDirtyRegion.set(rc);
    	clipDirtyRegion();
    	return mDirtyRegion;
    }

    public Rect ribbonBrushForceStrokeEnd(float x, float y) {
    	Rect rc = mCurStroker.strokeEnd(mCanvas,x,y,true);
    	if(rc == null)	return null;
    	// have to set dirty region !!! important ,
    	// but ribbon brush can't have animation.
    	mDirtyRegion.set(rc);
    	clipDirtyRegion();
    	return mDirtyRegion;
    }

    // called on each move event of the current stroke
    public Rect strokeTo(float x, float y) {
	// A NullPointerException, for instance when no brush exists yet, is caught and turned into an
	// empty region instead of propagating.
	if(mBrushStyle == 16) 	return null;
        Rect dirtyRegion = null;

        try {
            // Redraw whole stroke on each touch move. This will remove brush flickering problem.
            if (mCurrentBrush.mMustRedrawWholeStrokePath) {            	
            	// Brushes that redraw the whole path first get the previous dirty area restored
            	// from the off-screen copy, which has no in-progress stroke. Without this, each
            	// redraw would pile onto the last one. strokeFrom empties mDirtyRegion, so the
            	// first move restores nothing.
            	if (!mDirtyRegion.isEmpty()) {
                	mCanvas.drawBitmap(mOffScreenBitmap, mDirtyRegion, mDirtyRegion, null);
            	}
            }
            if (!mCurrentBrush.mIsAnimationBrush) {
                Rect dirty = mCurStroker.strokeTo(mCanvas, x, y, false);
                if (dirty != null) {
                    mDirtyRegion.set(dirty);				
                    clipDirtyRegion ();		
                    dirtyRegion = mDirtyRegion;		
                }
            } else {
                mCurStroker.lazyStrokeTo(x, y);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mDirtyRegion.setEmpty();
            dirtyRegion = mDirtyRegion;
        }
        return dirtyRegion;
    }

    public synchronized Rect strokeEnd(float x, float y) {
	if(mBrushStyle == 16) 	return null;

        Rect dirtyRegion = null;

        try {
            mStopPoint.x = x;
            mStopPoint.y = y;

            mStopPoint.equals(mStartPoint);

            // end normal stroke
            if (!mCurrentBrush.mIsAnimationBrush) {
                Rect dirty = mCurStroker.strokeEnd(mCanvas, x, y, false);
                if (dirty != null) {
                    mDirtyRegion.set(dirty);				
                    clipDirtyRegion ();	
                    mCurStroker.strokeFinish();
                    mSaved = false;
                    // This must run before the off-screen sync below. Otherwise the "original"
                    // snapshot would already contain the new stroke, and undo would restore the
                    // stroke instead of removing it.
                    cacheUndoStroke(mCurStroker, mCurStrokeIndex);
                    mCurStroker.mDirtyRect.intersect (mClipRegion);
                    // Only the stroke's own rectangle is copied into the off-screen buffer. From
                    // here on, that buffer holds the committed painting again.
                    syncToOffScreen(mCurStroker.mDirtyRect); // here we sync up the off screen
                    dirtyRegion = mDirtyRegion;		
                }
            } else {
                mCurStroker.lazyStrokeEnd(x, y);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            mDirtyRegion.setEmpty();
            dirtyRegion = mDirtyRegion;
        }
        return dirtyRegion;
    }

    // private brush method
    class animationBrushStrokeThread implements Runnable {
        private SurfaceHolder holder;
        private Stroker stroke;
        private int sleepMillis;
        private Canvas displayCanvas;
        private Rect dirtyRect = new Rect();
        private int index;
        private Brush brush;


        public animationBrushStrokeThread (SurfaceHolder holder, Stroker stroke, int index, Brush brush, int sleepMillis) {
            this.holder = holder;
            this.stroke = stroke;
            this.sleepMillis = sleepMillis;
            this.index = index;
            this.brush = brush;
        }

        /**
         * The loop ends only when a point is drawn with a null result after the stroke has ended.
         * While no point is queued, it keeps polling at the sleep interval. Pixels go to mCanvas,
         * and only the dirty part of the surface is locked and posted.
         */
        public void run () {
            while (true) {
                Point pt = stroke.getNextPoint();
                if (pt != null) {
                    Rect rect = stroke.animationStrokeTo (mCanvas, pt.x, pt.y);
                    if (rect != null) {
                        // display on screen
                        if (holder != null) {
                            dirtyRect.set(rect);

							// At any scale other than 10, the dirty rectangle is in painting
							// coordinates. It is mapped through the view matrix so the locked
							// surface area matches what is shown. The float edges are rounded
							// outwards to int.
							if( mPaintView.mScale != 10 ) {
								//  record in bitmap should mapping to matrix
								RectF dst = new RectF(dirtyRect);
								mPaintView.mMatrix.mapRect(dst);
								dst.roundOut(dirtyRect);
							}

                            displayCanvas = holder.lockCanvas(dirtyRect);
                            if (displayCanvas != null) {
								if( mPaintView.mScale != 10 ) 
									displayCanvas.setMatrix(mPaintView.mMatrix);
                                displayCanvas.drawBitmap(mBitmap, 0, 0, null);
                                holder.unlockCanvasAndPost(displayCanvas);
                            }
                        }
                    } else {
                        // Undo caching and the off-screen sync for animated strokes happen here,
                        // on this thread, rather than in strokeEnd.
                        if (stroke.mIsStrokeEnded) {
                            // Locked like undo and redo, which change the same lists and buffers.
                            synchronized (Painting.this) {
                                mSaved = false;
                                cacheUndoStroke(stroke, index);
                                stroke.mDirtyRect.intersect (mClipRegion);
                                syncToOffScreen(stroke.mDirtyRect); // here we sync up the off screen
                            }
                            break;
                        }
                    }
                }
                try {
                	// Zero or less falls back to 10 ms.
                	if(sleepMillis > 0)
                        Thread.sleep (sleepMillis);
                	else
						Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startStrokeAnimation (Stroker stroke, int strokeIndex, Brush brush, boolean bPlayingMovie) {
        int sleepMillis = 10;
        if (bPlayingMovie)
            sleepMillis = 0;
        Thread animationThread = new Thread (new animationBrushStrokeThread (mSurfaceHolder, stroke, strokeIndex, brush, sleepMillis));
        animationThread.start();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        MyDbgLog (TAG, "setBitmap");
        if (bitmap != null) {
            // createCanvas reallocates only if the size differs. In either case both buffers
            // receive the image, so screen and off-screen start out equal.
            createCanvas(bitmap.getWidth(), bitmap.getHeight());
            mCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            mOffScreenCanvas.drawBitmap(bitmap, 0 , 0, null);
        }
        MyDbgLog (TAG, "setBitmap End");
    }

    public synchronized void clearPainting() {
        if (mParent != null && mParent.inMovie()) {
            mParent.stopReplayPaint();
        }
        drawBackground();
        //strokerlist.clear does *not* remove contained items from memory
        mStrokerList.clear();
        // mCurrentBrush must already exist; only strokeFrom creates it. The brush is pointed back
        // at the now-empty list, which is the same list object.
        mCurrentBrush.mPaintingStrokeList = null;
        //Needs to be reset otherwise brush looses points
        mCurrentBrush.mPaintingStrokeList = mStrokerList;
        clearUndoStack();
        clearRedoStack();
        mCurStrokeIndex = -1;
    }

    private int getStrokePathSegmentCount() {
        int count = 0;
        for (int i = 0; i < mStrokerList.size(); i++) {
            Stroker stroke = mStrokerList.get(i);
            count += stroke.mQuadToPaths.size();
        }
        return count;
    }

    public int getStrokeCount () {
        return mStrokerList.size();
    }

    public void resetMovieSpeed() {
        mFastForwardSpeed = 1;
    }

    public int getMovieSpeed() {
        return mFastForwardSpeed;
    }

    /**
     * The speed stays between 1 and MAX_SPEED; makeMovieSlower never goes below 1.
     */
    public void makeMovieFaster() {
        mFastForwardSpeed++;
        if (mFastForwardSpeed > MAX_SPEED)
            mFastForwardSpeed = MAX_SPEED;
        showForwardSpeed();
    }

    public void makeMovieSlower() {
        if (mFastForwardSpeed > 1)
            mFastForwardSpeed--;
        showForwardSpeed();
    }

    private void showForwardSpeed (){
    }

    private MovieSpeed getMovieSpeedEstimate() {
        MovieSpeed speed = MovieSpeed.Medium; // default speed

        int pathSegmentCount = getStrokePathSegmentCount();
        // estimate movie length based on the path segment count
        // we assume N segments can be played in one second
        float lengthPerSecond = 60.0f;
        // At 60 segments per second, 600 segments give 10 s, which is Slow (under 15 s). 4200
        // segments give 70 s, which is Fast (over 60 s). Anything in between is Medium.
        float movieLength = pathSegmentCount / lengthPerSecond;
        if (movieLength < 15) {
            // slow, every path segment should be played
            speed = MovieSpeed.Slow;
        } else if (movieLength > 60) {
            // fast
            speed = MovieSpeed.Fast;
        }
        return speed;
    }

    public void startReplayPainting(SurfaceHolder surfaceHolder) {
        MyDbgLog(TAG, "Movie Status "+ mMovieStatus);
        if (mMovieStatus == MOVIE_PLAYING) {
            return;
        } else if (mMovieStatus == MOVIE_PAUSED) {
            // Resuming only flips the status; the running thread notices it in its polling loop. A
            // new thread is created only from the stopped state.
            mMovieStatus = MOVIE_PLAYING;
            return;
        }
        mMovieStatus = MOVIE_PLAYING;
        mReplayPaintingThread = new Thread(new replayPaintingThread(surfaceHolder));
        mShallStopReplay = false;
        MyDbgLog(TAG, "thread created for movie");
        mReplayPaintingThread.start();
    }

    public void pauseReplayPainting() {
        MyDbgLog(TAG, "Movie Status "+ mMovieStatus);
        if (mMovieStatus == MOVIE_PLAYING)
            mMovieStatus = MOVIE_PAUSED;
    }

    public void stopReplayPainting() {
        MyDbgLog(TAG, "Movie Status "+ mMovieStatus);
        if (mMovieStatus == MOVIE_STOP) {
            mParent.mStatus = 1;
            return;
        }
        mMovieStatus = MOVIE_STOP;
        mShallStopReplay = true;
        // Join thread to prevent new replayPaintingThread to run before its stopped
        boolean retry = true;
        // The join is retried until it succeeds, even if interrupted, so the old replay thread has
        // exited before another can be started.
        while (retry) {
            try {
                mReplayPaintingThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
 
    public void setStrokerList(ArrayList <Stroker> l) {
        mStrokerList = l;
    }

    private Stroker getLastStroke () {
        Stroker curStroker = null;
        if (!mStrokerList.isEmpty()) {
            int strokeCount = mStrokerList.size();
            // This returns null whenever mCurStrokeIndex is not size - 1. addStroke, strokeFrom,
            // undo and redo all move the index together with the list to keep that rule.
            if (strokeCount != mCurStrokeIndex + 1) {
                MyDbgLog(TAG, "!!! Error. mCurStrokeIndex set incorrectly ");
            } else
                curStroker = mStrokerList.get(mCurStrokeIndex);
        }
        return curStroker;
    }

    // replayPainting's replayPaintingThread
    class replayPaintingThread implements Runnable {
        private SurfaceHolder holder;
        private Canvas displayCanvas;

        public replayPaintingThread(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
        }

        public void run() {
            MyDbgLog(TAG, "movie thread runs");
            Bitmap bitmap = mReplayBitmap;
            Canvas tmpCanvas = mReplayCanvas;
            Rect dirtyRect = new Rect(); // single stroke dirty rect
            Rect globalDirtyRect = new Rect();
            // The whole painting is marked dirty, so the next syncToOffScreen copies the entire
            // screen buffer back over the replay output left in the off-screen buffer.
            mIsDirty = true;
            mDirtyRegion.set(0,0,mPaintingWidth,mPaintingHeight);

            // how fast the movie looks like, fast for long movie
            MovieSpeed movieSpeed = getMovieSpeedEstimate();
            MovieSpeed speed = MovieSpeed.Slow;
            MyDbgLog(TAG, "movie speed " + movieSpeed.toString());
            if (mBackgroundBitmap != null) {
                tmpCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
            }
            else
                tmpCanvas.drawColor(mBackgroundColor);
            // The replay starts from the bare background in the replay buffer. That background is
            // also copied off screen and posted to the full surface before any stroke is replayed.
            // A surface that is gone gives no canvas; then nothing is posted and the replay goes on.
            mOffScreenCanvas.drawBitmap( bitmap, 0, 0, null);
            displayCanvas = holder.lockCanvas(null);
            if (displayCanvas != null) {
                displayCanvas.drawBitmap(bitmap, 0, 0, null);
                holder.unlockCanvasAndPost(displayCanvas);
            }
            int strokeCount = mStrokerList.size();
            //check if there are strokers not empty
            if (strokeCount != 0) {
                ArrayList <Stroker > tmpStrokes = new ArrayList <Stroker > ();
                int drawTimes = 0;
                //draw ech pt for every stored stroke
                for (int i = 0; i < strokeCount; i++) {
                    Stroker stroke = mStrokerList.get(i);
                    Stroker curStroker = new Stroker ();
                    tmpStrokes.add(curStroker);
                    Brush tmpBrush = Brush.createBrush(stroke.getBrushStyle());
                    tmpBrush.mScaledDensity = mScaledDensity;
                    curStroker.setBrush(tmpBrush);
                    tmpBrush.mQuadCurve = mQuadCurve;
                    tmpBrush.mPaintingStrokeList = tmpStrokes;
                    // Each stored stroke must hold at least one point; get(0) throws on an empty
                    // list. Every stroke gets a fresh brush that is rebuilt from its saved
                    // metadata, so the current brush settings never affect the replay.
                    Point pt = stroke.mPoints.get(0);
                    //Restore brush states
                    stroke.mBrushMetaData.restoreBrushMetaData(tmpBrush);
                    //Restore paint states
                    tmpBrush.restorePaint();
                    //Draw by pt, to the selected Stroker
                    curStroker.strokeFrom(pt.x, pt.y); 
                    int pointListSize = stroke.mPoints.size();
                    for (int index = 1; index < pointListSize ; index++) {
                        pt = stroke.mPoints.get(index);
                        tmpBrush.restoreBrush(pt.data); 
                        // the last point ends the stroke
                        Rect rect;
                        // Points after the first are drawn with strokeTo, and the final point uses
                        // strokeEnd. A stroke with a single point is only started, never drawn
                        // through strokeTo or strokeEnd.
                        if (index < pointListSize - 1)
                            rect = curStroker.strokeTo(mReplayCanvas, pt.x, pt.y, true);
                        else
                            rect = curStroker.strokeEnd(mReplayCanvas, pt.x, pt.y, true);

                        if (rect != null) {
                            //mix region
                            dirtyRect.set(rect);
                            dirtyRect.intersect(mClipRegion);
                            globalDirtyRect.union(dirtyRect);
                        }

                        // Refresh drawing to screen, hopefully all is covered this way
                        drawTimes++;
                        // The screen is refreshed after mFastForwardSpeed + 1 points, followed by
                        // a 20 ms pause. At speed 1 that is every 2 points, and at MAX_SPEED (16)
                        // every 17 points.
                        if (drawTimes > mFastForwardSpeed) {
                            globalDirtyRect.intersect (mClipRegion);
                            displayCanvas = holder.lockCanvas(globalDirtyRect);
                            if (displayCanvas != null) {
                                displayCanvas.clipRect(globalDirtyRect);
                                displayCanvas.drawBitmap(mReplayBitmap, 0, 0, null);
                                holder.unlockCanvasAndPost(displayCanvas);
                            }
                            globalDirtyRect.setEmpty();
                            drawTimes = 0;
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // A pause is handled by polling the shared status every 50 ms. A stop
                        // shows mBitmap again and leaves the thread early, so strokes not yet
                        // replayed are skipped.
                        while (true) {
                            //don't break when movie started
                            if (mMovieStatus == MOVIE_PLAYING) {
                                break;
                            }
                            if (mMovieStatus == MOVIE_STOP) {
                                // show the painting itself again
                                displayCanvas = holder.lockCanvas(null);
                                if (displayCanvas != null) {
                                    displayCanvas.drawBitmap(mBitmap, 0, 0, null);
                                    holder.unlockCanvasAndPost(displayCanvas);
                                }
                                mParent.mStatus = 1;
                                return;
                            }
                            if (mMovieStatus == MOVIE_PAUSED) {
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    curStroker.strokeFinish(); //finish the stroke
                } // end for one whole stroke
               //Refresh remainder of pts on screen
               if (drawTimes > 0) {
                    // This flushes points drawn since the last refresh, so the end of the replay
                    // is not left off screen.
                    globalDirtyRect.intersect(mClipRegion);
                    displayCanvas = holder.lockCanvas(globalDirtyRect);
                    if (displayCanvas != null) {
                        displayCanvas.clipRect(globalDirtyRect);
                        displayCanvas.drawBitmap( mReplayBitmap, 0, 0, null);
                        holder.unlockCanvasAndPost(displayCanvas);
                    }
                    globalDirtyRect.setEmpty();
                }
                mMovieStatus = MOVIE_STOP;
                mParent.notifyToShowMovieMenuBar ();
            } else {
                mParent.mStatus = 2;
            }
        }//end run
    }

    /* Erase the last brush stroke
     */
    public synchronized boolean undoStroke () {
        boolean undoSucceed = false;
            if (mCachedUndoStrokeList.size() == 0) {
                Toast.makeText (mParent, "No more stroke to undo.", Toast.LENGTH_SHORT).show();
            } else {
                //get last cached undo stroke of list, which is the last added stokeNode
                int index = mCachedUndoStrokeList.size() - 1;
                CachedUndoStroke undoItem = mCachedUndoStrokeList.get(index);
                //remove from list
                mCachedUndoStrokeList.remove(index);
                //recreate new simple rect, start pt is 0,0 but rect is able to change bounds size
                Rect rect = new Rect(0, 0, undoItem.strokeRegion.width(), undoItem.strokeRegion.height());
                mCanvas.drawBitmap( undoItem.regionOriginalSnapshot, rect, undoItem.strokeRegion, null);
                mOffScreenCanvas.drawBitmap( undoItem.regionOriginalSnapshot, rect, undoItem.strokeRegion, null);
                // The entry's own stroke is removed: a stroke that was never cached may come after
                // it in mStrokerList. mCurStrokeIndex still equals size - 1.
                mStrokerList.remove(undoItem.stroke);
                mCurStrokeIndex--;
                mDeletedStrokes.push(undoItem);
                mSaved = false;
                undoSucceed = true;
            }
            return undoSucceed;
    }

    /* Repaints the last undone brush stroke */
    public synchronized void redoStroke() {
            if (mDeletedStrokes.isEmpty()) {
                Toast.makeText (mParent, "No more stroke to redo.", Toast.LENGTH_SHORT).show();
            } else {
                CachedUndoStroke redoItem = mDeletedStrokes.pop();
                // The stroke goes back to its own place, ahead of strokes drawn after it.
                mStrokerList.add(Math.min(redoItem.strokeIndex, mStrokerList.size()), redoItem.stroke);
                mCurStrokeIndex++;
                mSaved = false;
                Rect rect = new Rect(0, 0, redoItem.strokeRegion.width(), redoItem.strokeRegion.height());
                mCanvas.drawBitmap( redoItem.regionNewSnapshot, rect, redoItem.strokeRegion, null);
                mOffScreenCanvas.drawBitmap( redoItem.regionNewSnapshot, rect, redoItem.strokeRegion, null);
                // A redone stroke goes back onto the undo list, so it can be undone again.
                mCachedUndoStrokeList.add(redoItem);
            }
    }

    // called when a stroke ends
    private void cacheUndoStroke (Stroker stroke, int strokeIndex) {
        // Both snapshots cover the same clipped rectangle. regionOriginalSnapshot comes from the
        // off-screen buffer, which still holds the pixels from before this stroke.
        // regionNewSnapshot comes from the screen buffer, which already shows the stroke. If the
        // rectangle falls wholly outside the painting, intersect leaves it unchanged, and if it is
        // empty the copy has zero size. In both cases createBitmap throws IllegalArgumentException
        // and the stroke is simply not cached.
        try {
            // create clip in bitmap form
            if (stroke.mDirtyRect != null) {
                //wrap cUndStr with attributes
                CachedUndoStroke undoItem = new CachedUndoStroke ();
                undoItem.strokeIndex = strokeIndex;
                undoItem.stroke = stroke;
                //create new Bounds, can be different (differ)
                undoItem.strokeRegion = new Rect(stroke.mDirtyRect);
                //make sure it does not draw out of range (clip)
                undoItem.strokeRegion.intersect(mClipRegion);
                //copy source bitmap, off screen, this clip copies bounds(destination)
                undoItem.regionOriginalSnapshot = Bitmap.createBitmap( mOffScreenBitmap, undoItem.strokeRegion.left, undoItem.strokeRegion.top, undoItem.strokeRegion.width(), undoItem.strokeRegion.height());
                undoItem.regionNewSnapshot = Bitmap.createBitmap( mBitmap, undoItem.strokeRegion.left, undoItem.strokeRegion.top, undoItem.strokeRegion.width(), undoItem.strokeRegion.height());
                mCachedUndoStrokeList.add(undoItem);
                // The undo history keeps at most MAX_CACHE_NUM strokes, so the sixth cached stroke
                // pushes out the oldest. The oldest entry's bitmaps are recycled here, so that
                // entry can never be restored.
                if (mCachedUndoStrokeList.size() > MAX_CACHE_NUM) {
                    CachedUndoStroke firstUndoItem = mCachedUndoStrokeList.get(0);
                    firstUndoItem.regionNewSnapshot.recycle();
                    firstUndoItem.regionNewSnapshot = null;
                    firstUndoItem.regionOriginalSnapshot.recycle();
                    firstUndoItem.regionOriginalSnapshot = null;
                    //UnRegister element
                    mCachedUndoStrokeList.remove(0);
                }
            }
        } catch (OutOfMemoryError error) {
            Log.e(TAG, "fail to cache undo");
        } catch (IllegalArgumentException ex) {
            // region could not be copied, skip caching
        }
    }

    private void clearUndoStack() {
        //delete items from stack
        mCachedUndoStrokeList.clear();
    }

    public void clearRedoStack() {
        //delete items from st
        mDeletedStrokes.clear();
    }
     // intermediate painting
     // caching

     // limit the max num of cached painting
     private final int MAX_CACHE_NUM = 5;
     private final int CACHE_INTERVAL = 12;
     private ArrayList <CachedIntermediatePaint > mCachedPaintingList = new ArrayList <CachedIntermediatePaint > ();

    // keep a full copy of the painting every CACHE_INTERVAL strokes
    private void cacheIntermediatePainting(int index) {
        if (mStrokerList.size() == 0)
            return;
        int lastCachedIndex = 0;
        if (mCachedPaintingList.size() != 0)
            lastCachedIndex = mCachedPaintingList.get(mCachedPaintingList.size() - 1).drawToIndex;
        // A full copy is taken only when index is at least CACHE_INTERVAL past the last cached
        // index. With the last copy at 12, index 20 is skipped and index 24 is cached.
        if (index - lastCachedIndex < CACHE_INTERVAL)
            return;

        CachedIntermediatePaint cache;
        // Once the list holds more than MAX_CACHE_NUM copies, the oldest bitmap is reused instead
        // of allocating a new one.
        if (mCachedPaintingList.size() > MAX_CACHE_NUM) {
            // reuse the oldest cache
            cache = mCachedPaintingList.get(0);
            mCachedPaintingList.remove(0);
        } else {
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(mPaintingWidth, mPaintingHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            // If allocation failed and there is nothing to reuse, the new cache holds a null
            // bitmap and is dropped just below.
            if (bitmap == null && mCachedPaintingList.size() > 0) {
                // out of memory, reuse the oldest cache
                cache = mCachedPaintingList.get(0);
                mCachedPaintingList.remove(0);
            } else {
                cache = new CachedIntermediatePaint();
                cache.bitmap = bitmap;
            }
        }
        if (cache.bitmap == null) {
            MyDbgLog(TAG, "fail to create cache image");
            return;
        }
        cache.drawToIndex = index;
        Canvas canvas = new Canvas(cache.bitmap);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        mCachedPaintingList.add(cache);
        MyDbgLog(TAG, "cache index " + index);
    }

    private void shrinkCachedPainting() {
        // The oldest entries at the front are removed until at most MAX_CACHE_NUM remain. For
        // example, 8 entries lose the 3 oldest.
        for (int i = mCachedPaintingList.size() - 1; i >= MAX_CACHE_NUM; i--) {
            MyDbgLog(TAG, "Shrink cache");
            CachedIntermediatePaint cache = mCachedPaintingList.get(0);
            mCachedPaintingList.remove(0);
            cache.bitmap.recycle();
        }
    }

    // the last cache drawn up to no more than index
    private CachedIntermediatePaint getBestFitCachedPainting(int index) {
        CachedIntermediatePaint bestFit = null;
        Iterator <CachedIntermediatePaint > iterator = mCachedPaintingList.iterator();
        while (iterator.hasNext()) {
            CachedIntermediatePaint cache = iterator.next();
            // This relies on the list being ordered by ascending drawToIndex. It returns the last
            // copy that does not go past index, or null if even the first one does.
            if (index < cache.drawToIndex)
                break;
            bestFit = cache;
        }
        MyDbgLog(TAG, "getBestFitCachedPainting for index " + index + bestFit);
        return bestFit;
    }

    private void invalidateCachedPaintingAfterwards(int index) {
        int size = mCachedPaintingList.size();
        // Walking backwards keeps removals from shifting entries that have not been checked yet.
        for (int i = size - 1; i >= 0; i--) {
            CachedIntermediatePaint cache = mCachedPaintingList.get(i);
            if (index < cache.drawToIndex) {
                mCachedPaintingList.remove(i);
                cache.bitmap.recycle();
            }
        }
    }

    private void invalidateUndoStrokes() {
        mDeletedStrokes.clear();
    }

     /**
      * The bitmap holds the whole painting as it stood after drawToIndex strokes.
      */
     private class CachedIntermediatePaint {
         public int drawToIndex;
         public Bitmap bitmap;
     }

    /**
     * Both snapshots are the size of strokeRegion, which is clipped to the painting.
     */
    private class CachedUndoStroke {
        public Stroker stroke;
        public Bitmap regionOriginalSnapshot;
        public Bitmap regionNewSnapshot;
        public int strokeIndex;
        public Rect strokeRegion;
    }
}
