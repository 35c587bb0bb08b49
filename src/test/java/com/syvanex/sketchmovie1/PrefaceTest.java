/*
 * Drives the launcher activity through its buttons and the back key, then reads the intents it
 * started from the shadow's queues. Each getNext call removes the oldest recorded intent, so the
 * checks must follow the order of the clicks. Dialog buttons act through the main looper, which is
 * idled before their effects are checked.
 */
package com.syvanex.sketchmovie1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.syvanex.gallery.ThumbnailActivity;
import com.syvanex.minipaint.Paintor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefaceTest {

	@Test
	public void launcherOpensPaintingAlbumStoreAndQuits() {
		// setup() runs create, start and resume, so the layout's views exist for findViewById.
		Preface preface = Robolectric.buildActivity(Preface.class).setup().get();
		ShadowActivity shadow = shadowOf(preface);

		preface.findViewById(R.id.begin_doodle).performClick();
		Intent paint = shadow.getNextStartedActivity();
		assertEquals(Paintor.class.getName(), paint.getComponent().getClassName());
		assertEquals(Paintor.NEW_PAINT, paint.getAction());

		preface.findViewById(R.id.album).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		assertEquals(ThumbnailActivity.class.getName(), album.intent.getComponent().getClassName());
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album intent was started for a result and also sits in the plain queue; removing it
		// here makes the next read return the more_apps intent.
		shadow.getNextStartedActivity();

		preface.findViewById(R.id.more_apps).performClick();
		assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());

		preface.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button should open a view intent whose data ends with this app's package
		// name, and it should close the launcher.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Running the pending main-looper work finishes the click's effects before the asserts
		// look at them.
		shadowOf(Looper.getMainLooper()).idle();
		Intent rate = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertTrue(rate.getDataString().endsWith(preface.getPackageName()));
		assertTrue(preface.isFinishing());
	}

	@Test
	public void quitClosesTheLauncher() {
		Preface preface = Robolectric.buildActivity(Preface.class).setup().get();
		// A key the launcher does not handle returns false.
		assertFalse(preface.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		preface.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(preface.isFinishing());
		// The positive button only finishes the activity; the queue stays empty.
		assertEquals(null, shadowOf(preface).getNextStartedActivity());
	}
}
