/*
 * Shows the fixed contact layout; it reads no extras and keeps no state.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.os.Bundle;

public class ContactActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
	}
}
