/*
 * Runs the first-launch vehicle registration screen: on later launches it forwards straight to
 * XUVOptions, otherwise it collects model, variant, VIN, kilometres, registration and advisor
 * numbers, country and optional PUC and insurance expiry dates. The variant spinner opens a dialog
 * that prefixes the choice with OLD or NEW, and the two date pickers write both a dd/MM/yyyy
 * display text and a yyyyMMdd string into shared fields. On Register the customer registration
 * table in a SQLite file is counted: with a row present the values go to
 * SettingActivity.updateVehicle, otherwise registerVehicle inserts them and the stored flags and
 * dates are read back to schedule one-shot reminder alarms. Both successful paths write false to
 * the firstrun preference, open XUVOptions and finish, and every database step opens and closes
 * the file itself.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * The view fields are only assigned in the first-run branch of onCreate; the handlers, the date
 * listeners and the variant dialog share the string and flag fields below, so Register sees
 * whatever they wrote last.
 */
public class XUVAppRegistrationActivity extends Activity {
	Button btnRegister,btnBackupRestore;
	EditText etCurrentkms,etRegistrationNo, etServiceAdvisorNo,etVIN,etPUCExpiryDate, etInsuranceExpiryDate;
	Spinner spnModel,spnVariant,spnCountry;
	TextView txtModel,txtVariant,txtVIN,txtCurrentkms,txtRegistrationNo,txtCountry,txtServiceAdvisorNo,txtPUCExpiryDate,txtInsuranceExpiryDate,txtHeader;
	CheckBox chkPUCExpiryDate,chkInsuranceExpiryDate;
	/**
	 * strSpnVariantSelectedItem starts as "Select" and changes only when a button in the variant
	 * dialog is pressed, so Register refuses until that dialog has been answered; the spinner
	 * listener never writes it.
	 */
	String strSpnModelSelectedItem ="XUV500",strSpnVariantSelectedItem ="Select",strSpnCountrySelectedItem="India";
	Intent intent;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog: 0 opens the PUC picker, 1 the
	 * insurance picker.
	 */
	static final int DATE_DIALOG_ID = 0;	
	static final int DATE_DIALOG_ID2 = 1;	
	/**
	 * Request codes 0 for PUC and 1 for insurance keep the two broadcasts apart; getBroadcast
	 * matches on request code and intent, so the same pair refers to the same pending intent.
	 */
	PendingIntent pendingIntent,insurancePendingIntent;
	AlarmManager am,insuranceAM;
	DatePicker date;
	/**
	 * Kept as a field, so a count read on one Register tap is still there on the next tap.
	 */
	int rowcount;
	private SQLiteDatabase myDataBase;
	Cursor pucCursor,insuranceCursor;
	/**
	 * openDatabase is called with OPEN_READWRITE and no create flag, so the file at this path must
	 * already exist before any method here queries it.
	 */
	private static  String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static  String DB_NAME="XUV500.db";
	/**
	 * Hold the date last seeded or picked; a date dialog is built at these values, and the date
	 * field click handlers reset them to today just before showing a picker.
	 */
	int mYear= 2011,mMonth=8,mDay=20,mYearForValidation=2011,mMonthForValidation=8,mDayForValidation=20;
	/**
	 * PUC expiry as yyyyMMdd, written by mDateSetListener, stored in PUCExpiry and later split
	 * into year, month and day by character position.
	 */
	String pucDateForRegister;
	boolean boolIsuranceDateSelected=false,boolPUCDateSelected=false;
	String strPUCExpiryDate,strInsuranceExpiryDate;
	String strSetPUCReminder,strSetInsuranceReminder;
	Intent insuranceIntent;
	AlertDialog alertDialog;
	Context ctx;
	private DatabaseAssistant dbA;
	/**
	 * Insurance expiry as yyyyMMdd, written by mDateSetListener2 and stored in InsuranceExpiry.
	 */
	String insuaranceDateForRegister;
	/**
	 * Set on each Register tap: true only when the box is ticked and a date has been picked;
	 * stored as the chkPUC and chkInsurance columns.
	 */
	boolean chkPUC;
	boolean chkInsurance;
	/**
	 * One dialog reused for every variant choice; variantOldNew reloads its layout each time
	 * before showing it.
	 */
	Dialog variantType;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Typeface	font1=Typeface.createFromAsset(getAssets(), "fonts/segoe_semibold.ttf");
		ctx=this;
		variantType=new Dialog(this,R.style.hidetitle);
		SharedPreferences settings=getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		// firstrun is true when the key has never been written; both successful Register paths
		// write false, so from then on this screen is skipped.
		boolean firstrun=settings.getBoolean("firstrun", true);
		alertDialog=new AlertDialog.Builder(this).create();
		if(firstrun==false)
		{
			// No layout is set on this path, so none of the view fields are assigned before finish
			// removes the screen.
			Intent intent = new Intent(this,XUVOptions.class);
			startActivity(intent);
			finish();
		}
		else
		{
			setContentView(R.layout.customerregistrationnew);
			txtHeader=(TextView)findViewById(R.id.txtHeader);
			txtHeader.setTypeface(font1);
			txtModel=(TextView)findViewById(R.id.txtModel);
			txtVariant=(TextView)findViewById(R.id.txtVariant);
			txtVIN=(TextView)findViewById(R.id.txtVIN);
			txtCurrentkms=(TextView)findViewById(R.id.txtCurrentkms);
			txtRegistrationNo=(TextView)findViewById(R.id.txtRegistrationNo);
			txtCountry=(TextView)findViewById(R.id.txtCountry);
			txtServiceAdvisorNo=(TextView)findViewById(R.id.txtServiceAdvisorNo);
			txtPUCExpiryDate=(TextView)findViewById(R.id.txtPUCExpiryDate);
			txtInsuranceExpiryDate=(TextView)findViewById(R.id.txtInsuranceExpiryDate);
			txtModel.setTypeface(font1);
			txtVariant.setTypeface(font1);
			txtVIN.setTypeface(font1);
			txtCurrentkms.setTypeface(font1);
			txtRegistrationNo.setTypeface(font1);
			txtCountry.setTypeface(font1);
			txtServiceAdvisorNo.setTypeface(font1);
			txtPUCExpiryDate.setTypeface(font1);
			txtInsuranceExpiryDate.setTypeface(font1);
			// Both fields receive the system alarm service; one schedules the PUC reminder and the
			// other the insurance reminder.
			am=(AlarmManager)getSystemService(ALARM_SERVICE);
			insuranceAM=(AlarmManager)getSystemService(ALARM_SERVICE);
			
			chkPUCExpiryDate=(CheckBox)findViewById(R.id.chkPUCExpiryDate);
			chkInsuranceExpiryDate=(CheckBox)findViewById(R.id.chkInsuranceExpiryDate);
			
			etVIN=(EditText)findViewById(R.id.etVIN);
			etServiceAdvisorNo=(EditText)findViewById(R.id.etServiceAdvisorNo);
			etCurrentkms=(EditText)findViewById(R.id.etCurrentkms);
			etRegistrationNo=(EditText)findViewById(R.id.etRegistrationNo);
			
			spnModel=(Spinner)findViewById(R.id.spnModel);
			spnModel.setPrompt("Select Model");
			// The model list holds one entry, so strSpnModelSelectedItem always keeps that value.
			String spnModelString[] = {"XUV500"};
			ArrayAdapter<String> spnModelAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spnModelString);
			spnModelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnModel.setAdapter(spnModelAdapter);

