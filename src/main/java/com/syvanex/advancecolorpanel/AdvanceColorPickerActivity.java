/*
 * Full-screen color picker: the launching Intent supplies the starting color, an alpha and whether
 * a brush or a background color is wanted, and the result Intent returns the chosen color with
 * that alpha. The four HSV panels all work on one float array, mHsv. A touch lets a panel fill it,
 * and updateViews derives mCurrentColor from it and pushes it back to every panel. Brush and
 * background histories are loaded from private files, shown next to two fixed presets, and a newly
 * picked color goes to the front of its history and is saved before the Activity finishes.
 */
package com.syvanex.advancecolorpanel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syvanex.colorpicker.PredefinedColor;
import com.syvanex.sketchmovie1.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class AdvanceColorPickerActivity extends Activity 
		implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener
{
	Button mOkButton;
	Button mCancelButton;
	View mColorPanel;
	
	ColorPanelHueView mHueColorView;
	ColorPanelSatView mSatColorView;
	ColorPanelSatLumView mSatLumColorView;
	ColorPanelLumView mLumColorView;
	ColorPanelHistoryColorView mRecentColorView;
	ColorPanelOldNewColorView mResultColorView;
	ToggleButton mRandomColorButton;
	
	SharedPreferences mPrefs;
	private int mPresetColorCount;
	private int mRecentBrushColorCount;
	private int mRecentBackgroundColorCount;
	/**
	 * Set from the Intent, then recomputed from mHsv by each updateViews call; this is the value
	 * returned on OK.
	 */
	private int mCurrentColor;
	/**
	 * Chooses which history is shown and updated, which title appears and whether the random-color
	 * toggle is offered and returned.
	 */
	private boolean mIsPickBrushColor;
	
	private String TAG = "Advance Color Picker";
	private boolean mIsRandomColor = false;
	
	private ArrayList<PredefinedColor> mRecentBrushColors = new ArrayList<PredefinedColor>();
	private ArrayList<PredefinedColor> mRecentBackgroundColors = new ArrayList<PredefinedColor>();
	private ArrayList<PredefinedColor> mPresetColors = new ArrayList<PredefinedColor>();
	
	private int mAlpha = 255;
	/**
	 * Hue in degrees 0 to 360, saturation and value 0 to 1, as filled by Color.colorToHSV; passed
	 * to each panel's getColor to be written into.
	 */
	private float mHsv[] = new float[3];
	
	private int mScreenWidth;
	private int mScreenHeight;
	private float mScaleDensity;
	/**
	 * Both files are app-private and hold an int count followed by that many ARGB ints.
	 */
	private final String mBrushColorFile = "brushcolor.txt";
	private final String mBackgroundColorFile = "backgroundcolor.txt";
	
	
    public void onCreate(Bundle icicle) {
		
        super.onCreate(icicle);
        MyDbgLog(TAG, "onCreate");
        //Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
 
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.advance_color_picker);
        mColorPanel = findViewById(R.id.color_panel_layout);
        mHueColorView = (ColorPanelHueView) findViewById(R.id.colorPanelHueView1);
        mLumColorView = (ColorPanelLumView) findViewById(R.id.colorPanelLumView1);
        mSatColorView = (ColorPanelSatView) findViewById(R.id.colorPanelSatView1);
        mSatLumColorView = (ColorPanelSatLumView) findViewById(R.id.colorPanelSatLumView1);
        mRecentColorView = (ColorPanelHistoryColorView) findViewById(R.id.colorPanelHistoryColorView1);
        mResultColorView = (ColorPanelOldNewColorView) findViewById(R.id.colorPanelOldNewColorView1);
        mRandomColorButton = (ToggleButton)findViewById(R.id.randomColorToggleButton1);
        mRandomColorButton.setOnCheckedChangeListener(this);
        mRandomColorButton.setChecked(false);
        mIsRandomColor = false;
        
        mHueColorView.setOnClickListener(this);
        mLumColorView.setOnClickListener(this);
        mSatColorView.setOnClickListener(this);
        mRecentColorView.setOnClickListener(this);
        mResultColorView.setOnClickListener(this);
        mSatLumColorView.setOnClickListener(this);
        
