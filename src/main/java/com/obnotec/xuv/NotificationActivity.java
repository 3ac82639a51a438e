/*
 * Reads both expiry dates and both reminder flags from the registration table once in onCreate,
 * closes the database, and writes one sentence per item into the two text views. describe chooses
 * between the no-date sentence and the dated one. formatDate, which the notification receiver also
 * calls, rearranges the stored digits. The strings start as empty dates and unticked flags, so an
 * empty table gives the no-date text for both items.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the stored PUC and insurance expiry dates and whether a reminder is set for each.
 */
public class NotificationActivity extends Activity {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";
	private SQLiteDatabase myDataBase;
	TextView txtPUC,txtInsurance;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		txtPUC=(TextView)findViewById(R.id.txtPUC);
		txtInsurance=(TextView)findViewById(R.id.txtInsurance);
		String strPUCExpiry="",strInsuranceExpiry="",strChkPUC="0",strChkInsurance="0";
		myDataBase=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor=myDataBase.rawQuery("select PUCExpiry,InsuranceExpiry,chkPUC,chkInsurance from tblCustomerRegistration", null);
		// With several rows, each pass overwrites the strings, so the last row read is the one
		// shown.
		while(cursor.moveToNext())
		{
			strPUCExpiry=cursor.getString(0);
			strInsuranceExpiry=cursor.getString(1);
			strChkPUC=cursor.getString(2);
			strChkInsurance=cursor.getString(3);
		}
		cursor.close();
		myDataBase.close();
		txtPUC.setText(describe("PUC", strPUCExpiry, strChkPUC));
		txtInsurance.setText(describe("Insurance", strInsuranceExpiry, strChkInsurance));
	}

	private String describe(String what, String strExpiry, String strChk)
	{
		String date=formatDate(strExpiry);
		if(date==null)
		{
			return what+": no expiry date set.";
		}
		// Only the exact string 1 counts as a set reminder; any other stored value reads as no
		// reminder.
		return what+" expires on "+date+(strChk.equals("1") ? " (reminder set)" : " (no reminder)");
	}

	/**
	 * Turns a stored yyyyMMdd date into dd/MM/yyyy, or null where none was stored.
	 */
	static String formatDate(String strDate)
	{
		// Empty or too-short values count as no date, which is what describe tests for.
		if(strDate==null||strDate.length()<8)
		{
			return null;
		}
		// Characters 6 to 8 give the day, 4 to 6 the month and 0 to 4 the year; anything after the
		// eighth character is dropped.
		return strDate.substring(6, 8)+"/"+strDate.substring(4, 6)+"/"+strDate.substring(0, 4);
	}
}
