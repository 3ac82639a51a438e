/*
 * Chooses the first screen by whether the database file exists, then finishes, so back from the
 * next screen does not return here.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.File;

/**
 * The launcher. A fresh install has no database file yet: the file is created empty at the fixed
 * path that every screen opens with OPEN_READWRITE, and the registration form opens. Later
 * launches open the options screen with Splash=true.
 */
public class SplashActivity extends Activity {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		File dbFile=new File(DB_PATH+DB_NAME);
		Intent intent;
		if(!dbFile.exists())
		{
			// mkdirs creates any missing parent directories and does nothing if they already
			// exist.
			new File(DB_PATH).mkdirs();
			// Only an empty file is created and closed at once; whether the file exists decides
			// the next launch, so from then on options opens.
			SQLiteDatabase.openOrCreateDatabase(dbFile, null).close();
			intent=new Intent(this,XUVAppRegistrationActivity.class);
		}
		else
		{
			intent=new Intent(this,XUVOptions.class);
			// The Splash extra tells XUVOptions it was opened from the launcher rather than from
			// the registration form.
			intent.putExtra("Splash", true);
		}
		startActivity(intent);
		finish();
	}
}
