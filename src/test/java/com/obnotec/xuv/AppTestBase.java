/*
 * Shared setup and helpers for the app tests run under Robolectric. The database file and its
 * journal are deleted before and after every test, so each test begins with the splash screen
 * creating a new file. Tests launch SplashActivity, then build each next activity from the intent
 * the previous one started. They click views and idle the main looper so that posted work runs
 * before any assertion. storedVehicle and screenText read results back from the database and from
 * the view tree.
 */
package com.obnotec.xuv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each test starts as a fresh install: no database file at the app's fixed path. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final File DB = new File("/data/data/com.obnotec.xuv/databases/XUV500.db");

	@Before
	@After
	public void deleteDatabase() {
		DB.delete();
		// The -journal file that SQLite can leave beside the database is removed too, so nothing
		// of a previous test's file remains.
		new File(DB.getPath() + "-journal").delete();
	}

	/** Launches the app from its launcher activity. */
	static Activity launch() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** Starts the activity that {@code from} started last, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent it returns, so each follow needs a fresh
		// start; the class check fails the test on the wrong screen.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, next).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Picks the variant in the OLD/NEW dialog that the variant spinner opened. */
	static void chooseInVariantDialog(XUVAppRegistrationActivity form, int buttonId) {
		// The dialog's buttons are looked up through the form's variantType field, not the
		// activity's own layout.
		form.variantType.findViewById(buttonId).performClick();
		idle();
	}

	/** Taps a date field and sets the date in the picker it opens. */
	static void pickDate(Activity activity, int fieldId, int year, int month, int day) {
		click(activity, fieldId);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Setting the date and clicking the positive button runs the same listener a user's choice
		// would.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The stored row of the registered vehicle: Variant, VIN, Currentkms, RegNo, Country, chkPUC. */
	static String[] storedVehicle() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select Variant,VIN,Currentkms,RegNo,Country,chkPUC from tblCustomerRegistration", null);
		// Requires exactly one registration row, so a second registration must update the row
		// rather than insert another.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		String[] row = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
		c.close();
		db.close();
		return row;
	}

	/** The texts of the screen's TextViews, one a line. */
	static String screenText(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.findViewById(android.R.id.content), text);
		return text.toString().trim();
	}

	static void collect(View view, StringBuilder text) {
		// Empty TextViews, including empty EditTexts, add nothing; children are visited
		// depth-first in child order, so lines follow the layout order.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
