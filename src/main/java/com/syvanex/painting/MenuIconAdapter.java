/*
 * Supplies icon views to an Android list or grid from a fixed table of drawable IDs. The Paintor
 * passed in is used both to inflate each item layout and to read mStatus. getItem and getView pick
 * the same icon for each position, so both must change together if the slot rules change.
 */
package com.syvanex.painting;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvanex.minipaint.Paintor;
import com.syvanex.sketchmovie1.R;

public class MenuIconAdapter extends BaseAdapter {
	/**
	 * getCount reports seven, so only the first seven entries are reached. Neither getItem nor
	 * getView reads index 6, because that slot is chosen from mStatus instead.
	 */
	public int []mMenuIdList={
			R.drawable.icon_new_canvas,
			R.drawable.icon_brush_style,
			R.drawable.icon_brush_color,
			R.drawable.icon_undo_stroker,
			R.drawable.icon_redo_stroker,
			R.drawable.icon_movie_replay,
			R.drawable.arrow_up,
			R.drawable.arrow_down,
	};

    private String TAG = "MenuIconAdapter";
    Paintor mPaintor;
    public MenuIconAdapter(Paintor paintor) {
		super();
		mPaintor = paintor;
	}
	/**
	 * Fixed at seven, so positions 0 to 6 are requested and the last table entry is not shown.
	 */
	public int getCount() {
		return 7;
	}

	public Object getItem(int position) {
		// the last visible slot toggles its icon with the painter status
		if (position!=6) {
			return mMenuIdList[position];
		}else{
			// An mStatus equal to 1 shows the amplifier icon; any other value falls back to
			// arrow_down.
			if(mPaintor.mStatus==1)
				return R.drawable.amplifier;
			else
				return R.drawable.arrow_down;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyDbgLog(TAG, "getView " + position);
		LayoutInflater inflater = (LayoutInflater) mPaintor.getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// A recycled view is kept as it is; only its image is replaced below.
			convertView = inflater.inflate(R.layout.menu_icon, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.menu_icon);
		int iconId = 0;
		if(position!=6)
			iconId = mMenuIdList[position];
		else{
			if(mPaintor.mStatus==1)
				iconId = R.drawable.amplifier;
			else
				iconId = R.drawable.arrow_down;
		}
		iv.setImageResource(iconId);
		return convertView;
	}
	
	private boolean isSupportMultiTouch(){
		final int   VERSION = Build.VERSION.SDK_INT;
		boolean isSupport = false;
		if(VERSION>4)
			isSupport=true;
		else
			isSupport=false;
		return isSupport;
	}
	
	private void MyDbgLog(String strTag, String strInfo) {
	}
}
