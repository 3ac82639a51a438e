/*
 * Shows the fixed cluster layout; it reads no extras and keeps no state.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.os.Bundle;

public class ClusterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cluster);
	}
}