			spnVariant=(Spinner)findViewById(R.id.spnVariant);
			String spnVariantString[] = {"W8 AWD","W8","W6","W4"};
			ArrayAdapter<String> spnVariantAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spnVariantString);
			spnVariantAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnVariant.setAdapter(spnVariantAdapter);
			// Index 0 is a real variant, not a "Select" entry, so when the spinner reports this
			// selection to its listener the OLD/NEW dialog opens without a user tap.
			spnVariant.setSelection(0);
			
			spnCountry=(Spinner)findViewById(R.id.spnCountry);
			spnCountry.setPrompt("Select Country");
			String CountriesArray[] =  getResources().getStringArray(R.array.countries);  
			ArrayAdapter<String> spnCountryAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,CountriesArray);	
			spnCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCountry.setAdapter(spnCountryAdapter);
			// Preselects position 109 of the countries array resource; the listener below copies
			// the shown item into strSpnCountrySelectedItem.
			spnCountry.setSelection(109);
			
			spnModel.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> cust_adapter, View v,int i, long lng) 
				{
					// getItemAtPosition returns the adapter's string, so the field holds exactly
					// the shown text.
					strSpnModelSelectedItem = cust_adapter.getItemAtPosition(i).toString();
				}
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
			spnVariant.setOnItemSelectedListener(new OnItemSelectedListener()
			{

				
				public void onItemSelected(AdapterView<?> cust_adapter, View v, final int i,
						final long lng) 
				{
					String variant = cust_adapter.getItemAtPosition(i).toString();
					// The spinner text becomes the registered value only through the OLD/NEW
					// dialog; any entry containing "Select" opens no dialog.
					if (!variant.contains("Select")) 
					{
						variantOldNew(variant);
					}
				}	
				public void onNothingSelected(AdapterView<?> arg0) {
					
					
				}
			});
			
			
			spnCountry.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				public void onItemSelected(AdapterView<?> cust_adapter, View v,int i, long lng) 
				{
					strSpnCountrySelectedItem = cust_adapter.getItemAtPosition(i).toString();
				}
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});

			btnBackupRestore=(Button)findViewById(R.id.btnBackupRestore);
			btnBackupRestore.setVisibility(View.VISIBLE);
			btnBackupRestore.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					alertDialog=new AlertDialog.Builder(XUVAppRegistrationActivity.this).create();
					// A helper is built on each tap with the activity context and whatever
					// myDataBase references at that moment.
					dbA=new DatabaseAssistant(ctx,myDataBase);
					// Readability is checked before importFun runs, and the alert is the only
					// outcome when the card cannot be read.
					if(!dbA.isExternalStorageReadable())
					{
						alertDialog.setMessage ("SD-Card not readable.");
						alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					}
					else
					{
						dbA.importFun();
					}
				}
			});
			
			
			btnRegister=(Button)findViewById(R.id.btnRegister);
			btnRegister.setTypeface(font1);
			btnRegister.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View arg0) 
		        {
		        	Log.i("Variant regi check", "isssssss"+strSpnVariantSelectedItem);
		        	// Register proceeds only after the variant dialog has turned the stored value
		        	// into "OLD x" or "NEW x".
		        	if(!strSpnVariantSelectedItem.contains("Select"))
		        	{
		        		// Both flags are cleared on every tap so ticks from an earlier tap do not
		        		// carry over.
		        		chkPUC = false;
			    		chkInsurance = false;
			    		// A reminder needs a picked date: a cancelled picker leaves the field blank.
			    		if(chkPUCExpiryDate.isChecked()&&!pucDateForRegister.equals(""))
			    		{
			    			chkPUC = true;
			    		}
			    		if(chkInsuranceExpiryDate.isChecked()&&!insuaranceDateForRegister.equals(""))
			    		{
			    			chkInsurance = true;
			    		}
		        		
				       	// An empty VIN is accepted, and so is a VIN of exactly 17 characters.
				       	// Any other length reaches the alert below.
				       	if((etVIN.getText().toString().equals(""))||(etVIN.getText().toString().length()==17))
				       	{
				    		Cursor   tblCheck = null;
				    		String  strRegQry;       
				    		String myPath5 = DB_PATH + DB_NAME;
				    		// The count query runs before any insert; a missing table throws
				    		// SQLiteException, which is swallowed so the finally block still
				    		// closes the database.
				    		myDataBase = SQLiteDatabase.openDatabase(myPath5, null, SQLiteDatabase.OPEN_READWRITE);
				    		strRegQry = "SELECT count(*) FROM tblCustomerRegistration";
				    		try
				    		{
				    			 tblCheck = myDataBase.rawQuery(strRegQry, null);
				    		}
				    		catch(SQLiteException ex) 
				    		{
				    			// the registration table may not exist yet
				    		}
				    		finally
				    		{
				    			if(tblCheck != null)
				    			{
				    				if  (tblCheck.moveToFirst()) 
					                {
					                    do {
					                    	// The single result row holds the value of count(*),
					                    	// so an empty table gives 0. rowcount stays at its
					                    	// earlier value (0 on a first tap) when the query
					                    	// throws because the table is missing.
					                    	rowcount = tblCheck.getInt(0);

					                     } while (tblCheck.moveToNext());
					    			} 
				    				tblCheck.close();
				    			}
				    			myDataBase.close();
				    		}
				    		// If the registration table holds a row, the vehicle is updated rather than
				    		// inserted, and no reminders are scheduled on this path.
				    		if(rowcount>0)
				    		{
				    		
				    		
				    				// A SettingActivity is constructed directly rather than
				    				// started, and only its updateVehicle method is called, with
				    				// the same eleven values the insert path below passes.
				    				SettingActivity obj = new SettingActivity();
				    				Log.i("Variant regi update", "isssssss"+strSpnVariantSelectedItem);
				    				obj.updateVehicle(strSpnModelSelectedItem, strSpnVariantSelectedItem,etVIN.getText().toString(),etCurrentkms.getText().toString(), etRegistrationNo.getText().toString(),strSpnCountrySelectedItem,etServiceAdvisorNo.getText().toString(),pucDateForRegister,insuaranceDateForRegister,chkPUC,chkInsurance);
				    				Intent intent = new Intent(XUVAppRegistrationActivity.this,XUVOptions.class);
				    				startActivity(intent);
				    				SharedPreferences settings=getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
				    		        // commit writes the flag synchronously, so the next launch of
				    		        // this activity reads false and forwards to XUVOptions.
				    		        settings.edit().putBoolean("firstrun", false).commit();
				    				finish();	
				    		}				    		
				    		else
				    		{
					    			        	
			    				Log.i("Variant regi ", "isssssss"+strSpnVariantSelectedItem); 
					    		// registerVehicle creates the table when absent and then inserts,
					    		// answering "success" or "fail".
					    		String strMsg = registerVehicle(strSpnModelSelectedItem, strSpnVariantSelectedItem,etVIN.getText().toString(),etCurrentkms.getText().toString(), etRegistrationNo.getText().toString(),strSpnCountrySelectedItem,etServiceAdvisorNo.getText().toString(),pucDateForRegister,insuaranceDateForRegister,chkPUC,chkInsurance);

					    		if(strMsg.equals("success"))
					    		{
					    			// The preference is committed and XUVOptions started before
					    			// the reminders are scheduled; finish runs only after both
					    			// alarm steps.
					    			SharedPreferences settings=getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
					    	        settings.edit().putBoolean("firstrun", false).commit();
					    	        Intent intent =new Intent(XUVAppRegistrationActivity.this, XUVOptions.class);
					    	        startActivity(intent);
					    	        
					    			 try
					    		      {
					    		    		String myPath2 = DB_PATH + DB_NAME;
					    		    		
						    		  		myDataBase = SQLiteDatabase.openDatabase(myPath2, null, SQLiteDatabase.OPEN_READWRITE);
						
					    		    		// Booleans put into ContentValues are stored as 1 or
					    		    		// 0, so the text read back is "1" when the box was
					    		    		// ticked with a date; the loop keeps the value of the
					    		    		// last row returned.
					    		    		String sql = "select chkPUC from tblCustomerRegistration";
					    		    		pucCursor = myDataBase.rawQuery(sql, null);
					    		    		if (pucCursor != null) {
					    		    			while (pucCursor.moveToNext()) {
					    		    				strSetPUCReminder = pucCursor.getString(0);
					    		    			}
					    		    			pucCursor.close();
					    		    		}
					    		    	}
					    		    	catch (Exception ex)
					    		    	{
					    		    	}
					    		    	finally
					    		    	{
					    		    		// Closed in finally, so each read releases the file
					    		    		// before the next open.
					    		    		myDataBase.close();
					    		    	}
					    		    	
					    		    	 // Only "1" schedules the PUC alarm; any other value skips
					    		    	 // on to the insurance check.
					    		    	 if(strSetPUCReminder.equals("1"))
					    		         {
					    		    		 
					    		    		try
							    		      {
							    		    		String myPath2 = DB_PATH + DB_NAME;
								    		  		myDataBase = SQLiteDatabase.openDatabase(myPath2, null, SQLiteDatabase.OPEN_READWRITE);
								    		  		// The expiry is read back from the table rather than
								    		  		// taken from pucDateForRegister, so the alarm uses
								    		  		// the stored value.
								    		  		String sql = "select PUCExpiry from tblCustomerRegistration";
							    		    		pucCursor = myDataBase.rawQuery(sql, null);
							    		    		if (pucCursor != null) {
							    		    			while (pucCursor.moveToNext()) {
							    		    				strPUCExpiryDate = pucCursor.getString(0);
							    		    			}
							    		    			pucCursor.close();
							    		    		}
							    		    	}
							    		    	catch (Exception ex)
							    		    	{
							    		    	}
							    		    	finally
							    		    	{
							    		    		myDataBase.close();
							    		    	}
							    		    	
							    		    	// PUCExpiry is yyyyMMdd, eight characters: for
							    		    	// "20120305" the month is "03", the year "2012" and
							    		    	// the day "05".
							    		    	String monthFromDate=strPUCExpiryDate.substring(4, 6);
							    		    	String yearFromDate=strPUCExpiryDate.substring(0, 4);
							    		    	String dateFromDate=strPUCExpiryDate.substring(6, 8);
							    		    	
							    		    	// remind 15 days before the expiry date
							    		    	Calendar objCalendar = Calendar.getInstance();
							    		    	objCalendar.set(Calendar.YEAR, 2012);
							    		    	objCalendar.set(Calendar.YEAR, Integer.parseInt(yearFromDate));
							    		    	objCalendar.set(Calendar.MONTH, Integer.parseInt(monthFromDate)-1);
							    		    	// Calendar.getInstance is lenient, so a day below 1
							    		    	// rolls back into the previous month: day 5 of March
							    		    	// 2012 minus 15 gives -10, which resolves to 19
							    		    	// February 2012.
							    		    	objCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateFromDate)-15);
							    		    	objCalendar.set(Calendar.HOUR_OF_DAY,0);
							    		        objCalendar.set(Calendar.MINUTE,0);
							    		        objCalendar.set(Calendar.SECOND,0);
							    		        objCalendar.set(Calendar.MILLISECOND,0);
							    		        objCalendar.set(Calendar.AM_PM,Calendar.AM);
							    		    	
							    		    	Intent pucIntent = new Intent(XUVAppRegistrationActivity.this, NotificationReceiver.class);
							    				// NotificationReceiver gets this broadcast, and
							    				// FLAG_ONE_SHOT lets the pending intent be sent
							    				// once; setReminder builds the same request code and
							    				// receiver pair.
							    				pendingIntent = PendingIntent.getBroadcast(XUVAppRegistrationActivity.this, 0, pucIntent, PendingIntent.FLAG_ONE_SHOT);
									    	    	  
							    				// RTC_WAKEUP takes wall-clock milliseconds and wakes
							    				// the device at that time; a time already past makes
							    				// the alarm fire straight away.
							    				am.set(AlarmManager.RTC_WAKEUP, objCalendar.getTimeInMillis(), pendingIntent);	
					    		         }
					    		    	 
					    		    	
					    		    	try
					    		    	{
					    		    		String myPath2 = DB_PATH + DB_NAME;
					    		    		
					    		    		myDataBase = SQLiteDatabase.openDatabase(myPath2, null, SQLiteDatabase.OPEN_READWRITE);
					
		    		    		            // Same read-back as for PUC, against the chkInsurance
		    		    		            // column.
		    		    		            String sql = "select chkInsurance from tblCustomerRegistration";
		    		    		            insuranceCursor = myDataBase.rawQuery(sql, null);
		    		    		            if (insuranceCursor != null) {
		    		    			                     while (insuranceCursor.moveToNext()) {
		    		    				                  strSetInsuranceReminder = insuranceCursor.getString(0);
		    		    			         }
		    		    			         insuranceCursor.close();
		    		    		}
					    		    	}
					    		    	catch (Exception ex)
					    		    	{
					    		    	}
					    		    	finally
					    		    	{
					    		    		myDataBase.close();
					    		    	}
					    		    	
					    		    	// Only "1" schedules the insurance alarm.
					    		    	if(strSetInsuranceReminder.equals("1"))
					    		         {
					    		    		try
							    		      {
							    		    		String myPath2 = DB_PATH + DB_NAME;
							    		    		
								    		  		myDataBase = SQLiteDatabase.openDatabase(myPath2, null, SQLiteDatabase.OPEN_READWRITE);
								    		  		
								    		  		String sql = "select InsuranceExpiry from tblCustomerRegistration";
								    		  		insuranceCursor = myDataBase.rawQuery(sql, null);
								    		  		if (insuranceCursor != null) {
								    		  			while (insuranceCursor.moveToNext()) {
								    		  				strInsuranceExpiryDate = insuranceCursor.getString(0);
								    		  			}
								    		  			insuranceCursor.close();
								    		  		}
								    		  		
							    		    	}
							    		    	catch (Exception ex)
							    		    	{
							    		    	}
							    		    	finally
							    		    	{
							    		    		myDataBase.close();
							    		    	}
							    		    	
							    		    	// Same yyyyMMdd split as for PUC: "20121025" gives
							    		    	// year 2012, month 10 and day 25.
							    		    	String monthFromDate=strInsuranceExpiryDate.substring(4, 6);
							    		    	String yearFromDate=strInsuranceExpiryDate.substring(0, 4);
							    		    	String dateFromDate=strInsuranceExpiryDate.substring(6, 8);
							    		    	
							    		    	// remind 15 days before the expiry date
							    		    	Calendar objCalendar = Calendar.getInstance();
							    		    	objCalendar.set(Calendar.YEAR, 2012);
							    		    	objCalendar.set(Calendar.YEAR, Integer.parseInt(yearFromDate));
							    		    	objCalendar.set(Calendar.MONTH, Integer.parseInt(monthFromDate)-1);
							    		    	// Day 25 minus 15 gives 10 in the same month; only
							    		    	// expiry days 1 to 15 roll back into the month
							    		    	// before, day 15 landing on that month's last day.
							    		    	objCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateFromDate)-15);
							    		    	objCalendar.set(Calendar.HOUR_OF_DAY,0);
							    		        objCalendar.set(Calendar.MINUTE,0);
							    		        objCalendar.set(Calendar.SECOND,0);
							    		        objCalendar.set(Calendar.MILLISECOND,0);
							    		        objCalendar.set(Calendar.AM_PM,Calendar.AM);
							    		    	
								                    insuranceIntent = new Intent(XUVAppRegistrationActivity.this, InsuranceNotificationReceiver.class);
								    				// Request code 1 and InsuranceNotificationReceiver
								    				// keep this alarm separate from the PUC one, so
								    				// scheduling one does not replace the other.
								    				insurancePendingIntent = PendingIntent.getBroadcast(XUVAppRegistrationActivity.this, 1, insuranceIntent, PendingIntent.FLAG_ONE_SHOT);
									    	    	  
								                     insuranceAM.set(AlarmManager.RTC_WAKEUP, objCalendar.getTimeInMillis(), insurancePendingIntent);		
					    		         }
					    		    	
					    		    	// Closes the registration screen; XUVOptions was already
					    		    	// started above.
					    		    	finish();
						    		
					    		}
					    		else
					    		{
					    			// Reached when insert returns -1, for instance when a row with
					    			// the same Model key already exists; the form stays filled for
					    			// another try.
					    			Toast.makeText(XUVAppRegistrationActivity.this, "Retry Registration", Toast.LENGTH_SHORT).show(); 	
					    		}
				    		
				    		}

				        }
				       	else
				    		{
				    			// Reached for VIN lengths 1 to 16 and 18 or more, such as a
				    			// 10-character VIN.
				    			alertDialog.setTitle("Invalid Field Value");
				    			alertDialog.setMessage("VIN should be of 17 digits.");
				    			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				    				public void onClick(DialogInterface dialog, int which) {
				    					alertDialog.dismiss();
				    				}
				    			});
				    			alertDialog.show();
				    		}
		        	}
		        	else
		        	{
		        		// Shown while the stored variant still contains "Select", which holds
		        		// until the OLD/NEW dialog is answered.
		        		alertDialog.setTitle("Select Variant");
		    			alertDialog.setMessage("No variant type selected.");
		    			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int which) {
		    					alertDialog.dismiss();
		    				}
		    			});
		    			alertDialog.show();
		        	}
		        }
			}
			);	
			
			etPUCExpiryDate=(EditText)findViewById(R.id.etPUCExpiryDate);
			// Seeds the yyyyMMdd field with the layout's initial text until a date is picked.
			pucDateForRegister=etPUCExpiryDate.getText().toString();
			// Not focusable, so a tap opens no keyboard and the click listener below is the only
			// way to set the date.
			etPUCExpiryDate.setFocusable(false);
			etPUCExpiryDate.setOnClickListener(new OnClickListener() {

				
				public void onClick(View v) {
					
					// The reminder box is enabled once the picker is opened, whether or not a date
					// is then set.
					chkPUCExpiryDate.setEnabled(true);
					
				    final Calendar c = Calendar.getInstance();
				    // Today's date goes into the shared fields before showDialog, so a picker
				    // built by onCreateDialog now opens on today.
				    mYear = c.get(Calendar.YEAR);
				    mMonth = c.get(Calendar.MONTH);
				    mDay = c.get(Calendar.DAY_OF_MONTH);
				    showDialog(DATE_DIALOG_ID);
				    boolPUCDateSelected=true;
				    
				}
			});
			
			etInsuranceExpiryDate=(EditText)findViewById(R.id.etInsuranceExpiryDate);
			insuaranceDateForRegister=etInsuranceExpiryDate.getText().toString();
			etInsuranceExpiryDate.setFocusable(false);
			etInsuranceExpiryDate.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					chkInsuranceExpiryDate.setEnabled(true);
					
				    final Calendar c = Calendar.getInstance();
				    mYear = c.get(Calendar.YEAR);
				    mMonth = c.get(Calendar.MONTH);
				    mDay = c.get(Calendar.DAY_OF_MONTH);
				    boolIsuranceDateSelected=true;
				    // Mirrors the PUC field but uses DATE_DIALOG_ID2 and mDateSetListener2.
				    showDialog(DATE_DIALOG_ID2);
				}
			});
			
		}	
	}

	protected void onActivityResult(int reqCode, int resCode, Intent data)
	{
		// The child's result code is passed on to this activity's caller. Code 2222 also closes
		// this screen, and RESULT_CANCELED leaves it open.
		setResult(resCode);  
		if(resCode == RESULT_CANCELED)
		{
			
		}
		else if(resCode == 2222)
		{
			finish();		
		}
	}
	
	/**
	 * Schedules the PUC reminder broadcast at the given time; AlarmManager.set replaces an earlier
	 * alarm for an equal PendingIntent, so calling it again moves the reminder instead of adding a
	 * second.
	 */
	public void setReminder(Calendar calendar)
	{
		intent = new Intent(this, NotificationReceiver.class);
		
		pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);	
	}

	/**
	 * monthOfYear is zero-based, hence mMonth+1; the four branches prefix a zero to a one-digit
	 * month (mMonth below 9) and to a one-digit day so both texts keep a fixed width.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			if((mMonth<9)&&(mDay<10))
			{
				etPUCExpiryDate.setText(new StringBuilder().append("0").append(mDay).append("/").append("0").append(mMonth+1).append("/").append(mYear));
				// For 5 March 2012 (mMonth 2, mDay 5) the field shows "05/03/2012" and
				// pucDateForRegister becomes "20120305".
				pucDateForRegister=mYear+"0"+(mMonth+1)+"0"+mDay;
			}
			else if((mMonth<9)&&(mDay>=10))
			{
				etPUCExpiryDate.setText(new StringBuilder().append(mDay).append("/").append("0").append(mMonth+1).append("/").append(mYear));
				pucDateForRegister=mYear+"0"+(mMonth+1)+mDay;
			}
			else if((mDay<10)&&(mMonth>=9))
			{
				etPUCExpiryDate.setText(new StringBuilder().append("0").append(mDay).append("/").append(mMonth+1).append("/").append(mYear));
				// For 5 October 2012 (mMonth 9) the field shows "05/10/2012" and the value is
				// "20121005"; the empty string makes the expression concatenate instead of adding
				// year and month as numbers.
				pucDateForRegister=mYear+""+(mMonth+1)+"0"+mDay;
			}
			else
			{
				etPUCExpiryDate.setText(new StringBuilder().append(mDay).append("/").append(mMonth+1).append("/").append(mYear));
				// For 25 December 2012 the field shows "25/12/2012" and the value is "20121225".
				pucDateForRegister=mYear+""+(mMonth+1)+mDay;
			}
		}
	};
	
	/**
	 * Same formatting as mDateSetListener, written to the insurance field and
	 * insuaranceDateForRegister.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			
			if((mMonth<9)&&(mDay<10))
			{
				etInsuranceExpiryDate.setText(new StringBuilder().append("0").append(mDay).append("/").append("0").append(mMonth+1).append("/").append(mYear));
				insuaranceDateForRegister=mYear+"0"+(mMonth+1)+"0"+mDay;
			}
			else if((mMonth<9)&&(mDay>=10))
			{
				etInsuranceExpiryDate.setText(new StringBuilder().append(mDay).append("/").append("0").append(mMonth+1).append("/").append(mYear));
				insuaranceDateForRegister=mYear+"0"+(mMonth+1)+mDay;
			}
			else if((mDay<10)&&(mMonth>=9))
			{
				etInsuranceExpiryDate.setText(new StringBuilder().append("0").append(mDay).append("/").append(mMonth+1).append("/").append(mYear));
				// The leading empty string makes the whole expression string concatenation;
				// without it mYear+(mMonth+1) would be summed as integers.
				insuaranceDateForRegister=""+mYear+(mMonth+1)+"0"+mDay;
			}
			else
			{
				etInsuranceExpiryDate.setText(new StringBuilder().append(mDay).append("/").append(mMonth+1).append("/").append(mYear));
				insuaranceDateForRegister=""+mYear+(mMonth+1)+mDay;
			}
		}
	};
	
	/**
	 * Called by showDialog for an id with no dialog yet; the picker opens at mYear, mMonth and
	 * mDay as they stand then, and any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;

		switch (id) 
		{	
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,mMonth, mDay);
			break;
		case DATE_DIALOG_ID2:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear,mMonth, mDay);
			break;	
		}
		return dialog;
	}

	/**
	 * Builds tblMaintenance keyed on ServiceNo and inserts 11 rows, one for the service at 5000 km
	 * and then one every 10000 km up to 100000.
	 */
	private void createTableMain()
	{
		String  strRegQry1;       
		String myPath = DB_PATH + DB_NAME;
	   
	    myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		
		 // create table if not exists leaves an existing table untouched, so on a second run the
		 // inserts meet keys already present.
		 strRegQry1 = "create table if not exists tblMaintenance(ServiceNo Number,Kms Number,Parts Text,EnginOil Text,EngineOilFilter Text,AutoTensioner Text,Coolat Text,AirFilter Text,FuelFilterBos Text,FuelFilterSog Text,TransAxleOil Text,RearAxleOil Text,PowerTrans Text,BrakeClutchFluid Text,ParticleFilter Text,PRIMARY KEY (ServiceNO))";
		myDataBase.execSQL(strRegQry1);
		
		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();
		ContentValues values4 = new ContentValues();
		ContentValues values5 = new ContentValues();
		ContentValues values6= new ContentValues();
		ContentValues values7 = new ContentValues();
		ContentValues values8= new ContentValues();
		ContentValues values9 = new ContentValues();
		ContentValues values10 = new ContentValues();
		ContentValues values11 = new ContentValues();
		
		// ServiceNo is the key and Kms the distance for that service; the text columns hold short
		// codes or empty strings as the schedule gives them.
		values1.put("ServiceNo", 1);
		values1.put("Kms", 5000);
		values1.put("Parts", "");
        values1.put("EnginOil", "R\n");
        values1.put("EngineOilFilter", "R");
        values1.put("AutoTensioner", "");
        values1.put("Coolat", "");
        values1.put("AirFilter", "");
        values1.put("FuelFilterBos","");
        values1.put("FuelFilterSog", "");
        values1.put("TransAxleOil","");
        values1.put("RearAxleOil", "R\n");
        values1.put("PowerTrans", "R\n");
        values1.put("BrakeClutchFluid","");
        values1.put("ParticleFilter", "");
        
		values2.put("ServiceNo", 2);
		values2.put("Kms", 10000);
		values2.put("Parts", "");
        values2.put("EnginOil", "");
        values2.put("EngineOilFilter", "");
        values2.put("AutoTensioner", "");
        values2.put("Coolat", "");
        values2.put("AirFilter", "");
        values2.put("FuelFilterBos","");
        values2.put("FuelFilterSog", "");
        values2.put("TransAxleOil","");
        values2.put("RearAxleOil", "");
        values2.put("PowerTrans", "");
        values2.put("BrakeClutchFluid","");
        values2.put("ParticleFilter", "C");
        
		values3.put("ServiceNo", 3);
		values3.put("Kms", 20000);
		values3.put("Parts", "");
        values3.put("EnginOil", "R\n");
        values3.put("EngineOilFilter", "R");
        values3.put("AutoTensioner", "");
        values3.put("Coolat", "");
        values3.put("AirFilter", "");
        values3.put("FuelFilterBos", "R");
        values3.put("FuelFilterSog", "");
        values3.put("TransAxleOil", "R\n");
        values3.put("RearAxleOil", "");
        values3.put("PowerTrans", "");
        values3.put("BrakeClutchFluid", "");
        values3.put("ParticleFilter", "C"); 
	
	    values4.put("ServiceNo", 4);
		values4.put("Kms", 30000);
		values4.put("Parts", "");
        values4.put("EnginOil", "");
        values4.put("EngineOilFilter", "");
        values4.put("AutoTensioner", "");
        values4.put("Coolat", "");
        values4.put("AirFilter", "");
        values4.put("FuelFilterBos","");
        values4.put("FuelFilterSog", "R");
        values4.put("TransAxleOil","");
        values4.put("RearAxleOil", "");
        values4.put("PowerTrans", "");
        values4.put("BrakeClutchFluid","");
        values4.put("ParticleFilter", "C");  
	       
	   
	    values5.put("ServiceNo", 5);
		values5.put("Kms", 40000);
		values5.put("Parts", "");
        values5.put("EnginOil", "R\n");
        values5.put("EngineOilFilter", "R");
        values5.put("AutoTensioner", "");
        values5.put("Coolat", "");
        values5.put("AirFilter", "R");
        values5.put("FuelFilterBos", "R");
        values5.put("FuelFilterSog", "");
        values5.put("TransAxleOil", "");
        values5.put("RearAxleOil", "");
        values5.put("PowerTrans", "");
        values5.put("BrakeClutchFluid", "R\n");
        values5.put("ParticleFilter", "C");    
	       
	     
	    values6.put("ServiceNo", 6);
		values6.put("Kms", 50000);
		values6.put("Parts", "");
        values6.put("EnginOil", "");
        values6.put("EngineOilFilter", "");
        values6.put("AutoTensioner", "");
        values6.put("Coolat", "");
        values6.put("AirFilter", "");
        values6.put("FuelFilterBos", "");
        values6.put("FuelFilterSog", "");
        values6.put("TransAxleOil", "");
        values6.put("RearAxleOil", "R\n");
        values6.put("PowerTrans", "R\n");
        values6.put("BrakeClutchFluid", "");
        values6.put("ParticleFilter", "C"); 
        
	 
	    values7.put("ServiceNo", 7);
		values7.put("Kms", 60000);
		values7.put("Parts", "");
        values7.put("EnginOil", "R\n");
        values7.put("EngineOilFilter", "R");
        values7.put("AutoTensioner", "");
        values7.put("Coolat", "");
        values7.put("AirFilter", "");
        values7.put("FuelFilterBos", "R");
        values7.put("FuelFilterSog", "R");
        values7.put("TransAxleOil", "");
        values7.put("RearAxleOil", "");
        values7.put("PowerTrans", "");
        values7.put("BrakeClutchFluid", "");
        values7.put("ParticleFilter", "C");    
	 

	    
	    values8.put("ServiceNo", 8);
		values8.put("Kms", 70000);
		values8.put("Parts", "");
        values8.put("EnginOil", "");
        values8.put("EngineOilFilter", "");
        values8.put("AutoTensioner", "");
        values8.put("Coolat", "");
        values8.put("AirFilter", "");
        values8.put("FuelFilterBos","");
        values8.put("FuelFilterSog", "");
        values8.put("TransAxleOil","");
        values8.put("RearAxleOil", "");
        values8.put("PowerTrans", "");
        values8.put("BrakeClutchFluid","");
        values8.put("ParticleFilter", "C"); 

	    values9.put("ServiceNo", 9);
		values9.put("Kms", 80000);
		values9.put("Parts", "");
        values9.put("EnginOil", "R\n");
        values9.put("EngineOilFilter", "R");
        values9.put("AutoTensioner", "");
        values9.put("Coolat", "R\n");
        values9.put("AirFilter", "R");
        values9.put("FuelFilterBos", "R");
        values9.put("FuelFilterSog", "");
        values9.put("TransAxleOil", "");
        values9.put("RearAxleOil", "");
        values9.put("PowerTrans", "");
        values9.put("BrakeClutchFluid", "R\n");
        values9.put("ParticleFilter", "C");      

	   
	    values10.put("ServiceNo", 10);
		values10.put("Kms", 90000);
		values10.put("Parts", "");
        values10.put("EnginOil", "");
        values10.put("EngineOilFilter", "");
        values10.put("AutoTensioner", "");
        values10.put("Coolat", "");
        values10.put("AirFilter", "");
        values10.put("FuelFilterBos", "");
        values10.put("FuelFilterSog", "R");
        values10.put("TransAxleOil", "");
        values10.put("RearAxleOil", "");
        values10.put("PowerTrans", "");
        values10.put("BrakeClutchFluid", "");
        values10.put("ParticleFilter", "C"); 
	  
	    values11.put("ServiceNo", 11);
		values11.put("Kms", 100000);
		values11.put("Parts", "");
        values11.put("EnginOil", "R\n");
        values11.put("EngineOilFilter", "R");
        values11.put("AutoTensioner", "R");
        values11.put("Coolat", "");
        values11.put("AirFilter", "");
        values11.put("FuelFilterBos","R");
        values11.put("FuelFilterSog", "");
        values11.put("TransAxleOil","R\n");
        values11.put("RearAxleOil", "R\n");
        values11.put("PowerTrans", "R\n");
        values11.put("BrakeClutchFluid","");
        values11.put("ParticleFilter", "C"); 
		
	    
	    // insert reports a failure such as a duplicate ServiceNo by returning -1 rather than
	    // throwing, so rows already present stay as they are and the later inserts still run.
	    myDataBase.insert("tblMaintenance", null, values1);	
	    myDataBase.insert("tblMaintenance", null, values2);			
	    myDataBase.insert("tblMaintenance", null, values3);	
	    myDataBase.insert("tblMaintenance", null, values4);	
	    myDataBase.insert("tblMaintenance", null, values5);	    
	    myDataBase.insert("tblMaintenance", null, values6);	
	    myDataBase.insert("tblMaintenance", null, values7);			
	    myDataBase.insert("tblMaintenance", null, values8);	
	    myDataBase.insert("tblMaintenance", null, values9);	
	    myDataBase.insert("tblMaintenance", null, values10);	
	    Long result11 = myDataBase.insert("tblMaintenance", null, values11);	
	   
		if (result11 != -1)
		{
			myDataBase.close();
		}
		else
		{
			myDataBase.close();
		}
	}
	
	/**
	 * Resets mYear, mMonth and mDay to today and initialises a DatePicker created in code rather
	 * than taken from the layout.
	 */
	public void setCurrentDateOnView() 
	{ 
		StringBuilder tvDisplayDate = new StringBuilder();
		date=new DatePicker(this);
		
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		tvDisplayDate.append(mMonth + 1).append("-").append(mDay).append("-").append(mYear).append(" ");

		// set current date into datepicker
		date.init(mYear, mMonth, mDay, null);
	}
	
	/**
	 * Trims every text value and upper-cases model and variant, so " xuv500 " is stored as
	 * "XUV500" and "OLD W6" as given.
	 */
	public String registerVehicle(String 	Model,String Variant,String VIN,String Currentkms,String RegNo,String Country,String ServiceAdvisorNo,
			String PUCExpiry,String InsuranceExpiry,Boolean chkPUC,Boolean chkInsurance)
	{
		String strMsg="";
		ContentValues values = new ContentValues();
		values.put("Model",Model.trim().toUpperCase());
		values.put("Variant",Variant.trim().toUpperCase());
		Log.i("Variant db","issssssssss"+Variant);
		values.put("VIN",VIN.trim());
		values.put("Currentkms",Currentkms.trim());
		values.put("RegNo",RegNo.trim());
		values.put("Country",Country.trim());
		values.put("ServiceAdvisorNo",ServiceAdvisorNo.trim());
		values.put("PUCExpiry",PUCExpiry.trim());
		values.put("InsuranceExpiry",InsuranceExpiry.trim());
		values.put("chkPUC",chkPUC);
		values.put("chkInsurance",chkInsurance);
		// NextServiceDate and NextServiceKM start as an empty string and zero.
		values.put("NextServiceDate","");
		values.put("NextServiceKM",0);
		String myPath = DB_PATH + DB_NAME;

		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		// Model is the primary key and the model spinner offers one model, so the table holds one
		// row; a second insert with that model returns -1 and the method answers "fail".
		String strRegQry = "create table if not exists tblCustomerRegistration(Model Text,Variant Text,VIN Text,Currentkms Text,RegNo Text,Country Text,ServiceAdvisorNo Number,PUCExpiry Text,InsuranceExpiry Text,NextServiceDate Text,NextServiceKM Number,chkPUC Boolean,chkInsurance Boolean,PRIMARY KEY (Model))";
		myDataBase.execSQL(strRegQry);
		// insert returns the new row id, or -1 when the row could not be written.
		Long result = myDataBase.insert("tblCustomerRegistration", null, values);	
		if (result != -1)
		{
			strMsg="success";
			myDataBase.close();
		}
		else
		{
			strMsg="fail";
			myDataBase.close();
		}
		return strMsg;
	}

	/**
	 * Shows a modal dialog with two image buttons; the one pressed stores the spinner text
	 * prefixed by "OLD " or "NEW ", so "W6" becomes "NEW W6", and closes the dialog.
	 */
	public void variantOldNew(final String variant)
	{
		// Reloading the layout on each call gives fresh buttons, so listeners set by an earlier
		// call are not reused.
		variantType.setContentView(R.layout.variantdialog);
	
		// With back and touches outside both ignored, one of the two buttons must be pressed to
		// leave the dialog.
		variantType.setCancelable(false);
		
		ImageButton oldV=(ImageButton)variantType.findViewById(R.id.oldvariant);
		ImageButton newV=(ImageButton)variantType.findViewById(R.id.newvariant);
		
		oldV.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				strSpnVariantSelectedItem="OLD "+variant;
				variantType.dismiss();
			}
		});
		
		newV.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				strSpnVariantSelectedItem="NEW "+variant;
				variantType.dismiss();
			}
		});
		
		variantType.setCanceledOnTouchOutside(false);
		variantType.show();
	}
	
}
