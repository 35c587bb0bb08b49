/*
 * Supplies the movie playback control icons to an Android list or grid, one item per entry in
 * mMovieMenuIdList. The count follows the array length, so adding a drawable to the array adds a
 * slot with no other change. Each item reuses the same menu_icon layout and only swaps its image.
 */
package com.syvanex.painting;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvanex.sketchmovie1.R;

public class MovieMenuIconAdapter extends BaseAdapter {
	
	public int []mMovieMenuIdList={
			R.drawable.btn_movie_slower,
			R.drawable.btn_movie_faster,
			R.drawable.btn_movie_play,
			R.drawable.btn_movie_pause,
			R.drawable.btn_movie_stop,
	};

    Activity mActivity;
    private String TAG = "MovieMenuIconAdapter";
    public MovieMenuIconAdapter(Activity activity) {
		super();
		mActivity = activity;
	}
	public int getCount() {
		return mMovieMenuIdList.length;
	}

	public Object getItem(int position) {
		return mMovieMenuIdList[position];
	}

	/**
	 * The position doubles as the item ID, so IDs stay stable only while the array order stays the
	 * same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyDbgLog(TAG, "getView " + position);
		
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
			    Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Inflated only when the caller has no view to recycle; otherwise the old view just
			// gets a new image.
			convertView = inflater.inflate(R.layout.menu_icon, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.menu_icon);
		iv.setImageResource(mMovieMenuIdList[position]);
		return convertView;
	}
	

	
	private void MyDbgLog(String strTag, String strInfo) {
	}
}
