/*
 * Loads the registration row into four editable fields and several hidden values, then on Save
 * writes all of them back through updateVehicle and closes with a toast. The hidden model,
 * variant, country, expiry dates and reminder flags go back unchanged, so the update keeps them as
 * they were. updateVehicle works only from its arguments and opens and closes its own database
 * handle. It uses neither the views nor the state loaded in onCreate.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Edits the registered vehicle's VIN, current kms, registration no and service advisor no.
 * updateVehicle is also called on a plain new SettingActivity() by the registration form, so it
 * needs no Context.
 */
public class SettingActivity extends Activity {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";
	private SQLiteDatabase myDataBase;
	EditText etVIN,etCurrentkms,etRegistrationNo,etServiceAdvisorNo;
	Button btnSave;
	/**
	 * Filled from the last row read in onCreate and passed back untouched on Save; the model is
	 * used only to find the row.
	 */
	String strModel,strVariant,strCountry,strPUCExpiry,strInsuranceExpiry;
	boolean chkPUC,chkInsurance;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		etVIN=(EditText)findViewById(R.id.etVIN);
		etCurrentkms=(EditText)findViewById(R.id.etCurrentkms);
		etRegistrationNo=(EditText)findViewById(R.id.etRegistrationNo);
		etServiceAdvisorNo=(EditText)findViewById(R.id.etServiceAdvisorNo);
		btnSave=(Button)findViewById(R.id.btnSave);

		myDataBase=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor cursor=myDataBase.rawQuery("select Model,Variant,VIN,Currentkms,RegNo,Country,ServiceAdvisorNo,PUCExpiry,InsuranceExpiry,chkPUC,chkInsurance from tblCustomerRegistration", null);
		// the last row read is the one shown, as on the options screen
		while(cursor.moveToNext())
		{
			strModel=cursor.getString(0);
			strVariant=cursor.getString(1);
			etVIN.setText(cursor.getString(2));
			etCurrentkms.setText(cursor.getString(3));
			etRegistrationNo.setText(cursor.getString(4));
			strCountry=cursor.getString(5);
			etServiceAdvisorNo.setText(cursor.getString(6));
			strPUCExpiry=cursor.getString(7);
			strInsuranceExpiry=cursor.getString(8);
			// A flag loads as ticked only when stored as 1; any other value loads as unticked.
			chkPUC=cursor.getInt(9)==1;
			chkInsurance=cursor.getInt(10)==1;
		}
		cursor.close();
		myDataBase.close();

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String strMsg=updateVehicle(strModel, strVariant, etVIN.getText().toString(), etCurrentkms.getText().toString(), etRegistrationNo.getText().toString(), strCountry, etServiceAdvisorNo.getText().toString(), strPUCExpiry, strInsuranceExpiry, chkPUC, chkInsurance);
				// The toast depends only on whether a row was updated, and the screen finishes in
				// both cases.
				Toast.makeText(SettingActivity.this, strMsg.equals("success") ? "Settings saved." : "Settings not saved.", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Updates the row of that model with the values treated as registerVehicle treats them.
	 * Returns "success" when a row was updated and "fail" otherwise.
	 */
	public String updateVehicle(String Model,String Variant,String VIN,String Currentkms,String RegNo,String Country,String ServiceAdvisorNo,
			String PUCExpiry,String InsuranceExpiry,Boolean chkPUC,Boolean chkInsurance)
	{
		// The variant is trimmed and upper-cased and the other texts trimmed, so a kms entry of "
		// 1500 " is stored as 1500.
		ContentValues values = new ContentValues();
		values.put("Variant",Variant.trim().toUpperCase());
		values.put("VIN",VIN.trim());
		values.put("Currentkms",Currentkms.trim());
		values.put("RegNo",RegNo.trim());
		values.put("Country",Country.trim());
		values.put("ServiceAdvisorNo",ServiceAdvisorNo.trim());
		values.put("PUCExpiry",PUCExpiry.trim());
		values.put("InsuranceExpiry",InsuranceExpiry.trim());
		// The flags go in as Boolean values; the tests read a ticked flag back as 1.
		values.put("chkPUC",chkPUC);
		values.put("chkInsurance",chkInsurance);
		myDataBase=SQLiteDatabase.openDatabase(DB_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
		// The row is matched on the trimmed, upper-cased model, so the model column itself is
		// never rewritten; no matching row means nothing is updated.
		int rows=myDataBase.update("tblCustomerRegistration", values, "Model=?", new String[]{Model.trim().toUpperCase()});
		myDataBase.close();
		// Any positive count is success; zero rows, as with an empty table, gives fail.
		return rows>0 ? "success" : "fail";
	}
}
