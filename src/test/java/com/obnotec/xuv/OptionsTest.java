/*
 * Tests of the options screen as a second launch reaches it: its tiles and menu, the three ways it
 * closes, its wake lock, and what the service records, notifications and settings screens show.
 * options() opens the registration form on a fresh install and launches again. Because the file
 * now exists, the second launch lands on XUVOptions.
 */
package com.obnotec.xuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class OptionsTest extends AppTestBase {
	/** The options screen as a second launch opens it. */
	static XUVOptions options() {
		// The first launch only creates the file and starts the form; the second launch finds the
		// file and starts the options screen.
		follow(launch(), XUVAppRegistrationActivity.class);
		return follow(launch(), XUVOptions.class);
	}

	static void assertWentHome(Activity activity) {
		// Leaving counts only if a home-category intent was started and the activity is finishing.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tilesAndMenuOpenTheirScreens() {
		XUVOptions options = options();
		assertEquals("My XUV500: NEW W8", screenText(options).split("\n")[0]);
		int[] tiles = {R.id.cluster, R.id.fuel, R.id.contactUs};
		String[] titles = {"Cluster", "Fuel", "Contact"};
		Class<?>[] screens = {ClusterActivity.class, FuelActivity.class, ContactActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(options, tiles[i]);
			// Each simple screen's whole visible text must equal its title, so any extra filled
			// text view in those layouts breaks this check.
			assertEquals(titles[i], screenText(follow(options, screens[i].asSubclass(Activity.class))));
		}
		click(options, R.id.servicerecords);
		follow(options, ServiceRecordButtonsActivity.class);
		click(options, R.id.notifications);
		// The notifications screen must be started with a Receiver extra naming XUVOptions.
		assertEquals("XUVOptions", follow(options, NotificationActivity.class).getIntent().getStringExtra("Receiver"));

		Menu menu = new RoboMenu(options);
		options.onCreateOptionsMenu(menu);
		assertEquals("[About, Exit, Settings]", Arrays.toString(new CharSequence[] {menu.findItem(R.id.item1).getTitle(),
				menu.findItem(R.id.item2).getTitle(), menu.findItem(R.id.item3).getTitle()}));
		shadowOf(options).clickMenuItem(R.id.item1);
		assertEquals("XUV500\nVersion 1.0", screenText(follow(options, AboutActivity.class)));
		shadowOf(options).clickMenuItem(R.id.item3);
		IntentForResult settings = shadowOf(options).getNextStartedActivityForResult();
		// Settings is started for a result with request code 1111; the next test feeds results
		// back under that code.
		assertEquals(1111, settings.requestCode);
		assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
	}

	@Test
	public void backExitAndResult2222CloseTheScreen() {
		XUVOptions options = options();
		// Back is sent straight to onKeyDown, so only the activity's own key handling is tested,
		// not the window's.
		options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertWentHome(options);

		// Each check needs a new options instance because the previous one is already finishing.
		options = follow(launch(), XUVOptions.class);
		shadowOf(options).clickMenuItem(R.id.item2);
		assertWentHome(options);

		options = follow(launch(), XUVOptions.class);
		// Result code 0 for request 1111 must leave the screen open; only 2222 closes it, and 2222
		// is passed on as this activity's own result.
		options.onActivityResult(1111, 0, null);
		assertFalse(options.isFinishing());
		options.onActivityResult(1111, 2222, null);
		assertTrue(options.isFinishing());
		assertEquals(2222, shadowOf(options).getResultCode());
	}

	@Test
	public void screenStaysAwakeOnlyWhileInFront() {
		follow(launch(), XUVAppRegistrationActivity.class);
		// The controller is built from the intent the second launch started, so setup runs the
		// real create, start and resume.
		ActivityController<XUVOptions> controller =
				Robolectric.buildActivity(XUVOptions.class, shadowOf(launch()).getNextStartedActivity()).setup();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Pausing must release the lock and resuming must take it again, so the screen stays awake
		// only while it is in front.
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void serviceRecordsListTheSeededSchedule() {
		XUVOptions options = options();
		click(options, R.id.servicerecords);
		String records = screenText(follow(options, ServiceRecordButtonsActivity.class));
		// The message argument prints the whole list when a check fails. The checks pin the start,
		// a middle stretch and the end. They include Service 7, which has no marks and so shows
		// only its header line.
		assertTrue(records, records.startsWith("Service 1 - 5000 km\n   Engine oil: R\n   Engine oil filter: R\n"
				+ "   Rear axle oil: R\n   Power transfer unit oil: R\nService 2 - 10000 km\n   Particle filter: C\nService 3"));
		assertTrue(records, records.contains("\nService 6 - 50000 km\n   Rear axle oil: R\n   Power transfer unit oil: R\n"
				+ "   Particle filter: C\nService 7 - 60000 km\n"));
		assertTrue(records, records.endsWith("\nService 11 - 100000 km\n   Engine oil: R\n   Engine oil filter: R\n"
				+ "   Auto tensioner: R\n   Fuel filter (Bosch): R\n   Transaxle oil: R\n   Rear axle oil: R\n"
				+ "   Power transfer unit oil: R\n   Particle filter: C"));
	}

	@Test
	public void notificationsSayWhenNoDateIsSet() {
		XUVOptions options = options();
		click(options, R.id.notifications);
		// No date was picked, so both lines take the no-date form.
		assertEquals("PUC: no expiry date set.\nInsurance: no expiry date set.",
				screenText(follow(options, NotificationActivity.class)));
	}

	@Test
	public void settingsSaveTheEditedValuesAndKeepTheOthers() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// Registers through the form's method with a PUC date and a ticked PUC reminder but no
		// insurance date, so the row holds values that the settings screen must carry through
		// unchanged.
		form.registerVehicle("XUV500", "OLD W8", "MA1TA2ABC3D456789", "1200", "MH 01 AB 1234", "India", "9876543210",
				"20270305", "", true, false);
		XUVOptions options = follow(launch(), XUVOptions.class);
		shadowOf(options).clickMenuItem(R.id.item3);
		SettingActivity settings = follow(options, SettingActivity.class);
		assertEquals("MA1TA2ABC3D456789\n1200\nMH 01 AB 1234\n9876543210",
				String.join("\n", settings.etVIN.getText(), settings.etCurrentkms.getText(),
						settings.etRegistrationNo.getText(), settings.etServiceAdvisorNo.getText()));
		((EditText) settings.findViewById(R.id.etCurrentkms)).setText(" 1500 ");
		// The kms value typed just before has surrounding spaces, so the stored value also shows
		// that the save trims it.
		click(settings, R.id.btnSave);

		assertEquals("Settings saved.", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		// Variant, country and the PUC flag cannot be edited on this screen, so finding them
		// unchanged shows that the hidden values were passed back.
		assertEquals("[OLD W8, MA1TA2ABC3D456789, 1500, MH 01 AB 1234, India, 1]", Arrays.toString(storedVehicle()));
	}
}
