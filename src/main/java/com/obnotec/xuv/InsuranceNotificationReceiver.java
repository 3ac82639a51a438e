/*
 * Handles the insurance alarm by passing the InsuranceExpiry column, the label Insurance and
 * notification id 1 to the shared notifier in NotificationReceiver.
 */
package com.obnotec.xuv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the insurance reminder alarm (request code 1) that registration schedules 15 days
 * before the stored insurance expiry.
 */
public class InsuranceNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Id 1 differs from the PUC id 0, so both notifications can be shown together.
		NotificationReceiver.notifyExpiry(context, "InsuranceExpiry", "Insurance", 1);
	}
}
