/*
 * Restores the app database by copying a file from the root of external storage, byte for byte,
 * over the database file at the fixed private path, then reports the outcome in a short toast.
 * isExternalStorageReadable lets a caller check the storage state first, because importFun does
 * not check it. The context kept by the constructor is used only for that toast.
 */
package com.obnotec.xuv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Restores the database from the backup file XUV500.db at the top of the SD card.
 */
public class DatabaseAssistant {
	private static String DB_PATH="/data/data/com.obnotec.xuv/databases/";
	private static String DB_NAME="XUV500.db";
	private Context ctx;

	public DatabaseAssistant(Context ctx, SQLiteDatabase myDataBase)
	{
		this.ctx=ctx;
	}

	public boolean isExternalStorageReadable()
	{
		String state=Environment.getExternalStorageState();
		// Both mounted and mounted read-only count, since a restore only reads from the card.
		return Environment.MEDIA_MOUNTED.equals(state)||Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Copies the backup over the database file and tells the user whether it did.
	 */
	public void importFun()
	{
		// The backup must have the same file name as the database and lie directly in the external
		// storage directory, not in a subfolder.
		File backup=new File(Environment.getExternalStorageDirectory(), DB_NAME);
		String strMsg;
		if(!backup.exists())
		{
			strMsg="No backup found on SD-Card.";
		}
		else
		{
			try
			{
				InputStream in=new FileInputStream(backup);
				OutputStream out=new FileOutputStream(DB_PATH+DB_NAME);
				try
				{
					byte[] buffer=new byte[8192];
					int length;
					// read returns -1 at the end of the file, so the loop stops there; writing
					// only length bytes copies the last, partly filled buffer exactly.
					while((length=in.read(buffer))>0)
					{
						out.write(buffer, 0, length);
					}
				}
				finally
				{
					in.close();
					out.close();
				}
				// Reached only when opening, copying and both closes raised no IOException; any
				// such exception, including one from opening either file, gives the failure
				// message.
				strMsg="Database restored.";
			}
			catch(IOException ex)
			{
				strMsg="Restore failed.";
			}
		}
		Toast.makeText(ctx, strMsg, Toast.LENGTH_SHORT).show();
	}
}