        mHueColorView.setOnTouchListener(this);
        mLumColorView.setOnTouchListener(this);
        mSatColorView.setOnTouchListener(this);
        mRecentColorView.setOnTouchListener(this);
        mSatLumColorView.setOnTouchListener(this);
        mSatLumColorView.setScreenSize(getDisplayWidth(), getDisplayHeight());
        mOkButton = (Button)findViewById(R.id.color_picker_ok_button);
        mCancelButton = (Button)findViewById(R.id.color_picker_cancel_button);
        mOkButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				returnWithSelectedColor();
			}
        });
        mCancelButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				
				setResult(RESULT_CANCELED, intent);
				finish();	
			}
        });
        
        Intent intent = getIntent();
		// The color key uses an underscore and the alpha key a hyphen; callers must use exactly
		// these spellings.
		mCurrentColor =	intent.getIntExtra("current_color", Color.BLACK);
		mAlpha = intent.getIntExtra("current-alpha", 255);
		Color.colorToHSV(mCurrentColor,mHsv);
		
		mIsPickBrushColor = intent.getBooleanExtra("for_brush",true);
		TextView t = (TextView)findViewById(R.id.color_pick_title);
		t.setText(mIsPickBrushColor?R.string.brush_color_title:R.string.bg_color_title);
		
		restorePresetColors();
		restoreRecentBrushColors();
		restoreRecentBackgroundColors();
		mScreenHeight = getDisplayHeight();
		mScreenWidth = getDisplayWidth();
		mScaleDensity = getDisplayScaleDensity();
		mSatLumColorView.setScaleDensity(mScaleDensity);
		mHueColorView.setScaleDensity(mScaleDensity);
		mHueColorView.setColor(mCurrentColor);
		mHueColorView.invalidate();
		mSatColorView.setScaleDensity(mScaleDensity);
		mSatColorView.setColor(mCurrentColor);
		mLumColorView.setScaleDensity(mScaleDensity);
		mLumColorView.setColor(mCurrentColor);
		mResultColorView.setScaleDensity(mScaleDensity);
		mResultColorView.setAlpha(mAlpha);
		mResultColorView.setColor(mCurrentColor);

		
		mRecentColorView.setScaleDensity(mScaleDensity);
		
		// get(0) needs the chosen history to be non-empty; restoreRecentColors seeds 15 entries
		// when no file exists or none can be read.
		if (mIsPickBrushColor){
			mRecentColorView.setColors(mPresetColors,mRecentBrushColors);
			mResultColorView.mOldColor = mRecentBrushColors.get(0).mColor;
		}else{
			mRecentColorView.setColors(mPresetColors,mRecentBackgroundColors);
			mResultColorView.mOldColor = mRecentBackgroundColors.get(0).mColor;
			
			View l = findViewById(R.id.randomColorLinearLayout1);
			// Random color is offered only for brushes; for background picks its row is hidden and
			// the flag is never put in the result.
			l.setVisibility(View.INVISIBLE);
		}
        
        // Replaces the HSV taken from current_color, so after updateViews every panel and
        // mCurrentColor start on the most recent history color; pressing OK without touching
        // anything returns that color.
        Color.colorToHSV(mResultColorView.mOldColor, mHsv);
        updateViews();

    }
    
    @Override
    protected void onDestroy(){
    	mHueColorView.finish();
    	mSatColorView.finish();
    	mResultColorView.finish();
    	mLumColorView.finish();
    	mRecentColorView.finish();
        mSatLumColorView.finish();
        // Removing the listener stops onCheckedChanged from firing while the fields below are
        // being cleared.
        mRandomColorButton.setOnCheckedChangeListener(null);
        
        mPresetColors.clear();
        mPresetColors = null;
        mRecentBackgroundColors.clear();
        mRecentBackgroundColors = null;
        mRecentBrushColors.clear();
        mRecentBrushColors = null;
        
        mHueColorView = null;
    	mSatColorView = null;
    	mLumColorView = null;
    	mRecentColorView = null;
        mResultColorView = null;
        mSatLumColorView = null;
        mOkButton = null;
        mCancelButton = null;
        
        mHsv = null;
    	super.onDestroy();
    	System.gc();
    	
    }
    
    /**
     * Two fixed presets, black and white; because they count as existing colors, picking either
     * never adds it to a history.
     */
    private void restorePresetColors(){
		mPresetColors.add(new PredefinedColor(Color.BLACK));
		mPresetColors.add(new PredefinedColor(Color.WHITE));
    }
    private void restoreRecentBackgroundColors(){
    	restoreRecentColors(mRecentBackgroundColors,mBackgroundColorFile);
    }
    private void restoreRecentBrushColors(){
    	restoreRecentColors(mRecentBrushColors,mBrushColorFile);
    }
    /**
     * When the file is missing or yields no color, the list is seeded with 15 opaque random colors,
     * each channel from nextInt(255), so 0 to 254. On other read errors, entries read before the
     * failure are kept.
     */
    private void restoreRecentColors(ArrayList<PredefinedColor> cl,    		
    		String filename){
		// A missing file raises FileNotFoundException and a short one EOFException, both caught
		// below as IOException; a negative stored count reads no colors.
		try {
			InputStream is = openFileInput(filename);
			DataInputStream dis = new DataInputStream(is);
			try {
				int size = dis.readInt();
				for (int i=0;i<size;i++){
					PredefinedColor pc = new PredefinedColor(dis.readInt());
					cl.add(pc);
				}
			} finally {
				// Closing the DataInputStream also closes the underlying file stream.
				dis.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		if (cl.isEmpty()) {
			// no saved colors yet: fill with random ones
			Random random = new Random();
			for (int i = 0; i<15;i++){
				int c = Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255));
				PredefinedColor pc = new PredefinedColor(c);
				cl.add(pc);

			}
		}


    }
    
    
    private void storeRecentBrushColors(){
    	storeRecentColors(mRecentBrushColors,mBrushColorFile);
    }

    private void storeRecentBackgroundColors(){
    	storeRecentColors(mRecentBackgroundColors,mBackgroundColorFile);
    }
    
    /**
     * The file is overwritten on every call; a failure partway through is only logged, and the
     * file is closed either way.
     */
    private void storeRecentColors(ArrayList<PredefinedColor> cl,
    		String filename){
		OutputStream os;
		try {
			// MODE_PRIVATE truncates any existing file, so the count written next matches the
			// entries that follow unless a write fails midway.
			os = openFileOutput(filename, MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(os);
			try {
				// The layout mirrors restoreRecentColors: count first, then each ARGB value in
				// list order, newest first.
				dos.writeInt(cl.size());
				for(int i =0; i<cl.size();i++){
					PredefinedColor pc = cl.get(i); 
					dos.writeInt(pc.mColor);
				}
			} finally {
				dos.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    }	
    
	public void onClick(View view) {
		
		// Only the old/new result view acts as a click target. The other panels return true from
		// onTouch, which consumes their touches, so their OnClickListener is not invoked.
		switch(view.getId()){
		case R.id.colorPanelOldNewColorView1:
			returnWithSelectedColor();
			break;
		}
		
	}
	
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only recorded here; it is returned with brush results and switched off by any panel
		// touch.
		mIsRandomColor = isChecked;
	}
	
	private void uncheckRandomColorButton(){
		mRandomColorButton.setChecked(false);
	}
	private void updateViews(){
		mCurrentColor = Color.HSVToColor(mHsv);
		mHueColorView.setColor(mHsv);
		mSatColorView.setColor(mHsv);
		mLumColorView.setColor(mHsv);
		mSatLumColorView.setColor(mHsv);
		mResultColorView.setColor(mHsv);
	}
	
	/**
	 * Each panel case writes into mHsv, or loads the picked history color's HSV, then refreshes
	 * all views, and any touch turns the random toggle off. Returning true consumes every event,
	 * including moves, so dragging updates the color continuously.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		float x = event.getX();
		float y = event.getY();
		int c;
		switch(id){
		case R.id.colorPanelSatLumView1:
			
			mSatLumColorView.getColor(x,y,mHsv);
			updateViews();
			uncheckRandomColorButton();
			break;
		case R.id.colorPanelHueView1:
			mHueColorView.getColor(x, y,mHsv);
			updateViews();
			uncheckRandomColorButton();
			break;
		case R.id.colorPanelSatView1:
			mSatColorView.getColor(x, y,mHsv);
			updateViews();
			uncheckRandomColorButton();
			break;
		case R.id.colorPanelLumView1:
			mLumColorView.getColor(x, y,mHsv);
			updateViews();
			uncheckRandomColorButton();
			break;
		case R.id.colorPanelHistoryColorView1:
			// A return of 1 leaves the current color unchanged; any other value replaces it and
			// its HSV.
			c = mRecentColorView.getColor(x, y);
			if(c != 1){
				mCurrentColor = c;
				Color.colorToHSV(mCurrentColor,mHsv);
				updateViews();
			}
			uncheckRandomColorButton();
			break;
		}
	
		return true;
	}
	
	/**
	 * Compares whole ARGB ints, so colors differing only in alpha count as different; HSVToColor
	 * always yields alpha 255.
	 */
	private boolean isColorExist(ArrayList<PredefinedColor> cl,int color){
		boolean found = false;
		Iterator<PredefinedColor> iter = cl.iterator();
		PredefinedColor pc;
		while(iter.hasNext()){
			pc = iter.next();
			if (pc.mColor == color){
				found = true;
				break;
			}
		}
		
		return found;
	}

	private void returnWithSelectedColor(){
		
		MyDbgLog(TAG,"select color " + mCurrentColor);
		if (mIsPickBrushColor){
				
			// Skipped when the color is already in the history or the presets, so order is kept
			// and the file is not rewritten. Otherwise, adding at the front and then removing the
			// last keeps the length fixed: 15 entries become 16, then 15 again, dropping the
			// oldest.
			if (!isColorExist(mRecentBrushColors,mCurrentColor)&&
				!isColorExist(mPresetColors, mCurrentColor)){
				mRecentBrushColors.add(0,new PredefinedColor(mCurrentColor));
				mRecentBrushColors.remove(mRecentBrushColors.size()-1);
				storeRecentBrushColors();
			}
		}
		else
		{
			// Same front-insert and trim as for brushes, applied to the background history and its
			// file.
			if (!isColorExist(mRecentBackgroundColors, mCurrentColor)&&
					!isColorExist(mPresetColors, mCurrentColor)){
					mRecentBackgroundColors.add(0,new PredefinedColor(mCurrentColor));
					mRecentBackgroundColors.remove(mRecentBackgroundColors.size()-1);
				storeRecentBackgroundColors();
			}
		}
		
		Intent intent = new Intent();
    	// The alpha passed in comes back unchanged, since nothing in this Activity modifies mAlpha
    	// after onCreate.
    	intent.putExtra("color-selected", mCurrentColor);
    	intent.putExtra("alpha-selected", mAlpha);
    	if (mIsPickBrushColor)
    		intent.putExtra("Brush Kid Mode", mIsRandomColor);
    	setResult(RESULT_OK, intent);
    	finish();
	}

	/**
	 * Each display helper reads fresh metrics from the default display on every call.
	 */
	private int getDisplayHeight(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    return dm.heightPixels;
	}

	private int getDisplayWidth(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    return dm.widthPixels;
	}
	
	/**
	 * scaledDensity is the display density adjusted by the user's font scale; onCreate passes it
	 * to all six panels.
	 */
	private float getDisplayScaleDensity(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    return dm.scaledDensity;
	}

	/**
	 * Returns the metrics' toString text; the MyDbgLog call has no effect because that method's
	 * body is empty here.
	 */
	public String getDisplayMetrics(){
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    MyDbgLog(TAG,dm.toString());
	    return dm.toString();
	}
	protected void MyDbgLog(String tag, String msg){
	}
    
}
