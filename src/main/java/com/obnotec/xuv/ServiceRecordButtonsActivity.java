/*
 * Builds one text block from the whole maintenance table, ordered by service number, and shows it
 * in a single text view. Each service gets a header line with its number and km. Under it comes an
 * indented line for every part column that holds a non-blank mark.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Lists the maintenance schedule seeded into tblMaintenance: each service with its km and the
 * parts marked R or C at it.
 */
public class ServiceRecordButtonsActivity extends Activity {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";
	private SQLiteDatabase myDataBase;
	/**
	 * Readable names of the part columns, in the order selected below.
	 */
	private static final String[] PART_NAMES={"Parts","Engine oil","Engine oil filter","Auto tensioner","Coolant","Air filter",
		"Fuel filter (Bosch)","Fuel filter (Sogefi)","Transaxle oil","Rear axle oil","Power transfer unit oil","Brake & clutch fluid","Particle filter"};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicerecordbuttons);
		StringBuilder records=new StringBuilder();
		myDataBase=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		// The thirteen part columns follow ServiceNo and Kms in the same order as PART_NAMES, so
		// the select list and the array must change together.
		Cursor cursor=myDataBase.rawQuery("select ServiceNo,Kms,Parts,EnginOil,EngineOilFilter,AutoTensioner,Coolat,AirFilter,FuelFilterBos,FuelFilterSog,TransAxleOil,RearAxleOil,PowerTrans,BrakeClutchFluid,ParticleFilter from tblMaintenance order by ServiceNo", null);
		while(cursor.moveToNext())
		{
			records.append("Service ").append(cursor.getInt(0)).append(" - ").append(cursor.getInt(1)).append(" km\n");
			// Column i+2 pairs with PART_NAMES[i], because columns 0 and 1 are the service number
			// and km; with thirteen names the loop reads columns 2 to 14.
			for(int i=0;i<PART_NAMES.length;i++)
			{
				// some marks are stored with a trailing newline
				String mark=cursor.getString(i+2).trim();
				// Parts whose mark is empty or only whitespace are left out, so a service with no
				// marks shows only its header line.
				if(mark.length()>0)
				{
					records.append("   ").append(PART_NAMES[i]).append(": ").append(mark).append("\n");
				}
			}
		}
		cursor.close();
		myDataBase.close();
		((TextView)findViewById(R.id.txtServiceRecords)).setText(records.toString());
	}
}
