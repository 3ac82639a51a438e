/*
 * Fills the about screen's version field with "Version " plus the versionName the package manager
 * reports for this app's own package name.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name (in the layout) and its version from the manifest.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView txtVersion=(TextView)findViewById(R.id.txtVersion);
		try
		{
			// If the lookup throws, the empty catch leaves the field as the layout set it.
			txtVersion.setText("Version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		}
		catch(NameNotFoundException ex)
		{
			// our own package is always installed
		}
	}
}
