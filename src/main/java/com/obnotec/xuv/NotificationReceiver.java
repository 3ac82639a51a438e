/*
 * Turns an alarm broadcast into a status-bar notification. onReceive passes the PUC column, label
 * and id 0 to notifyExpiry, which the insurance receiver also calls with its own column and id 1.
 * notifyExpiry reads the chosen column from the registration table and closes the database before
 * it builds anything. It then formats the date through NotificationActivity.formatDate and posts a
 * notification whose tap opens NotificationActivity.
 */
package com.obnotec.xuv;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Fired by the PUC reminder alarm (request code 0) that registration schedules 15 days before the
 * stored PUC expiry.
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		notifyExpiry(context, "PUCExpiry", "PUC", 0);
	}

	/**
	 * Posts "what expires on dd/MM/yyyy" from the stored yyyyMMdd column, under its own id so the
	 * PUC and insurance notifications do not replace each other. Tapping it opens
	 * NotificationActivity.
	 */
	static void notifyExpiry(Context context, String column, String what, int id)
	{
		String strExpiry="";
		SQLiteDatabase myDataBase=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		// The column name is put into the SQL text directly, so callers pass only the fixed column
		// names shown here.
		Cursor cursor=myDataBase.rawQuery("select "+column+" from tblCustomerRegistration", null);
		// like the registration screen, the last row read wins
		while(cursor.moveToNext())
		{
			strExpiry=cursor.getString(0);
		}
		cursor.close();
		myDataBase.close();

		Intent activityIntent=new Intent(context, NotificationActivity.class);
		// The id doubles as the request code, which gives each reminder its own pending intent
		// even though both intents target the same activity.
		PendingIntent contentIntent=PendingIntent.getActivity(context, id, activityIntent, 0);
		Notification notification=new Notification.Builder(context)
				.setSmallIcon(R.drawable.notification)
				.setContentTitle(what+" expiry reminder")
				.setContentText(what+" expires on "+NotificationActivity.formatDate(strExpiry))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nm=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the earlier notification of that kind instead of
		// adding another.
		nm.notify(id, notification);
	}
}
