/*
 * Builds the launcher intent from the package manager, then repeatedly sets up each intent's
 * activity, idles the main looper and takes that activity's next started intent. The last activity
 * not finishing becomes the printed screen; AppTestBase.collect gathers its view text, plus that
 * of a dialog still showing.
 */
package com.obnotec.xuv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would and prints the screen in front: the manifest's launcher
 * activity, then each screen it opens. Not part of the test run (see the README). The database
 * stays at its fixed path, so a second run is a later launch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = null;
		// The chain ends when an activity starts nothing further.
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			// Idling lets posted work run, so a finish or a startActivity it triggers is seen by
			// the checks below.
			shadowOf(Looper.getMainLooper()).idle();
			if (!activity.isFinishing()) {
				screen = activity;
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		StringBuilder shown = new StringBuilder("Screen: " + screen.getClass().getSimpleName() + "\n");
		AppTestBase.collect(screen.getWindow().getDecorView(), shown);
		// Only a dialog still showing is printed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			shown.append("Dialog:\n");
			AppTestBase.collect(dialog.getWindow().getDecorView(), shown);
		}
		System.out.println(shown);
	}
}
