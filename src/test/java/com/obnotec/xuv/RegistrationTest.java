/*
 * Tests of the registration form as a fresh install reaches it. They cover what it stores, the
 * checks it makes before storing, the date pickers and their stored format, the reminder alarms
 * and the notifications they post, updating or inserting the vehicle row, and restoring a backup
 * from external storage. Tests use the form's views where they can and call registerVehicle
 * directly only to seed a row or create the table. Results are read back from the database, the
 * alarm and notification managers, toasts and alert dialogs.
 */
package com.obnotec.xuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTestBase {
	/**
	 * Sets the three fields under test plus a fixed advisor number; the variant is chosen
	 * separately through the dialog.
	 */
	static void fill(XUVAppRegistrationActivity form, String vin, String kms, String regNo) {
		form.etVIN.setText(vin);
		form.etCurrentkms.setText(kms);
		form.etRegistrationNo.setText(regNo);
		form.etServiceAdvisorNo.setText("9876543210");
	}

	@Test
	public void registerStoresTheVehicleAndOpensTheOptionsScreen() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// The test chooses NEW, then moves the spinner to position 1 and chooses OLD; the stored
		// OLD W8 shows that the later choice replaces the earlier one.
		chooseInVariantDialog(form, R.id.newvariant);
		form.spnVariant.setSelection(1);
		idle();
		chooseInVariantDialog(form, R.id.oldvariant);
		fill(form, "MA1TA2ABC3D456789", "1200", "MH 01 AB 1234");
		click(form, R.id.btnRegister);

		// Country comes out as India with no field set for it, and chkPUC is 0 because no reminder
		// was ticked.
		assertEquals("[OLD W8, MA1TA2ABC3D456789, 1200, MH 01 AB 1234, India, 0]",
				Arrays.toString(storedVehicle()));
		assertTrue(form.isFinishing());
		XUVOptions options = follow(form, XUVOptions.class);
		assertEquals("My XUV500: OLD W8", ((TextView) options.findViewById(R.id.txtHeader)).getText().toString());
		// registered: a later launch opens the options screen without asking to register
		follow(launch(), XUVOptions.class);
		// getLatestAlertDialog is null only if no alert was shown at any point in the test, so the
		// registration itself must not have raised one either.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registerRefusesNoVariantAndAShortVin() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// With no variant chosen, the variant check fails first, before any field is looked at.
		click(form, R.id.btnRegister);
		assertEquals("No variant type selected.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		chooseInVariantDialog(form, R.id.newvariant);
		// This VIN has sixteen characters, one short of the seventeen the message asks for.
		fill(form, "MA1TA2ABC3D45678", "", "");
		click(form, R.id.btnRegister);
		assertEquals("VIN should be of 17 digits.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A refused registration neither finishes the form nor starts another screen.
		assertFalse(form.isFinishing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void dateFieldsShowAndStoreZeroPaddedDates() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// Picker months count from 0, so month 2 shows as 03 and month 11 as 12. Single-digit days
		// and months must be zero-padded both in the shown dd/MM/yyyy text and in the stored
		// yyyyMMdd value.
		int[][] dates = {{2027, 2, 5}, {2027, 2, 15}, {2027, 10, 5}, {2027, 11, 25}};
		String[] shown = {"05/03/2027", "15/03/2027", "05/11/2027", "25/12/2027"};
		String[] stored = {"20270305", "20270315", "20271105", "20271225"};
		// The reminder boxes start disabled and must be enabled once a date has been picked.
		assertFalse(form.chkPUCExpiryDate.isEnabled());
		for (int i = 0; i < dates.length; i++) {
			pickDate(form, R.id.etPUCExpiryDate, dates[i][0], dates[i][1], dates[i][2]);
			assertEquals(shown[i], form.etPUCExpiryDate.getText().toString());
			assertEquals(stored[i], form.pucDateForRegister);
			pickDate(form, R.id.etInsuranceExpiryDate, dates[i][0], dates[i][1], dates[i][2]);
			assertEquals(shown[i], form.etInsuranceExpiryDate.getText().toString());
			assertEquals(stored[i], form.insuaranceDateForRegister);
		}
		assertTrue(form.chkPUCExpiryDate.isEnabled());
		assertTrue(form.chkInsuranceExpiryDate.isEnabled());
	}

	@Test
	public void remindersFireFifteenDaysBeforeExpiryAndNotifyTheDates() throws Exception {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		chooseInVariantDialog(form, R.id.newvariant);
		Calendar puc = Calendar.getInstance();
		// PUC expiry is 40 days ahead and insurance 10 days ahead, so the insurance alarm day, 15
		// days earlier, is 5 days in the past and must still be scheduled.
		puc.add(Calendar.DAY_OF_MONTH, 40);
		Calendar insurance = Calendar.getInstance();
		insurance.add(Calendar.DAY_OF_MONTH, 10);
		pickDate(form, R.id.etPUCExpiryDate, puc.get(Calendar.YEAR), puc.get(Calendar.MONTH), puc.get(Calendar.DAY_OF_MONTH));
		pickDate(form, R.id.etInsuranceExpiryDate, insurance.get(Calendar.YEAR), insurance.get(Calendar.MONTH), insurance.get(Calendar.DAY_OF_MONTH));
		form.chkPUCExpiryDate.setChecked(true);
		form.chkInsuranceExpiryDate.setChecked(true);
		click(form, R.id.btnRegister);

		// each alarm is due on the day 15 days before its expiry
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		Map<String, String> alarmDays = new HashMap<>();
		// Alarms are keyed by the receiver class their pending intent targets, so each receiver's
		// due day can be checked on its own.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) form.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			alarmDays.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), day.format(alarm.getTriggerAtMs()));
			// Sending the pending intent fires the alarm at once instead of waiting for its time;
			// the receivers run once the looper is idled.
			alarm.operation.send();
		}
		// Only the calendar day is compared, so the time of day the alarm was set for does not
		// matter.
		puc.add(Calendar.DAY_OF_MONTH, -15);
		insurance.add(Calendar.DAY_OF_MONTH, -15);
		assertEquals(day.format(puc.getTime()), alarmDays.get(NotificationReceiver.class.getName()));
		assertEquals(day.format(insurance.getTime()), alarmDays.get(InsuranceNotificationReceiver.class.getName()));
		idle();

		NotificationManager nm = (NotificationManager) form.getSystemService(Context.NOTIFICATION_SERVICE);
		String[] texts = new String[2];
		// Ids 0 and 1 are the ids the PUC and insurance receivers pass, so both notifications must
		// exist side by side.
		for (int id = 0; id < 2; id++) {
			Notification n = shadowOf(nm).getNotification(id);
			texts[id] = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			assertEquals(NotificationActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		String pucDate = form.etPUCExpiryDate.getText().toString();
		String insuranceDate = form.etInsuranceExpiryDate.getText().toString();
		// The notification text must use the same dd/MM/yyyy form that the date field shows.
		assertEquals("PUC expires on " + pucDate, texts[0]);
		assertEquals("Insurance expires on " + insuranceDate, texts[1]);

		// tapping the PUC notification opens the Notifications screen
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class,
				shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent()).setup().get();
		// Both lines say reminder set because both boxes were ticked and their flags stored as 1.
		assertEquals("PUC expires on " + pucDate + " (reminder set)", ((TextView) screen.findViewById(R.id.txtPUC)).getText().toString());
		assertEquals("Insurance expires on " + insuranceDate + " (reminder set)", ((TextView) screen.findViewById(R.id.txtInsurance)).getText().toString());
	}

	@Test
	public void registerUpdatesTheVehicleWhenTheTableExists() {
		// The first launch creates the file and opens the form. The second launch finds the file
		// and goes to options, which here shows an alert whose positive button leads back to the
		// form.
		follow(launch(), XUVAppRegistrationActivity.class);
		XUVOptions options = follow(launch(), XUVOptions.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		XUVAppRegistrationActivity form = follow(options, XUVAppRegistrationActivity.class);
		// Spinner position 2 with OLD chosen gives OLD W6, and the empty VIN is stored as empty.
		form.spnVariant.setSelection(2);
		idle();
		chooseInVariantDialog(form, R.id.oldvariant);
		fill(form, "", "5000", "KA 05 MN 4321");
		click(form, R.id.btnRegister);

		// One row after registering over an existing table shows that the row was updated, not
		// added.
		assertEquals("[OLD W6, , 5000, KA 05 MN 4321, India, 0]", Arrays.toString(storedVehicle()));
		// Registration also sets firstrun to false in the PREFERENCE shared preferences.
		assertFalse(form.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("firstrun", true));
		options = follow(form, XUVOptions.class);
		assertEquals("My XUV500: OLD W6", ((TextView) options.findViewById(R.id.txtHeader)).getText().toString());
	}

	@Test
	public void registerInsertsTheVehicleWhenTheTableIsEmpty() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// the app's own registerVehicle creates the table; emptying it leaves the table with no rows
		form.registerVehicle("XUV500", "W8", "", "", "", "India", "", "", "", false, false);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Deleting every row keeps the table, so the next registration must insert a row.
		db.delete("tblCustomerRegistration", null, null);
		db.close();
		chooseInVariantDialog(form, R.id.newvariant);
		fill(form, "", "300", "GJ 01 CD 2468");
		click(form, R.id.btnRegister);

		// Choosing NEW without touching the spinner stores NEW W8 AWD.
		assertEquals("[NEW W8 AWD, , 300, GJ 01 CD 2468, India, 0]", Arrays.toString(storedVehicle()));
	}

	@Test
	public void remindersTickedWithACancelledDatePickerAreNotSet() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		chooseInVariantDialog(form, R.id.newvariant);
		for (int field : new int[] {R.id.etPUCExpiryDate, R.id.etInsuranceExpiryDate}) {
			click(form, field);
			// Cancelling the picker sets no date, so ticking the boxes afterwards must neither
			// store a ticked flag nor schedule an alarm.
			ShadowDialog.getLatestDialog().cancel();
			idle();
		}
		form.chkPUCExpiryDate.setChecked(true);
		form.chkInsuranceExpiryDate.setChecked(true);
		click(form, R.id.btnRegister);

		// Empty kms and registration number are stored as empty, and the form still finishes.
		assertEquals("[NEW W8 AWD, , , , India, 0]", Arrays.toString(storedVehicle()));
		assertTrue(form.isFinishing());
		assertTrue(shadowOf((AlarmManager) form.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void backupRestoreCopiesTheBackupFromTheSdCard() throws Exception {
		// a backup made by an earlier install that registered an OLD W4
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// The row is written and the file copied to external storage before the database is
		// deleted, so the restore below copies it back into a fresh install.
		form.registerVehicle("XUV500", "OLD W4", "", "", "", "India", "", "", "", false, false);
		Files.copy(DB.toPath(), new File(Environment.getExternalStorageDirectory(), "XUV500.db").toPath());
		deleteDatabase();
		// The restore button checks this state first, so storage must read as mounted for the copy
		// to run.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		form = follow(launch(), XUVAppRegistrationActivity.class);
		click(form, R.id.btnBackupRestore);
		assertEquals("Database restored.", ShadowToast.getTextOfLatestToast());

		// This launch finds the restored file and opens options, whose header must show the
		// restored variant rather than anything from the empty file.
		XUVOptions options = follow(launch(), XUVOptions.class);
		assertEquals("My XUV500: OLD W4", ((TextView) options.findViewById(R.id.txtHeader)).getText().toString());
	}

	@Test
	public void backupRestoreSaysWhenTheSdCardOrTheBackupIsMissing() {
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		// Removed storage stops the restore with an alert before any copy, while read-only storage
		// passes that check and reaches the missing-file toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(form, R.id.btnBackupRestore);
		assertEquals("SD-Card not readable.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		click(form, R.id.btnBackupRestore);
		assertEquals("No backup found on SD-Card.", ShadowToast.getTextOfLatestToast());
	}
}
