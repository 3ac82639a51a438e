/*
 * Shows the home menu screen of a vehicle companion app: five image tiles that each open a feature
 * screen, plus an options menu. On creation it writes default rows into a local SQLite file, first
 * a customer registration row and then a fixed service schedule, then reads the registered variant
 * back and appends it to the header text. Each database helper opens its own read-write connection
 * on the shared myDataBase field and closes it before returning, so the steps run one after
 * another and none reuses another's handle. A screen wake lock is held while the screen is in the
 * foreground, and child screens' result codes are passed down so that a chain of screens can close
 * together.
 */
package com.obnotec.xuv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class XUVOptions extends Activity {
	/**
	 * Static, so it is shared by every instance; it starts at 0 and becomes 1111 once the settings
	 * item is chosen, and from then on every later child launch from any instance also uses 1111.
	 */
	private static int requestCode = 0;
	private ImageView ivCluster = null;
	private ImageView ivFuel = null;
	private ImageView ivServiceMaintenance = null;
	private ImageView ivContact = null;
	private ImageView ivNotifications = null;
	private ImageView ivMahindra = null;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so each release follows
	 * one earlier acquire.
	 */
	private PowerManager.WakeLock wl = null;
	/**
	 * Display size minus a 50-pixel margin, used as the base for the tile and divider sizes.
	 */
	private int width = 0;
	private int height = 0;

	// for data base variables
	private static String DB_PATH = "/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME = "XUV500.db";
	private SQLiteDatabase myDataBase;
	Cursor cursor;
	View viewHorizontalLine1, viewHorizontalLine2;
	String strMsg, strCustomerVariant;
	/**
	 * The two check flags stay false here and are written as the flags of the default registration
	 * row; splashFlag comes from the launch intent.
	 */
	boolean chkPUC = false, chkInsurance = false, splashFlag,statusFlag;
	private TextView txtHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuvoptions);
		SharedPreferences getPrefs = getSharedPreferences("PREFERENCE",
				Context.MODE_PRIVATE);
		// The preference defaults to true when the key is absent, so the register prompt below can
		// show until false is stored under that key.
		boolean firstrun = getPrefs.getBoolean("firstrun", true);
		Log.i("Boolean Value", "issssssss" + firstrun);

		// Without extras, splashFlag keeps its default of false, so the prompt shows only when the
		// launcher passed Splash as true.
		if (getIntent().getExtras() != null) {

			splashFlag = getIntent().getExtras().getBoolean("Splash");

		}

		// Must run before the query below because it creates tblCustomerRegistration. If a row
		// with the same model key is already stored, the insert is rejected, the method returns
		// fail and the stored row stays as it was.
		strMsg = registerVehicle("XUV500", "NEW W8", "", "", "", "India", "",
				"", "", chkPUC, chkInsurance);

		// Seeds the maintenance schedule; on later launches the same ServiceNo keys already exist,
		// so those inserts are refused and the table keeps its first contents.
		createTableMain();

		if (splashFlag && firstrun) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					XUVOptions.this);

			alertDialogBuilder.setMessage("Do you want to register");
			// Not cancelable, so the user has to pick one of the two buttons.
			alertDialogBuilder.setCancelable(false);

			alertDialogBuilder.setPositiveButton("Now",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

							Intent positveActivity = new Intent(
									XUVOptions.this,
									XUVAppRegistrationActivity.class);
							// Opens registration on top of this screen without finishing it, so
							// going back returns here.
							startActivity(positveActivity);
						}
					});

			alertDialogBuilder.setNegativeButton("Later",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}

		try {
			// A fresh connection is opened because both helpers above closed theirs.
			String myPath = DB_PATH + DB_NAME;
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			String sql = "select Variant from tblCustomerRegistration";
			cursor = myDataBase.rawQuery(sql, null);

			if (cursor != null) {
				// Every row is visited, so the variant shown is the one from the last row the
				// cursor returns.
				while (cursor.moveToNext()) {
					strCustomerVariant = cursor.getString(0);
					Log.i("Variant", "issssssssss" + strCustomerVariant);
				}
				cursor.close();
			} else {
				// Used only when no cursor came back; an empty result leaves the field unchanged.
				strCustomerVariant = "NEW W8";
			}
		} catch (Exception e) {
			// keep whatever variant was read so far
		} finally {

			myDataBase.close();

		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on at full brightness while it is held; here it is only
		// created, and holding starts in onResume.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth() - 50;
		height = display.getHeight() - 50;

		// Tiles are a quarter of the reduced width and a fifth of the reduced height. For a 480 by
		// 800 display, width is 430 and height is 750, so tiles are 107 by 150 after integer
		// division, dividers are 430 by 1, and the banner is 480 wide by 750 / 10 - 5 = 70 high.
		LayoutParams layoutParams = new LayoutParams(width / 4, height / 5);
		LayoutParams HoriLineLayoutParams = new LayoutParams(width, 1);
		LayoutParams layoutParamsforMahindra = new LayoutParams(
				display.getWidth(), height / 10 - 5);

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		Log.i("Variant settext", "issssssssss" + strCustomerVariant);
		// Appends the variant to whatever text the layout already gives the header.
		txtHeader.setText(txtHeader.getText().toString() + strCustomerVariant);

		ivCluster = (ImageView) findViewById(R.id.cluster);
		ivFuel = (ImageView) findViewById(R.id.fuel);
		ivContact = (ImageView) findViewById(R.id.contactUs);
		ivServiceMaintenance = (ImageView) findViewById(R.id.servicerecords);
		ivNotifications = (ImageView) findViewById(R.id.notifications);
		ivMahindra = (ImageView) findViewById(R.id.imageView1);

		ivCluster.setLayoutParams(layoutParams);
		ivFuel.setLayoutParams(layoutParams);
		ivServiceMaintenance.setLayoutParams(layoutParams);
		ivContact.setLayoutParams(layoutParams);
		ivNotifications.setLayoutParams(layoutParams);
		ivMahindra.setLayoutParams(layoutParamsforMahindra);
		viewHorizontalLine1 = findViewById(R.id.view2);
		viewHorizontalLine1.setLayoutParams(HoriLineLayoutParams);
		viewHorizontalLine2 = findViewById(R.id.view3);
		viewHorizontalLine2.setLayoutParams(HoriLineLayoutParams);

		// Each tile starts its screen for a result, so onActivityResult below receives the child's
		// result code.
		ivCluster.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XUVOptions.this,
						ClusterActivity.class);
				startActivityForResult(intent, requestCode);
			}

		});

		ivFuel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XUVOptions.this, FuelActivity.class);
				startActivityForResult(intent, requestCode);
			}

		});

		ivServiceMaintenance.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						XUVOptions.this,
						ServiceRecordButtonsActivity.class);
				startActivityForResult(intent, requestCode);
			}

		});
		ivNotifications.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XUVOptions.this,
						NotificationActivity.class);
				// Tells the notification screen which screen launched it.
				intent.putExtra("Receiver", "XUVOptions");

				startActivityForResult(intent, requestCode);
			}

		});

		ivContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(XUVOptions.this, ContactActivity.class);
				startActivityForResult(intent, requestCode);

			}

		});
	}
	
	/**
	 * Creates tblMaintenance if needed and inserts eleven scheduled services, numbered 1 to 11:
	 * the first at 5000 km, then every 10000 km from 10000 to 100000. ServiceNo is the primary
	 * key, so on a database that already holds these rows each insert returns -1 and no row is
	 * duplicated.
	 */
	private void createTableMain() {

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

		// Column names here must match the keys put into the ContentValues below, spelling
		// included, or the insert for that row fails.
		String strRegQry = "create table if not exists tblMaintenance"
				+ "(ServiceNo Number,Kms Number,Parts Text,EnginOil Text,"
				+ "EngineOilFilter Text,AutoTensioner Text,Coolat Text,AirFilter Text,"
				+ "FuelFilterBos Text,FuelFilterSog Text,TransAxleOil Text,RearAxleOil Text,PowerTrans Text,"
				+ "BrakeClutchFluid Text,ParticleFilter Text,PRIMARY KEY (ServiceNO))";

		myDataBase.execSQL(strRegQry);

		ContentValues values1 = new ContentValues();
		ContentValues values2 = new ContentValues();
		ContentValues values3 = new ContentValues();
		ContentValues values4 = new ContentValues();
		ContentValues values5 = new ContentValues();
		ContentValues values6 = new ContentValues();
		ContentValues values7 = new ContentValues();
		ContentValues values8 = new ContentValues();
		ContentValues values9 = new ContentValues();
		ContentValues values10 = new ContentValues();
		ContentValues values11 = new ContentValues();

		// Each part cell holds either an empty string or a one-letter marker, some followed by a
		// newline, and is stored exactly as written.
		values1.put("ServiceNo", 1);
		values1.put("Kms", 5000);
		values1.put("Parts", "");
		values1.put("EnginOil", "R\n");
		values1.put("EngineOilFilter", "R");
		values1.put("AutoTensioner", "");
		values1.put("Coolat", "");
		values1.put("AirFilter", "");
		values1.put("FuelFilterBos", "");
		values1.put("FuelFilterSog", "");
		values1.put("TransAxleOil", "");
		values1.put("RearAxleOil", "R\n");
		values1.put("PowerTrans", "R\n");
		values1.put("BrakeClutchFluid", "");
		values1.put("ParticleFilter", "");

		values2.put("ServiceNo", 2);
		values2.put("Kms", 10000);
		values2.put("Parts", "");
		values2.put("EnginOil", "");
		values2.put("EngineOilFilter", "");
		values2.put("AutoTensioner", "");
		values2.put("Coolat", "");
		values2.put("AirFilter", "");
		values2.put("FuelFilterBos", "");
		values2.put("FuelFilterSog", "");
		values2.put("TransAxleOil", "");
		values2.put("RearAxleOil", "");
		values2.put("PowerTrans", "");
		values2.put("BrakeClutchFluid", "");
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
		values4.put("FuelFilterBos", "");
		values4.put("FuelFilterSog", "R");
		values4.put("TransAxleOil", "");
		values4.put("RearAxleOil", "");
		values4.put("PowerTrans", "");
		values4.put("BrakeClutchFluid", "");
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
		values8.put("FuelFilterBos", "");
		values8.put("FuelFilterSog", "");
		values8.put("TransAxleOil", "");
		values8.put("RearAxleOil", "");
		values8.put("PowerTrans", "");
		values8.put("BrakeClutchFluid", "");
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
		values11.put("FuelFilterBos", "R");
		values11.put("FuelFilterSog", "");
		values11.put("TransAxleOil", "R\n");
		values11.put("RearAxleOil", "R\n");
		values11.put("PowerTrans", "R\n");
		values11.put("BrakeClutchFluid", "");
		values11.put("ParticleFilter", "C");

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
		// Only the last insert's result is kept, and both branches close the connection, so the
		// outcome does not change what follows.
		long result = myDataBase.insert("tblMaintenance", null, values11);

		if (result != -1) {
			myDataBase.close();
		} else {
			myDataBase.close();
		}
	}

	/**
	 * Builds one registration row from the arguments and inserts it into tblCustomerRegistration,
	 * creating the table first if needed. Every string argument is trimmed, so none may be null,
	 * and Model and Variant are also upper-cased. Returns success when the insert yields a row id,
	 * and fail when it returns -1, for example when a row with the same Model already exists,
	 * since Model is the primary key.
	 */
	public String registerVehicle(String Model, String Variant, String VIN,
			String Currentkms, String RegNo, String Country,
			String ServiceAdvisorNo, String PUCExpiry, String InsuranceExpiry,
			Boolean chkPUC, Boolean chkInsurance) {
		ContentValues values = new ContentValues();
		values.put("Model", Model.trim().toUpperCase());
		values.put("Variant", Variant.trim().toUpperCase());
		values.put("VIN", VIN.trim());
		values.put("Currentkms", Currentkms.trim());
		values.put("RegNo", RegNo.trim());
		values.put("Country", Country.trim());
		values.put("ServiceAdvisorNo", ServiceAdvisorNo.trim());
		values.put("PUCExpiry", PUCExpiry.trim());
		values.put("InsuranceExpiry", InsuranceExpiry.trim());
		values.put("chkPUC", chkPUC);
		values.put("chkInsurance", chkInsurance);

		// A new registration starts with an empty next-service date and a next-service distance of
		// zero.
		values.put("NextServiceDate", "");
		values.put("NextServiceKM", 0);
		String strRegQry;

		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

		strRegQry = "create table if not exists tblCustomerRegistration"
				+ "(Model Text,Variant Text,VIN Text,Currentkms Text,RegNo Text,"
				+ "Country Text,ServiceAdvisorNo Number,PUCExpiry Text,InsuranceExpiry Text,NextServiceDate Text,"
				+ "NextServiceKM Number,chkPUC Boolean,chkInsurance Boolean,PRIMARY KEY (Model))";

		myDataBase.execSQL(strRegQry);

		String strMsg;
		// The boxed Long holds the new row id; the comparison with -1 below unboxes it.
		Long result = myDataBase.insert("tblCustomerRegistration", null,
				values);

		if (result != -1) {
			strMsg = "success";
			myDataBase.close();
		} else {
			strMsg = "fail";
			myDataBase.close();
		}

		return strMsg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the hold taken in onResume, pairing one release with each acquire across the
		// lifecycle.
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wl.acquire();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including ids not matched below.
		switch (item.getItemId()) {
		case R.id.item1:
			Intent intent1 = new Intent(this, AboutActivity.class);
			startActivityForResult(intent1, requestCode);
			break;

		case R.id.item2:
			// Sends the user to the home screen and then finishes this screen, the same path the
			// back key takes.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;

		case R.id.item3:
			Intent intent3 = new Intent(this, SettingActivity.class);
			// Sets the shared static code before launching; it stays 1111 for later launches from
			// the tiles and menu too.
			requestCode = 1111;
			startActivityForResult(intent3, requestCode);
			break;

		}
		return true;
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {

		// The child's result code is passed on as this screen's own result. A child returning 2222
		// also closes this screen, so a close can travel down the chain. RESULT_CANCELED does nothing.
		setResult(resCode);

		if (resCode == RESULT_CANCELED) {
		} else if (resCode == 2222) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back does not simply close this screen: it first brings up the home screen, then
		// finishes, and the event is still passed on to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
