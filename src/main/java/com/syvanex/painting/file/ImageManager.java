package com.syvanex.painting.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.syvanex.brush.BrushMetaData;
import com.syvanex.painting.PaintItem;
import com.syvanex.painting.Painting;
import com.syvanex.painting.Point;
import com.syvanex.painting.Stroker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The album store. Each painting is kept in the sketchmovie folder on external storage as
 * <name>.png (the picture), <name>.dat (background and strokes, for editing and replay) and,
 * when the canvas was made from a photo, <name>_bg.png (the background picture). A painting is
 * listed by its data file, so background pictures and the share image are never listed.
 */
public class ImageManager {

	private static final String TAG = "ImageManager";

	private static final String PICTURE_EXT = ".png";
	private static final String DATA_EXT = ".dat";
	private static final String BACKGROUND_EXT = "_bg.png";
	private static final String SHARE_IMAGE = "share_painting.png";

	public interface OnImageSavedListener {
		void onImageSaved();
	}

	private Context mContext;
	private File mFolder;
	private Uri mUri;
	private OnImageSavedListener mImageSavedListener;

	public ImageManager(Context context) {
		mContext = context;
		mFolder = new File(Environment.getExternalStorageDirectory(), "sketchmovie");
		if (!mFolder.exists())
			mFolder.mkdirs();
	}

	/**
	 * Newest first: the last saved data file leads, equal times fall back to the name, so every
	 * call gives the same order.
	 */
	public void getAllPaints(ArrayList<PaintItem> items) {
		File[] files = mFolder.listFiles();
		if (files == null)
			return;
		ArrayList<File> dataFiles = new ArrayList<File>();
		for (File f : files) {
			if (f.isFile() && f.getName().endsWith(DATA_EXT))
				dataFiles.add(f);
		}
		Collections.sort(dataFiles, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long ta = a.lastModified();
				long tb = b.lastModified();
				if (ta != tb)
					return ta > tb ? -1 : 1;
				return b.getName().compareTo(a.getName());
			}
		});
		for (File f : dataFiles) {
			String name = f.getName();
			name = name.substring(0, name.length() - DATA_EXT.length());
			items.add(new PaintItem(mContext, name, pictureFile(name).getPath()));
		}
	}

	public Bitmap loadBitmap(String fileName) {
		File f = pictureFile(fileName);
		if (!f.exists())
			return null;
		return BitmapFactory.decodeFile(f.getPath());
	}

	public void deletePainting(String fileName) {
		pictureFile(fileName).delete();
		dataFile(fileName).delete();
		backgroundFile(fileName).delete();
	}

	public void setImageSavedListener(OnImageSavedListener listener) {
		mImageSavedListener = listener;
	}

	public Uri getUri() {
		return mUri;
	}

	/**
	 * Writes the bitmap to the shared folder on external storage, where other apps can read it,
	 * keeps its Uri for getUri and then tells the listener.
	 */
	public void saveShareImageAsPng(Bitmap bitmap) {
		mUri = null;
		if (bitmap != null) {
			File f = new File(mFolder, SHARE_IMAGE);
			if (writePng(bitmap, f))
				mUri = Uri.fromFile(f);
		}
		if (mImageSavedListener != null)
			mImageSavedListener.onImageSaved();
	}

	/**
	 * Saves the picture and the data file; a null fileName makes a new name from the time. Saving
	 * under an existing name replaces what was stored. Returns the name used.
	 */
	public String savePainting(String fileName, Painting painting) {
		if (fileName == null)
			fileName = newFileName();

		writePng(painting.getBitmap(), pictureFile(fileName));

		Bitmap background = painting.getBackgroundBitmap();
		boolean hasBackground = painting.isUseBackgroundBitmap() && background != null;
		if (hasBackground)
			writePng(background, backgroundFile(fileName));
		else
			backgroundFile(fileName).delete();

		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(
					new FileOutputStream(dataFile(fileName))));
			out.writeInt(painting.getBackgroundColor());
			out.writeBoolean(hasBackground);
			ArrayList<Stroker> strokes = painting.getStrokeList();
			out.writeInt(strokes.size());
			for (Stroker stroker : strokes) {
				BrushMetaData meta = stroker.mBrushMetaData;
				out.writeInt(meta.mBrushType);
				out.writeInt(meta.mBrushColor);
				out.writeInt(meta.mBrushAlpha);
				out.writeInt(meta.mBrushPressure);
				out.writeFloat(meta.mBrushSize);
				out.writeLong(meta.mRandomSeed);
				out.writeInt(stroker.mPoints.size());
				for (Point p : stroker.mPoints) {
					out.writeFloat(p.x);
					out.writeFloat(p.y);
					if (p.data == null) {
						out.writeInt(-1);
					} else {
						out.writeInt(p.data.length);
						for (float v : p.data)
							out.writeFloat(v);
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "fail to save painting " + fileName, e);
		} finally {
			close(out);
		}
		return fileName;
	}

	/**
	 * Fills the painting with what savePainting stored: background, picture and strokes in order.
	 * The strokes get no brush; replay builds one from each stroke's metadata. Returns false when
	 * nothing is stored under the name.
	 */
	public boolean loadPainting(String fileName, Painting painting) {
		if (fileName == null)
			return false;
		File data = dataFile(fileName);
		if (!data.exists())
			return false;

		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(data)));
			painting.setBackgroundColor(in.readInt());
			if (in.readBoolean()) {
				Bitmap background = BitmapFactory.decodeFile(backgroundFile(fileName).getPath());
				if (background != null)
					painting.setBackgroundBitmap(background);
			}

			Bitmap picture = loadBitmap(fileName);
			if (picture != null) {
				painting.setBitmap(picture);
				picture.recycle();
			}

			int strokeCount = in.readInt();
			for (int i = 0; i < strokeCount; i++) {
				Stroker stroker = new Stroker();
				BrushMetaData meta = stroker.mBrushMetaData;
				meta.mBrushType = in.readInt();
				meta.mBrushColor = in.readInt();
				meta.mBrushAlpha = in.readInt();
				meta.mBrushPressure = in.readInt();
				meta.mBrushSize = in.readFloat();
				meta.mRandomSeed = in.readLong();
				int pointCount = in.readInt();
				for (int j = 0; j < pointCount; j++) {
					Point p = new Point(in.readFloat(), in.readFloat());
					int n = in.readInt();
					if (n >= 0) {
						p.data = new float[n];
						for (int k = 0; k < n; k++)
							p.data[k] = in.readFloat();
					}
					stroker.mPoints.add(p);
				}
				painting.addStroke(stroker);
			}
		} catch (IOException e) {
			Log.e(TAG, "fail to load painting " + fileName, e);
			return false;
		} finally {
			close(in);
		}
		return true;
	}

	public void destroy() {
		mImageSavedListener = null;
		mContext = null;
	}

	private String newFileName() {
		long time = System.currentTimeMillis();
		while (dataFile("paint_" + time).exists() || pictureFile("paint_" + time).exists())
			time++;
		return "paint_" + time;
	}

	private File pictureFile(String fileName) {
		return new File(mFolder, fileName + PICTURE_EXT);
	}

	private File dataFile(String fileName) {
		return new File(mFolder, fileName + DATA_EXT);
	}

	private File backgroundFile(String fileName) {
		return new File(mFolder, fileName + BACKGROUND_EXT);
	}

	private boolean writePng(Bitmap bitmap, File file) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "fail to write " + file, e);
			return false;
		} finally {
			close(bos);
		}
	}

	private void close(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
