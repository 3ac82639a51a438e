/*
 * Launches the app twice against the same database, checking the first-run and later-run paths.
 */
package com.obnotec.xuv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestBase {
	@Test
	public void freshInstallShowsRegistrationAndLaterLaunchesAskToRegister() {
		// The first launch opens the registration form with India preselected and creates the
		// database.
		XUVAppRegistrationActivity form = follow(launch(), XUVAppRegistrationActivity.class);
		assertTrue(DB.exists());
		assertEquals("India", form.strSpnCountrySelectedItem);

		// With the database present, the launch ends on the options screen, which shows a register
		// prompt.
		XUVOptions options = follow(launch(), XUVOptions.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to register", shadowOf(prompt).getMessage());
		// Confirming the prompt opens the registration form once idle.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		follow(options, XUVAppRegistrationActivity.class);
	}
}
