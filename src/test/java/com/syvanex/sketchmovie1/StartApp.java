/*
 * Finds the launcher activity by querying the package manager for a MAIN/LAUNCHER intent in this
 * package, then runs it through its full lifecycle. It prints the window's view tree depth-first,
 * with one indent step per level. Only in native graphics mode does it also draw the decor view
 * into a bitmap and save it as a PNG.
 */
package com.syvanex.sketchmovie1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the manifest's launcher activity under Robolectric and prints what its screen shows; with
 * -Drobolectric.graphicsMode=NATIVE it also writes the screen to target/screen.png. The normal test
 * run leaves it out: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// This takes the first matching activity and throws if the manifest declares none.
		ResolveInfo launcher = pm.queryIntentActivities(main, 0).get(0);
		Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// The launcher intent is passed so the activity sees the intent it would get from a real
		// launch.
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + cls.getName());
		print(activity, root, "");
		if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			// The bitmap takes the laid-out size of the decor view; createBitmap rejects a width
			// or height of zero.
			Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(screen));
			FileOutputStream out = new FileOutputStream("target/screen.png");
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Wrote target/screen.png");
		}
	}

	private static void print(Activity activity, View view, String indent) {
		// Views with no id are printed as "-", because a resource name can be looked up only for a
		// real id.
		String id = view.getId() > 0 ? activity.getResources().getResourceEntryName(view.getId()) : "-";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " id=" + id + text + " "
				+ view.getWidth() + "x" + view.getHeight());
		// Each level adds two spaces, so children of the decor view print two spaces in and their
		// children four.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(activity, ((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
