package com.syvanex.brushsetting;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps each brush style's opacity and size and the order of the brush list, in a private file.
 */
public class BrushSettingManager {
	private static final String SETTING_FILE = "brushsetting.dat";

	// every style the brush picker offers, in its first order
	private static final int[] BRUSH_STYLES = { 112, 272, 256, 257, 258, 259, 263, 266, 265, 55,
			270, 271, 262, 260, 268, 261, 269 };

	public ArrayList<Integer> mBrushOrderList = new ArrayList<Integer>();
	private HashMap<Integer, BrushSetting> mSettings = new HashMap<Integer, BrushSetting>();

	public BrushSettingManager(Context context) {
		try {
			DataInputStream dis = new DataInputStream(context.openFileInput(SETTING_FILE));
			int n = dis.readInt();
			for (int i = 0; i < n; i++)
				mBrushOrderList.add(dis.readInt());
			n = dis.readInt();
			for (int i = 0; i < n; i++) {
				int style = dis.readInt();
				BrushSetting setting = new BrushSetting();
				setting.opacity = dis.readInt();
				setting.size = dis.readFloat();
				mSettings.put(style, setting);
			}
			dis.close();
		} catch (IOException e) {
			// nothing archived yet: every style in its first order, no settings
			mBrushOrderList.clear();
			mSettings.clear();
			for (int style : BRUSH_STYLES)
				mBrushOrderList.add(style);
		}
	}

	public int getBrushStyleAtOrder(int position) {
		return mBrushOrderList.get(position);
	}

	public BrushSetting getSetting(int style) {
		return mSettings.get(style);
	}

	private BrushSetting obtainSetting(int style) {
		BrushSetting setting = mSettings.get(style);
		if (setting == null) {
			setting = new BrushSetting();
			mSettings.put(style, setting);
		}
		return setting;
	}

	public void setBrushOpacity(int style, int opacity) {
		obtainSetting(style).opacity = opacity;
	}

	public void setBrushSize(int style, float size) {
		obtainSetting(style).size = size;
	}

	public void moveBrushToTop(int style) {
		mBrushOrderList.remove(Integer.valueOf(style));
		mBrushOrderList.add(0, style);
	}

	public void archive(Context context) {
		try {
			DataOutputStream dos = new DataOutputStream(context.openFileOutput(SETTING_FILE,
					Context.MODE_PRIVATE));
			dos.writeInt(mBrushOrderList.size());
			for (int style : mBrushOrderList)
				dos.writeInt(style);
			dos.writeInt(mSettings.size());
			for (Map.Entry<Integer, BrushSetting> e : mSettings.entrySet()) {
				dos.writeInt(e.getKey());
				dos.writeInt(e.getValue().opacity);
				dos.writeFloat(e.getValue().size);
			}
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		mBrushOrderList.clear();
		mSettings.clear();
	}
}
