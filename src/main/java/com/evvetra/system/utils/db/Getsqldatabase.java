/*
 * Opens a read-write SQLite database at ai_database/ai.db under external storage. If the file is
 * absent, it first creates the folder and copies the bundled raw resource into place. The
 * constructor fixes both paths and keeps the Context that opensqlDatabase needs to reach
 * resources. Callers own the returned database and must close it.
 */
package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.evvetra.system.app.activity.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Getsqldatabase {
	private String sdpath;
	private String filename; 
	private Context context;
	 
	public Getsqldatabase(Context context){
		this.sdpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/ai_database";
		this.filename="ai.db";
		this.context=context;
		 
	}
 	public SQLiteDatabase opensqlDatabase(){ 
		File databasefile=new File(sdpath);
		if(!databasefile.exists()){  
		    // mkdir creates only this one level, so the external storage root must already exist.
		    databasefile.mkdir(); 
		}
		String dbfile =sdpath+"/"+filename;
		databasefile = new File(dbfile);
		// Copy the bundled database from raw resources on first use
		if (!databasefile.exists()){  
	        InputStream is = null;
	        FileOutputStream fos = null;
	        try {
				is = context.getResources().openRawResource(R.raw.ai);
				fos = new FileOutputStream(dbfile);
                byte[] buffer = new byte[8192];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; 8192-byte chunks keep
                // memory use flat whatever the file size.
                while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
			} catch (Exception e) {
				e.printStackTrace();
				closeQuietly(fos);
				// Remove any partial copy so the next call copies again.
				databasefile.delete();
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
			}  
		}	 
		// OPEN_READWRITE does not create a missing file, so if the copy failed and the file was
		// deleted, this open throws.
		return SQLiteDatabase.openDatabase(databasefile.getPath(), null,SQLiteDatabase.OPEN_READWRITE);  
	}

	/**
	 * Swallows IOException from close so that cleanup in catch and finally cannot hide the earlier
	 * error.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
