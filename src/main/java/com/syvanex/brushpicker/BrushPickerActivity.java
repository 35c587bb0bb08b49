/*
 * Lets the user pick a brush style and set its opacity and size, shows a live preview, and sends
 * the choice back to the calling activity as a result intent. onCreate reads the starting values
 * from intent extras and builds the preview brush through setSelectedBrush. It then wires up two
 * seek bars and a brush list whose row order comes from BrushSettingManager. Each row shows a demo
 * bitmap, drawn by replaying a fixed point path through one shared offscreen Painting and cached
 * in mBrushDemoItems. Opacity and size are stored per style: they are saved for the outgoing style
 * before each switch and loaded for the incoming one. OK, or a tap on the preview, persists the
 * settings, moves the style to the top of the order and returns RESULT_OK; Cancel returns
 * RESULT_CANCELED.
 */
package com.syvanex.brushpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.syvanex.brush.Brush;
import com.syvanex.brushsetting.BrushSetting;
import com.syvanex.brushsetting.BrushSettingManager;
import com.syvanex.colorpicker.RandomColorPicker;
import com.syvanex.painting.Painting;
import com.syvanex.pattern.PatternManager;
import com.syvanex.sketchmovie1.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BrushPickerActivity extends Activity 
{
	/**
	 * Holds the activity itself for calls that need a Context; it is cleared in onDestroy.
	 */
	public Context mContext; 
	
	private String TAG="BrushPickerActivity";
	
	Button mOkButton;
	Button mCancelButton;
	SelectedBrushView mSelectedBrushView;
	SeekBar mPressurePicker;
	SeekBar mSizePicker;
	ListView mBrushListView;
	/**
	 * Opacity for the current style. It is the pressure bar's progress, is passed to setAlpha, is
	 * stored as the style's opacity and is returned as "Brush Pressure".
	 */
	int mBrushPressure;
	/**
	 * Absolute brush size. The size bar holds this value as an offset from the brush minimum,
	 * counted in tenths.
	 */
	float mBrushSize;
	
	/**
	 * Taken from the intent and returned unchanged; the preview brush is drawn in black whatever
	 * this value is.
	 */
	int mBrushColor;
	/**
	 * Style last passed to setSelectedBrush. returnWithSelectedBrush returns this style and moves
	 * it to the top of the order.
	 */
	int mBrushStyle;
	boolean mBrushKidMode;
	
	private GridView mPatternGrid;
	private PatternManager mPatternManager;
	private PatternIconAdapter mPatternIconAdapter;
	
	/**
	 * Preview brush, replaced on every selection. The seek bar listeners read its style and its
	 * size and pressure limits.
	 */
	Brush mBrush;
	/**
	 * Offscreen painting reused for every demo bitmap, so each result is copied out before the
	 * next brush draws.
	 */
	Painting mPainting;
	
	/**
	 * Source of the per-style opacity and size settings and of the order that the brush list rows
	 * follow.
	 */
	BrushSettingManager mBrushSettingManager;
	
	private boolean mFirstShowUp=true;
	
	private LayoutInflater mInflater;
	private RandomColorPicker mRandomDarkColorPicker;
	
	/**
	 * Reads the initial brush from intent extras, pre-renders some demo images, selects the
	 * starting brush and then attaches the listeners. The settings manager and the painting must
	 * exist before generateBrushDemoImage and setSelectedBrush run, because both use them.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{  
		super.onCreate(savedInstanceState); 
				
		mContext=this;
		// Window features such as dropping the title must be requested before setContentView,
		// which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.brush_picker);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//create random color generator
		mRandomDarkColorPicker=new RandomColorPicker(32,RandomColorPicker.ColorPref.DARK_COLOR);
		
		//create pattern manager
		mPatternManager=new PatternManager(mContext);
				
		mOkButton=(Button)findViewById(R.id.ok_button);
		mCancelButton=(Button)findViewById(R.id.cancel_button);
		mSelectedBrushView=(SelectedBrushView)findViewById(R.id.brush_selected);
		mPressurePicker=(SeekBar)findViewById(R.id.pressure_picker);
		mSizePicker=(SeekBar)findViewById(R.id.size_picker);
	
		mBrushListView=(ListView)findViewById(R.id.brush_list);
		
		mBrushSettingManager=new BrushSettingManager(this);
		
		//initialize brush from intent
		Intent intent=getIntent();
		// These are the defaults when the caller omits an extra: style 256 (sketch), opaque red,
		// size 10, pressure 70.
		mBrushStyle=intent.getIntExtra("Brush Style", 256);
		mBrushColor=intent.getIntExtra("Brush Color", Color.RED);
		mBrushSize=intent.getFloatExtra("Brush Size", 10.0f);
		mBrushKidMode=intent.getBooleanExtra("Brush Kid Mode", false);
		mBrushPressure=intent.getIntExtra("Brush Pressure", 70);
		
		// Creates the 420 by 60 canvas that every demo bitmap is drawn on, then renders orders 0
		// through 4 inclusive (five rows) up front; any other row is rendered the first time the
		// adapter shows it.
		mPainting=new Painting(null);
		mPainting.createCanvas(420, 60);
		generateBrushDemoImage(0,4);
				
		// Tapping the preview does the same as the OK button.
		mSelectedBrushView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				returnWithSelectedBrush();
			}
		});
	
		mOkButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				returnWithSelectedBrush();
			}
		});
		
		mCancelButton.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				// Cancel does not save the current style's settings, though settings saved on
				// earlier switches between styles stay saved.
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		
		// If a stored setting exists for this style, it replaces the intent's size and pressure.
		// Otherwise the intent values are applied and saved as that style's new setting.
		setSelectedBrush(mBrushStyle);
		setSizeSeekBar();
		
		mPressurePicker.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			// This listener has no fromUser check, so it also runs when setSizeSeekBar calls
			// setProgress. Because SeekBar clamps progress to its max, a stored pressure of 90
			// with a max of 80 arrives here as 80 and becomes mBrushPressure.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
			{
				// the eraser keeps its opacity
				if(mBrush.mBrushStyle!=112)
				{
					mBrushPressure=progress;
					mBrush.mBrushPressure=mBrushPressure;
					mSelectedBrushView.invalidate();
				}
			}
		});
		
		mSizePicker.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser)
			{
				// Programmatic changes are ignored, so the truncated progress set by
				// setSizeSeekBar never overwrites the exact stored size.
				if (!fromUser)
					return;

				// Progress is counted in tenths above the minimum. With mBrushMinSize 1 and
				// progress 95, the size is 9.5 + 1 = 10.5.
				if (mBrush.mBrushStyle != 51)
				{
					mBrushSize = progress / 10.f
							+ mBrush.mBrushMinSize;
					mBrush.setSize(mBrushSize);
						
				} else
				{
					
					// For style 51 the bar does not change the size; the current mBrushSize is
					// applied again.
					mBrush.setSize(mBrushSize);
				}

				mSelectedBrushView.invalidate();
			}
		});
		
		mBrushListView.setBackgroundColor(Color.WHITE);
		mBrushListView.setAdapter(new BrushListAdapter());
		mBrushListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The outgoing style's values must be saved before setSelectedBrush loads the new
				// style's values into the same fields.
				saveBrushSetting(mBrush.mBrushStyle);
				
				// position indexes the manager's order list, the same list that BrushListAdapter
				// uses to build its rows.
				int brushStyle=mBrushSettingManager.getBrushStyleAtOrder(position);
				BrushDemoItem item=getBrushDemoItem(brushStyle);
				
				setSelectedBrush(brushStyle);
				
				setSizeSeekBar();
				
				mSelectedBrushView.invalidate();
			}
		});
	}
	
	/**
	 * Releases the painting, the preview view, the demo bitmaps and the pattern manager, and
	 * clears every listener. The anonymous listeners capture this activity, so clearing them drops
	 * the views' references back to it.
	 */
	@Override 
	protected void onDestroy()
	{
		super.onDestroy();
	
		mPainting.deinit();
		mPainting=null;
		
		mSelectedBrushView.finish();
		mSelectedBrushView.setOnClickListener(null);
		mSelectedBrushView=null;
		
		freeBrushDemoImage();
		mBrushDemoItems=null;
		
		mPatternManager.finish();
		mPatternIconAdapter=null;
		
		mPatternManager.finish();
		mPatternManager=null;
		
		mOkButton.setOnClickListener(null);
		mOkButton=null;
		mCancelButton.setOnClickListener(null);
		mCancelButton=null;
		
		mBrushListView.setAdapter(null);
		mBrushListView.setOnItemClickListener(null);
		mBrushListView=null;	
		
		mPressurePicker.setOnSeekBarChangeListener(null);
		mSizePicker.setOnSeekBarChangeListener(null);
		
		mOkButton=null;
		mCancelButton=null;
		mSelectedBrushView=null;
		mBrushListView=null;	
		mPressurePicker=null;
		mSizePicker=null;
		mRandomDarkColorPicker=null;
	
		if(mBrush!=null)mBrush=null;
		mBrushSettingManager.onDestroy();
		mContext=null;
		
		// Only a request to the runtime; collection is not guaranteed to happen.
		System.gc();
	}
	
	/**
	 * Stores the current mBrushPressure and mBrushSize under the given style. Callers pass the
	 * outgoing style, so this must run while the fields still hold that style's values.
	 */
	private void saveBrushSetting(int brushStyle)
	{
		mBrushSettingManager.setBrushOpacity(brushStyle, mBrushPressure);
        mBrushSettingManager.setBrushSize(brushStyle, mBrushSize);
	}
	
	private void returnWithSelectedBrush()
	{  
		// Settings are saved before archive is called both before and after moveBrushToTop. The
		// extras below use the same keys as the input extras, so a caller can pass them back in
		// next time.
		saveBrushSetting(mBrush.mBrushStyle);
		
		mBrushSettingManager.archive(mContext);
		mBrushSettingManager.moveBrushToTop(mBrushStyle);
		mBrushSettingManager.archive(mContext);
		
		Intent intent = new Intent();
		intent.putExtra("Brush Style", mBrushStyle);
		intent.putExtra("Brush Color", mBrushColor);
		intent.putExtra("Brush Size", mBrushSize);
		intent.putExtra("Brush Pressure",mBrushPressure);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Sets both bars from the current brush. The size bar spans (max - min) * 10 and its progress
	 * is (size - min) * 10, truncated to an int. With min 2, max 20 and size 7.5, the max is 180
	 * and the progress is 55. Progress comes from mBrush.mBrushSize, not from mBrushSize.
	 */
	private void setSizeSeekBar()
	{
		mPressurePicker.setMax(mBrush.mBrushMaxPressure);
		mPressurePicker.setProgress(mBrushPressure);
		
		mSizePicker.setMax( (int) ( (mBrush.mBrushMaxSize - mBrush.mBrushMinSize) * 10.0f));
		mSizePicker.setProgress( (int) ( (mBrush.mBrushSize - mBrush.mBrushMinSize) * 10.0f));
	}
	
	private void setupPatternGrid()
	{
		mPatternGrid=null;
		mPatternIconAdapter = new PatternIconAdapter(this);
		mPatternGrid.setAdapter(mPatternIconAdapter);
		
		mPatternGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// A grid position maps to a brush style through PatternManager. That style then
				// becomes the preview brush just as a list pick does, except that the previous
				// style's settings are not saved first.
				Integer patternStyle=mPatternManager.getPatternStyle(position);
				setSelectedBrush(patternStyle);
				setSizeSeekBar();
			   	mSelectedBrushView.invalidate();
			}
		});
	}
	
	/**
	 * Rows follow the manager's order list, so a style moved to the top by returnWithSelectedBrush
	 * is listed first the next time.
	 */
	private class BrushListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Any exception while reading the order list yields zero rows.
			try
			{
				return mBrushSettingManager.mBrushOrderList.size();
			}catch(Exception e)
			{
				return 0;
			}
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the brush style number, boxed, rather than a BrushDemoItem.
			return mBrushSettingManager.getBrushStyleAtOrder(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			AppViewHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only once
			// per inflated row.
			if(convertView==null)
			{
				convertView=mInflater.inflate(R.layout.brush_picker_list_item,null);
				viewHolder=new AppViewHolder();
				viewHolder.brushName=(TextView)convertView.findViewById(R.id.brush_name);
				viewHolder.brushIcon=(ImageView)convertView.findViewById(R.id.brush_icon);
				viewHolder.brushDemo=(ImageView)convertView.findViewById(R.id.brush_demo);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder=(AppViewHolder)convertView.getTag();
			}
			
			int brushStyle=mBrushSettingManager.getBrushStyleAtOrder(position);
			BrushDemoItem item=getBrushDemoItem(brushStyle);
		
			viewHolder.brushName.setText(item.brushName); 
			viewHolder.brushIcon.setImageResource(item.brushIconId);
			
			// The bitmap is rendered when it is missing or has been recycled by
			// freeBrushDemoImage. generateBrushDemoImage(position, position) looks up the same
			// order entry as this row, so it fills this item's cache before the bitmap is set.
			if(item.brushDemoImage==null||item.brushDemoImage.isRecycled())
			{	
				generateBrushDemoImage(position,position);
				viewHolder.brushDemo.setImageBitmap(item.brushDemoImage);
			}
			else
			{
				viewHolder.brushDemo.setImageBitmap(item.brushDemoImage);
			}
  
			return convertView;
		}
	}
	
	/**
	 * Caches a row's three child views in the row's tag.
	 */
	static class AppViewHolder
	{ 
      TextView brushName;
	  ImageView brushIcon;
	  ImageView brushDemo;
	}
	
	/**
	 * Grid size comes from the pattern manager's pattern count.
	 */
	public class PatternIconAdapter extends BaseAdapter 
	{
		private String TAG = "MenuIconAdapter";
		public PatternIconAdapter(Activity activity) 
		{
		}
		public int getCount() 
		{
			return mPatternManager.getPatternNumber();
		}
		public Object getItem(int position) 
		{
			return null;
		}
		public long getItemId(int position) 
		{
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return null;
		} 
	}
  
	/**
	 * Returns an index into the mBrushDemoItems table, not into the display order. An unknown
	 * style falls back to 0, the first table entry.
	 */
	private int getBrushPosition(int brushStyle)
	{
		for(int i=0;i<mBrushDemoItems.length;i++)
		{
			if(brushStyle==mBrushDemoItems[i].brushType)
				return i;
		}
		
		return 0;
	}
	
	/**
	 * Linear search by style; returns null when no entry matches, and callers use the result
	 * without checking.
	 */
	private BrushDemoItem getBrushDemoItem(int brushType)
	{
		for(int i=0;i<mBrushDemoItems.length;i++)
		{
			if(mBrushDemoItems[i].brushType==brushType)
			{
				return mBrushDemoItems[i];
			}
		}
		
		return null;
	}
	/**
	 * Each path is a flat array of alternating x and y values, stroked point by point in order.
	 * Some paths hold x values beyond 420 or y values below 0, outside the 420 by 60 demo canvas.
	 */
	private final float path_SketchyBrush[] =
	{63.0f,68.0f,66.0f,68.0f,75.0f,68.0f,84.0f,66.0f,100.0f,57.0f,112.0f,44.0f,123.0f,31.0f,131.0f,22.0f,135.0f,27.0f,134.0f,40.0f,130.0f,58.0f,128.0f,66.0f,128.0f,69.0f,138.0f,64.0f,148.0f,55.0f,160.0f,41.0f,168.0f,32.0f,172.0f,30.0f,176.0f,34.0f,179.0f,41.0f,180.0f,45.0f,181.0f,58.0f,184.0f,60.0f,194.0f,56.0f,204.0f,49.0f,217.0f,34.0f,224.0f,27.0f,231.0f,26.0f,234.0f,29.0f,235.0f,35.0f,236.0f,44.0f,235.0f,55.0f,235.0f,58.0f,250.0f,51.0f,259.0f,43.0f,270.0f,31.0f,276.0f,27.0f,280.0f,26.0f,283.0f,31.0f,283.0f,40.0f,283.0f,46.0f,284.0f,49.0f,290.0f,51.0f,294.0f,49.0f,300.0f,45.0f,309.0f,36.0f,313.0f,32.0f,317.0f,31.0f,322.0f,41.0f,324.0f,46.0f,325.0f,50.0f,328.0f,52.0f,332.0f,51.0f,343.0f,46.0f,351.0f,39.0f,359.0f,33.0f,367.0f,26.0f,371.0f,25.0f,374.0f,26.0f};
	private final float path_SketchyLineBrush[] =
	{26.0f,73.0f,30.0f,73.0f,38.0f,72.0f,46.0f,68.0f,51.0f,63.0f,57.0f,55.0f,62.0f,49.0f,80.0f,36.0f,91.0f,27.0f,102.0f,20.0f,106.0f,18.0f,112.0f,19.0f,126.0f,22.0f,138.0f,27.0f,150.0f,37.0f,156.0f,42.0f,163.0f,43.0f,168.0f,41.0f,172.0f,37.0f,181.0f,28.0f,188.0f,23.0f,198.0f,19.0f,204.0f,19.0f,213.0f,21.0f,219.0f,21.0f,225.0f,21.0f,235.0f,19.0f,243.0f,16.0f,255.0f,12.0f,262.0f,10.0f,271.0f,12.0f,280.0f,16.0f,291.0f,18.0f,304.0f,20.0f,310.0f,18.0f,318.0f,14.0f,324.0f,13.0f,338.0f,12.0f,349.0f,13.0f,363.0f,13.0f,369.0f,17.0f,373.0f,20.0f,377.0f,22.0f};
	private final float path_FurBrush[] =
	{40.0f,40.0f,43.0f,41.0f,52.0f,38.0f,60.0f,34.0f,82.0f,29.0f,109.0f,18.0f,138.0f,4.0f,148.0f,1.0f,151.0f,4.0f,149.0f,13.0f,134.0f,24.0f,124.0f,30.0f,119.0f,37.0f,129.0f,38.0f,143.0f,35.0f,156.0f,30.0f,184.0f,24.0f,201.0f,24.0f,209.0f,25.0f,211.0f,29.0f,206.0f,33.0f,197.0f,36.0f,180.0f,35.0f,158.0f,30.0f,136.0f,25.0f,105.0f,14.0f,79.0f,12.0f,58.0f,17.0f,28.0f,27.0f,8.0f,38.0f,8.0f,46.0f,21.0f,50.0f,40.0f,47.0f,74.0f,39.0f,123.0f,34.0f,156.0f,31.0f,206.0f,26.0f,235.0f,25.0f,256.0f,25.0f,282.0f,26.0f,297.0f,27.0f,306.0f,29.0f,299.0f,30.0f,274.0f,29.0f,258.0f,26.0f,222.0f,13.0f,212.0f,-4.0f,206.0f,-15.0f,223.0f,-20.0f,247.0f,-20.0f,265.0f,-19.0f,297.0f,-12.0f,310.0f,-5.0f,316.0f,0.0f,322.0f,4.0f,334.0f,8.0f,350.0f,8.0f,363.0f,10.0f,373.0f,11.0f,399.0f,13.0f,417.0f,14.0f,425.0f,14.0f,441.0f,14.0f,453.0f,16.0f,462.0f,19.0f,460.0f,25.0f,448.0f,28.0f,429.0f,31.0f,413.0f,31.0f,369.0f,28.0f,336.0f,25.0f,313.0f,21.0f,281.0f,14.0f,192.0f,52.0f,209.0f,44.0f,246.0f,35.0f,298.0f,26.0f,322.0f,18.0f,351.0f,4.0f,355.0f,0.0f,341.0f,1.0f,302.0f,8.0f,265.0f,14.0f,202.0f,17.0f,164.0f,17.0f,126.0f,14.0f,81.0f,12.0f,55.0f,17.0f,47.0f,19.0f,47.0f,19.0f,47.0f,19.0f,66.0f,70.0f,82.0f,67.0f,110.0f,65.0f,141.0f,69.0f,192.0f,74.0f,228.0f,74.0f,272.0f,70.0f,303.0f,62.0f,324.0f,53.0f,324.0f,53.0f,324.0f,53.0f};
	private final float path_LongFurBrush[] =
	{49.0f,71.0f,53.0f,71.0f,59.0f,68.0f,74.0f,62.0f,94.0f,52.0f,102.0f,43.0f,108.0f,34.0f,115.0f,27.0f,121.0f,23.0f,127.0f,22.0f,130.0f,22.0f,133.0f,22.0f,134.0f,25.0f,137.0f,32.0f,138.0f,37.0f,136.0f,47.0f,133.0f,52.0f,133.0f,57.0f,136.0f,59.0f,142.0f,60.0f,154.0f,60.0f,161.0f,57.0f,178.0f,46.0f,192.0f,35.0f,204.0f,25.0f,208.0f,24.0f,209.0f,30.0f,209.0f,49.0f,209.0f,57.0f,211.0f,60.0f,218.0f,58.0f,227.0f,53.0f,249.0f,39.0f,258.0f,30.0f,265.0f,26.0f,270.0f,24.0f,276.0f,24.0f,285.0f,25.0f,293.0f,26.0f,297.0f,26.0f,303.0f,28.0f,307.0f,31.0f,311.0f,34.0f,315.0f,33.0f,320.0f,29.0f,329.0f,24.0f,348.0f,18.0f,358.0f,18.0f,361.0f,19.0f,365.0f,22.0f,368.0f,24.0f,372.0f,26.0f,377.0f,30.0f,377.0f,39.0f,376.0f,49.0f,374.0f,56.0f,370.0f,62.0f,367.0f,65.0f,360.0f,67.0f,353.0f,67.0f,339.0f,66.0f,330.0f,64.0f,322.0f,63.0f,311.0f,60.0f,297.0f,59.0f,274.0f,59.0f,264.0f,60.0f,248.0f,60.0f,238.0f,60.0f,227.0f,61.0f,215.0f,63.0f,210.0f,64.0f,207.0f,64.0f,204.0f,65.0f,209.0f,66.0f,240.0f,65.0f,253.0f,63.0f,253.0f,63.0f,253.0f,63.0f,252.0f,68.0f,255.0f,67.0f,263.0f,66.0f,268.0f,66.0f,286.0f,64.0f,303.0f,62.0f,315.0f,61.0f,342.0f,55.0f,360.0f,50.0f,371.0f,44.0f,384.0f,37.0f,394.0f,33.0f,394.0f,33.0f,394.0f,33.0f,372.0f,47.0f,386.0f,29.0f,401.0f,20.0f,412.0f,14.0f,418.0f,10.0f,419.0f,22.0f,420.0f,35.0f,421.0f,48.0f,425.0f,58.0f,431.0f,64.0f,433.0f,66.0f,433.0f,66.0f};
	private final float path_WebBrush[] =
	{19.0f,51.0f,22.0f,52.0f,26.0f,52.0f,36.0f,51.0f,46.0f,45.0f,68.0f,36.0f,96.0f,29.0f,107.0f,25.0f,120.0f,22.0f,138.0f,18.0f,145.0f,17.0f,149.0f,18.0f,149.0f,22.0f,141.0f,26.0f,129.0f,29.0f,112.0f,35.0f,105.0f,39.0f,98.0f,42.0f,93.0f,46.0f,90.0f,50.0f,87.0f,53.0f,85.0f,58.0f,84.0f,61.0f,85.0f,64.0f,91.0f,65.0f,99.0f,63.0f,117.0f,55.0f,136.0f,48.0f,160.0f,38.0f,175.0f,34.0f,197.0f,29.0f,208.0f,25.0f,219.0f,21.0f,235.0f,15.0f,246.0f,11.0f,251.0f,8.0f,254.0f,7.0f,257.0f,3.0f,260.0f,-2.0f,264.0f,-6.0f,269.0f,-10.0f,273.0f,-12.0f,278.0f,-14.0f,283.0f,-14.0f,289.0f,-16.0f,296.0f,-17.0f,299.0f,-18.0f,302.0f,-18.0f,301.0f,-15.0f,297.0f,-10.0f,289.0f,2.0f,277.0f,13.0f,270.0f,19.0f,264.0f,23.0f,258.0f,27.0f,254.0f,30.0f,246.0f,34.0f,241.0f,36.0f,234.0f,39.0f,224.0f,44.0f,218.0f,47.0f,211.0f,52.0f,208.0f,55.0f,203.0f,60.0f,207.0f,61.0f,220.0f,57.0f,237.0f,52.0f,257.0f,45.0f,288.0f,35.0f,317.0f,26.0f,333.0f,20.0f,347.0f,14.0f,362.0f,8.0f,368.0f,3.0f,376.0f,-5.0f,381.0f,-9.0f,384.0f,-12.0f,387.0f,-13.0f,390.0f,-13.0f,390.0f,-8.0f,390.0f,3.0f,389.0f,12.0f,385.0f,23.0f,381.0f,29.0f,374.0f,37.0f,367.0f,44.0f,360.0f,51.0f,348.0f,60.0f,336.0f,66.0f,330.0f,69.0f,327.0f,70.0f,330.0f,66.0f,345.0f,55.0f,365.0f,41.0f,378.0f,35.0f,396.0f,30.0f,418.0f,24.0f,430.0f,20.0f,443.0f,16.0f,459.0f,10.0f,468.0f,4.0f,473.0f,0.0f,477.0f,-3.0f,470.0f,-3.0f,458.0f,-4.0f,447.0f,-5.0f,434.0f,-5.0f,411.0f,-4.0f,391.0f,-3.0f,362.0f,2.0f,342.0f,5.0f,316.0f,9.0f,303.0f,11.0f,293.0f,11.0f,284.0f,9.0f,280.0f,7.0f,275.0f,5.0f,272.0f,5.0f,267.0f,5.0f,262.0f,5.0f,252.0f,7.0f,244.0f,7.0f,232.0f,7.0f,222.0f,8.0f,211.0f,8.0f,196.0f,9.0f,184.0f,9.0f,165.0f,8.0f,156.0f,8.0f,148.0f,8.0f,135.0f,9.0f,125.0f,9.0f,108.0f,11.0f,95.0f,12.0f,87.0f,13.0f,76.0f,13.0f,59.0f,15.0f,51.0f,17.0f,39.0f,20.0f,33.0f,22.0f,26.0f,24.0f,23.0f,26.0f,19.0f,31.0f,18.0f,34.0f,20.0f,41.0f,21.0f,46.0f,24.0f,53.0f,26.0f,56.0f,32.0f,58.0f,37.0f,57.0f,49.0f,54.0f,60.0f,51.0f,83.0f,46.0f,99.0f,43.0f,118.0f,41.0f,150.0f,37.0f,171.0f,36.0f,206.0f,34.0f,228.0f,33.0f,251.0f,32.0f,282.0f,32.0f,305.0f,32.0f,335.0f,31.0f,354.0f,31.0f,375.0f,32.0f,388.0f,33.0f,404.0f,34.0f,422.0f,35.0f,448.0f,36.0f,468.0f,36.0f,484.0f,36.0f,493.0f,37.0f,495.0f,41.0f,496.0f,44.0f,494.0f,49.0f,492.0f,52.0f,487.0f,56.0f,477.0f,57.0f,462.0f,58.0f,450.0f,59.0f,440.0f,59.0f,429.0f,61.0f,423.0f,61.0f,410.0f,62.0f,396.0f,63.0f,373.0f,65.0f,354.0f,67.0f,332.0f,68.0f,299.0f,70.0f,275.0f,69.0f,241.0f,71.0f,220.0f,71.0f,192.0f,71.0f,174.0f,70.0f,157.0f,69.0f,130.0f,68.0f,111.0f,69.0f,93.0f,71.0f,63.0f,75.0f,48.0f,78.0f,31.0f,81.0f,24.0f,83.0f,21.0f,83.0f,18.0f,82.0f,18.0f,85.0f,20.0f,88.0f,22.0f,91.0f,25.0f,94.0f,31.0f,98.0f,38.0f,102.0f,43.0f,106.0f,48.0f,110.0f,55.0f,113.0f,59.0f,114.0f,69.0f,114.0f,80.0f,112.0f,92.0f,108.0f,111.0f,100.0f,124.0f,95.0f,143.0f,90.0f,154.0f,89.0f,169.0f,90.0f,179.0f,91.0f,187.0f,91.0f,199.0f,90.0f,212.0f,87.0f,222.0f,86.0f,236.0f,85.0f,258.0f,82.0f,272.0f,81.0f,298.0f,81.0f,315.0f,82.0f,341.0f,82.0f,357.0f,83.0f,368.0f,84.0f,385.0f,84.0f,400.0f,83.0f,416.0f,81.0f,425.0f,80.0f,441.0f,76.0f,454.0f,73.0f,466.0f,69.0f,479.0f,61.0f,485.0f,55.0f,492.0f,47.0f,494.0f,40.0f,494.0f,40.0f,494.0f,40.0f};
	/**
	 * Holds two points, but the style 112 entry that uses it is never stroked in
	 * generateBrushDemoImage.
	 */
	private final float path_RubberBrush[] =
	{200.0f,40.0f,240.0f,40.0f};
	private final float path_CircleChasisBrush[] =
	{45.0f,46.0f,49.0f,44.0f,64.0f,42.0f,84.0f,42.0f,104.0f,39.0f,142.0f,34.0f,177.0f,30.0f,201.0f,27.0f,224.0f,26.0f,247.0f,26.0f,275.0f,28.0f,305.0f,29.0f,320.0f,29.0f};
	private final float path_CircleFlower[] =
	{49.0f,51.0f,52.0f,51.0f,56.0f,51.0f,69.0f,51.0f,85.0f,51.0f,102.0f,46.0f,110.0f,43.0f,128.0f,41.0f,147.0f,38.0f,155.0f,37.0f,163.0f,35.0f,174.0f,35.0f,196.0f,35.0f,209.0f,34.0f,216.0f,32.0f,226.0f,31.0f,245.0f,31.0f,254.0f,30.0f,263.0f,29.0f,268.0f,29.0f,280.0f,29.0f,293.0f,30.0f,304.0f,31.0f,312.0f,32.0f,317.0f,32.0f,326.0f,33.0f,338.0f,34.0f,358.0f,35.0f};
	public final float path_ShadowBrush[] =
	{31.0f,80.0f,34.0f,80.0f,47.0f,81.0f,56.0f,79.0f,75.0f,74.0f,93.0f,62.0f,112.0f,39.0f,130.0f,24.0f,136.0f,15.0f,132.0f,8.0f,113.0f,8.0f,98.0f,15.0f,66.0f,28.0f,56.0f,38.0f,54.0f,58.0f,59.0f,70.0f,74.0f,78.0f,100.0f,82.0f,115.0f,80.0f,137.0f,76.0f,156.0f,67.0f,163.0f,63.0f,169.0f,65.0f,172.0f,70.0f,172.0f,70.0f,172.0f,70.0f,48.0f,82.0f,43.0f,83.0f,31.0f,82.0f,24.0f,78.0f,32.0f,71.0f,45.0f,57.0f,75.0f,35.0f,107.0f,25.0f,126.0f,25.0f,138.0f,28.0f,142.0f,38.0f,133.0f,52.0f,111.0f,71.0f,100.0f,77.0f,91.0f,77.0f,89.0f,72.0f,97.0f,60.0f,119.0f,37.0f,140.0f,28.0f,161.0f,25.0f,170.0f,29.0f,173.0f,42.0f,169.0f,58.0f,163.0f,70.0f,152.0f,78.0f,145.0f,78.0f,140.0f,71.0f,146.0f,55.0f,165.0f,33.0f,185.0f,24.0f,202.0f,20.0f,217.0f,24.0f,220.0f,29.0f,214.0f,43.0f,204.0f,56.0f,194.0f,63.0f,187.0f,65.0f,190.0f,59.0f,209.0f,39.0f,226.0f,31.0f,253.0f,25.0f,262.0f,25.0f,266.0f,30.0f,263.0f,35.0f,250.0f,46.0f,238.0f,51.0f,229.0f,53.0f,226.0f,50.0f,231.0f,42.0f,252.0f,29.0f,266.0f,22.0f,283.0f,19.0f,301.0f,22.0f,304.0f,26.0f,297.0f,33.0f,286.0f,38.0f,279.0f,40.0f,290.0f,32.0f,306.0f,26.0f,331.0f,18.0f,351.0f,19.0f,362.0f,23.0f,364.0f,30.0f,359.0f,35.0f,351.0f,39.0f,345.0f,40.0f,355.0f,33.0f,367.0f,27.0f,384.0f,21.0f,412.0f,20.0f,421.0f,24.0f,424.0f,29.0f,422.0f,36.0f,419.0f,46.0f,414.0f,52.0f,403.0f,57.0f,383.0f,62.0f,370.0f,64.0f,354.0f,64.0f,324.0f,60.0f,304.0f,56.0f,293.0f,53.0f,287.0f,51.0f,314.0f,49.0f,341.0f,49.0f,366.0f,45.0f,408.0f,37.0f,436.0f,30.0f,455.0f,27.0f,467.0f,25.0f,471.0f,23.0f,452.0f,20.0f,423.0f,17.0f,384.0f,15.0f,360.0f,15.0f,335.0f,14.0f,310.0f,17.0f,295.0f,20.0f,286.0f,25.0f,306.0f,29.0f,327.0f,31.0f,354.0f,32.0f,387.0f,34.0f,409.0f,34.0f,423.0f,34.0f,426.0f,36.0f,424.0f,41.0f,420.0f,49.0f,400.0f,63.0f,380.0f,69.0f,361.0f,70.0f,327.0f,68.0f,310.0f,66.0f,290.0f,66.0f,284.0f,67.0f,323.0f,74.0f,353.0f,76.0f,375.0f,77.0f,402.0f,75.0f,407.0f,73.0f,396.0f,72.0f,376.0f,73.0f,329.0f,75.0f,291.0f,74.0f,254.0f,73.0f,208.0f,71.0f,171.0f,68.0f,151.0f,66.0f,120.0f,66.0f,103.0f,66.0f,89.0f,67.0f,68.0f,67.0f,57.0f,66.0f,49.0f,65.0f,45.0f,63.0f,43.0f,60.0f,39.0f,56.0f,34.0f,51.0f,29.0f,47.0f,31.0f,42.0f,41.0f,37.0f,58.0f,30.0f,100.0f,21.0f,133.0f,12.0f,163.0f,4.0f,204.0f,2.0f,235.0f,8.0f,249.0f,10.0f,253.0f,12.0f,249.0f,12.0f,223.0f,17.0f,179.0f,21.0f,153.0f,23.0f,125.0f,22.0f,118.0f,21.0f,142.0f,20.0f,187.0f,21.0f,214.0f,23.0f,257.0f,23.0f,287.0f,21.0f};
	private final float path_RibbonBrush[] =
	{46.0f,73.0f,43.0f,75.0f,43.0f,71.0f,45.0f,67.0f,51.0f,61.0f,56.0f,56.0f,68.0f,45.0f,80.0f,36.0f,91.0f,28.0f,105.0f,20.0f,116.0f,16.0f,136.0f,11.0f,147.0f,10.0f,159.0f,11.0f,167.0f,14.0f,176.0f,19.0f,191.0f,31.0f,200.0f,40.0f,213.0f,52.0f,222.0f,57.0f,238.0f,63.0f,249.0f,66.0f,262.0f,68.0f,271.0f,69.0f,282.0f,70.0f,299.0f,69.0f,309.0f,68.0f,324.0f,64.0f,336.0f,60.0f,354.0f,52.0f,364.0f,44.0f,373.0f,36.0f,386.0f,25.0f,392.0f,21.0f,403.0f,17.0f,408.0f,14.0f,413.0f,11.0f,416.0f,9.0f,420.0f,9.0f,423.0f,10.0f};
	
	/**
	 * One brush list entry. brushName is a string resource id, brushIconId is a drawable id,
	 * brushDemoImage is the cached preview (null until rendered) and points is the demo path.
	 */
	private class BrushDemoItem{
		public int brushType;
		public int brushName;
		public int brushIconId;
		public Bitmap brushDemoImage;
		public float[] points; 
		
		BrushDemoItem(int _brushType,int _brushName,int _brushIconId,Bitmap _brushDemoImage,float[] _points)
		{
			brushType=_brushType;
			brushName=_brushName;
			brushIconId=_brushIconId;
			brushDemoImage=_brushDemoImage;
			points=_points;
		}
	}
	
	/**
	 * Holds 17 entries, one per style number with no duplicates, searched linearly by style. This
	 * table order is not the display order, which comes from BrushSettingManager. Many entries
	 * share one path array; the arrays are only read.
	 */
	private BrushDemoItem[] mBrushDemoItems=
	{
		new BrushDemoItem(112,R.string.brush_sketchrubber,R.drawable.eraser,null,path_RubberBrush),
		new BrushDemoItem(272,R.string.brush_sketchline,R.drawable.demo_sketch,null,path_SketchyBrush),
		new BrushDemoItem(256,R.string.brush_sketch,R.drawable.demo_sketch,null,path_SketchyBrush),
		new BrushDemoItem(257,R.string.brush_sketchfur,R.drawable.demo_sketch,null,path_FurBrush),
		new BrushDemoItem(258,R.string.brush_sketchlongfur,R.drawable.demo_sketch,null,path_FurBrush),
		new BrushDemoItem(259,R.string.brush_sketchweb,R.drawable.demo_sketch,null,path_WebBrush),
		new BrushDemoItem(263,R.string.brush_sketchshadow,R.drawable.demo_sketch,null,path_ShadowBrush),
		new BrushDemoItem(266,R.string.brush_sketchribbon,R.drawable.demo_sketch,null,path_RibbonBrush),
		new BrushDemoItem(265,R.string.brush_sketchthinline,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(55,R.string.brush_watercolor,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(270,R.string.brush_sketchbunch,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(271,R.string.brush_sketchgridbunch,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		
		new BrushDemoItem(262,R.string.brush_circleflower,R.drawable.demo_sketch,null,path_CircleFlower),
		new BrushDemoItem(260,R.string.brush_sketchcircle,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(268,R.string.brush_sketchsolidcircle,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(261,R.string.brush_sketchsquare,R.drawable.demo_sketch,null,path_CircleChasisBrush),
		new BrushDemoItem(269,R.string.brush_sketchsolidsquare,R.drawable.demo_sketch,null,path_CircleChasisBrush)
	};
	
	/**
	 * Recycles and nulls each cached bitmap. Any exception is swallowed, so the loop stops early
	 * without reporting it. After this, getView would render a row again on demand.
	 */
	private void freeBrushDemoImage()
	{
		try{
		for(int i=0;i<mBrushDemoItems.length;i++)
		{
			if( mBrushDemoItems[i].brushDemoImage!=null)
			{
				mBrushDemoItems[i].brushDemoImage.recycle();
				mBrushDemoItems[i].brushDemoImage=null;
			}
		}
	}catch(Exception e)
	{
	}
	}
	
	/**
	 * Replaces the preview brush with a new one of the given style and copies the stored opacity
	 * and size into the fields and the brush. It then refreshes the bars and hands the brush and
	 * its demo path to the preview view.
	 */
	private void setSelectedBrush(int brushStyle)
	{
		if (mBrush != null)
		{
			mBrush = null;
		}
		
		mBrushStyle=brushStyle;
		mBrush=Brush.createBrush(mBrushStyle);
		
		mBrush.setRandomColorPicker(mRandomDarkColorPicker);
		mBrush.setPatternManager(mPatternManager);
		// The preview is always black, independent of mBrushColor.
		mBrush.setColor(Color.BLACK);
		
		BrushSetting setting=mBrushSettingManager.getSetting(brushStyle);
		
		// With no stored setting, the current values carry over to the new style and are saved for
		// it. With a stored setting, the stored values replace the fields, so each style keeps its
		// own size and opacity.
		if (setting == null)
		{
			mBrush.setAlpha(mBrushPressure);
            mBrush.setSize(mBrushSize);
            saveBrushSetting(brushStyle);
		}else
		{
			mBrushPressure=setting.opacity;
			mBrushSize=setting.size;
			
			mBrush.setAlpha(mBrushPressure);
            mBrush.setSize(mBrushSize); 
		}
		
		mBrush.setMode(33);   
		
		setSizeSeekBar();
		
		// brushStyle must be one of the styles in mBrushDemoItems, because pos is used directly as
		// an array index.
		int pos=getPositionOfBrush(brushStyle);
		
		mSelectedBrushView.setBrush(mBrush,mBrushDemoItems[pos].points );
	}
    
	
	/**
	 * Unlike getBrushPosition, this returns -1 when the style is not found.
	 */
	private int getPositionOfBrush(int brushStyle)
	{
		int i;
		for(i=0;i<mBrushDemoItems.length;i++)
		{
			if(mBrushDemoItems[i].brushType==brushStyle)
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Draws a row of short horizontal segments across the middle of the canvas, calling
	 * updateBrush before each one so that every segment is its own stroke.
	 */
	private static void generateRainbowBrushDemo(Brush brush,Canvas canvas,int w,int h)
	{
		Path path=new Path();
		float x=0;
		final int NUM=32;
		final int START=5;
		final int END=w-10;
		final int width=w-START-START;
		// width / NUM is an integer division. With w = 420, width is 410 and dx is 12, so segments
		// start at 5, 17 and so on up to 401, giving 34 in all. w must be at least 42 for dx to be
		// positive and for the loop to advance.
		float dx=width/NUM;
		
		for(x=START;x<END;x+=dx)
		{
			path.reset();
			path.moveTo(x, h/2);
			path.lineTo(x+dx, h/2);

			brush.updateBrush();
			brush.drawStroke(canvas, path);
		}
	}
	
	/**
	 * firstIndex and lastIndex are inclusive positions in the manager's order list, not table
	 * indices. Each position is resolved to its table item, items that already have a live bitmap
	 * are skipped, and the item's path is drawn on the shared painting and copied out.
	 */
	private void generateBrushDemoImage(int firstIndex,int lastIndex)
	{
		View panelView=mInflater.inflate(R.layout.brush_picker_list_item, null);
		
		ImageView image=(ImageView)panelView.findViewById(R.id.brush_demo);
		int w=image.getWidth();
		int h=image.getHeight();
		BrushDemoItem item=null;
		
		Painting painting=mPainting;
		 
		painting.setBackgroundColor(Color.WHITE);
		
		for(int iBrushDemoItem=firstIndex;iBrushDemoItem<=lastIndex;iBrushDemoItem++)
		{
			int brushStyle=mBrushSettingManager.getBrushStyleAtOrder(iBrushDemoItem);
			
			item=getBrushDemoItem(brushStyle);
				
			if(item.brushDemoImage!=null&&!item.brushDemoImage.isRecycled())continue;
				
			painting.setBrushStyle(item.brushType);
			Brush brush=Brush.createBrush(item.brushType);
			brush.setColor(Color.BLACK);
			// Every demo brush gets the same seed 1, so rendering a row again after recycling
			// starts from the same seed.
			brush.mRandomSeed=1;
			painting.mCurrentBrush=brush;
		
			// Cleared before each brush so the previous demo's strokes do not show through.
			painting.clearPainting();
		
			float[] points=item.points;
			float x=points[0];
			float y=points[1];
			
			// For style 112 the copied bitmap is simply the just-cleared painting.
			if(item.brushType==112)
			{
				//don't draw
			}else if(item.brushType==266||item.brushType==267)
			{
				painting.strokeFrom(x,y,true);
				int i;
				for(i=1;i<points.length/2-1;i++)
				{
					x=points[i*2];
					y=points[i*2+1];
					painting.ribbonBrushForceStrokeTo(x, y);
				}
			
				x=points[i*2];
				y=points[i*2+1];
				painting.ribbonBrushForceStrokeEnd(x,y);
			}
			else
			{
				// After the loop, x and y hold the last point, so strokeEnd lands there. A path
				// with a single point would start and end at the same place.
				painting.strokeFrom(x,y,true);
				
				for(int i=1;i<points.length/2;i++)
				{
					x=points[i*2];
					y=points[i*2+1];
					painting.strokeTo(x, y);
				}
				
				painting.strokeEnd(x,y);
			}
			
			// The painting's bitmap is reused for the next brush, so a mutable ARGB_8888 copy is
			// cached instead.
			item.brushDemoImage=painting.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		}
		
		// Leaves the shared painting blank after the last demo.
		painting.clearPainting();
	}
	
	/**
	 * Writes the bitmap as filename.png into a "sketchmovie" folder under external storage.
	 * Failures, including a folder that does not exist, are printed and not rethrown.
	 */
	private void saveBitmap(Bitmap bitmap,String filename)
	{
		String path = Environment.getExternalStorageDirectory().toString()+"/sketchmovie/";
		String file = path+filename+".png";
		File img = new File(file);
		
		try
		{
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(img));
			// PNG is lossless, so the quality argument of 95 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 95, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	//for shadow.
	private static class Shadow extends View
	{
		/**
		 * List whose scroll position decides whether this view is drawn; until one is set, the
		 * view always draws.
		 */
		private ListView mBrushListView;

		public Shadow(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public void setListView(ListView v)
		{
			mBrushListView = v;
		}

		/**
		 * Draws itself only once the list is scrolled further than this view's own height.
		 * invalidate at the end requests another draw every time, so the check runs again on each
		 * frame.
		 */
		public void draw(Canvas canvas)
		{
			if (mBrushListView != null)
			{
				if (mBrushListView.getScrollY() > getHeight())
				{
					super.draw(canvas);
				}
			} else
			{
				super.draw(canvas);
			}
			invalidate();
		}
	}
	

}
