/*
 * Data-access methods for tbl_info_tx rows stored in ai.db, inside the directory returned by
 * FileUtils.getAPPdataDir. Every public method calls opensqlDatabase, which creates the directory
 * and copies the bundled raw resource on first use, then opens the file read-write. Each method
 * runs one statement and closes the database before it returns, so no connection is held between
 * calls. Rows map to and from Tbl_info_tx; find fills only id, name and uploadStatus, while
 * findAll fills most columns.
 */
package com.evvetra.system.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvetra.system.app.activity.R;
import com.evvetra.system.entity.Tbl_info_tx;

import edan.common.utility.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SQLiteDAOImpl { 
	private String sdpath;
	private String filename; 
	private Context context;
  
	public SQLiteDAOImpl(Context context){
		this.filename="ai.db";
		this.context=context;
		  
	}
  
 	public SQLiteDatabase opensqlDatabase(){ 
 		// The directory is resolved on every open, so sdpath holds whatever FileUtils returns at
 		// that moment.
 		sdpath= FileUtils.getAPPdataDir();
		File databasefile=new File(sdpath);
		if(!databasefile.exists()){  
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
                while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
			} catch (Exception e) {
				e.printStackTrace();
				try { if (fos != null) fos.close(); } catch (Exception ignored) {}
				try { if (is != null) is.close(); } catch (Exception ignored) {}
				// Deleting the partial file makes the next open retry the copy instead of opening
				// a truncated database.
				databasefile.delete();
			}    
		} 
		
		return SQLiteDatabase.openDatabase(databasefile.getPath(), null,SQLiteDatabase.OPEN_READWRITE);  
	}
 	
    public void save(Tbl_info_tx tbl) {
        SQLiteDatabase database = this.opensqlDatabase(); 
        // The ten values are bound by position, so the column list and the Object array must stay
        // in the same order; id is not supplied.
        database.execSQL("insert into tbl_info_tx (name,name1,ua,afm,monicount,uid,starttime,endtime,longtime,uploadStatus)" +
                " values(?,?,?,?,?,?,?,?,?,?)", 
                new Object[]{tbl.getName(),tbl.getName1(),tbl.getUa(),tbl.getAfm(),
                tbl.getMonicount(),tbl.getUid(),tbl.getStarttime(),tbl.getEndtime(),tbl.getLongtime(),tbl.getUploadStatus()});
        database.close();
    }
    
    public void delete(Integer id) {
        SQLiteDatabase database = this.opensqlDatabase();
        // A null id throws NullPointerException from toString.
        database.execSQL("delete from tbl_info_tx where id=?", new Object[]{id.toString()});
        database.close();
    }
 

    public void update(Tbl_info_tx tbl) {
        SQLiteDatabase database = this.opensqlDatabase();
        // Changes only uploadStatus on the row chosen by tbl.getId(); every other field of tbl is
        // ignored.
        database.execSQL("update tbl_info_tx set uploadStatus=? where id=?", 
        			  new Object[]{tbl.getUploadStatus(), tbl.getId()});
        database.close();
    } 

    
    public Tbl_info_tx find(Integer id) {
    	 SQLiteDatabase database = this.opensqlDatabase();
         Cursor cursor = database.rawQuery("select * from tbl_info_tx where id=?", new String[]{id.toString()});
         Tbl_info_tx tbl = null;
         // Returns null when no row matches; with a match, only the first row is read.
         if(cursor.moveToFirst()){
        	 tbl=new  Tbl_info_tx();
        	 tbl.setId(cursor.getInt(cursor.getColumnIndex("id"))); 
        	 tbl.setName((cursor.getString(cursor.getColumnIndex("name"))));
        	 tbl.setUploadStatus(cursor.getString(cursor.getColumnIndex("uploadStatus"))); 
         }
         cursor.close();
         database.close();
         return tbl;
    }
 
    public List<Tbl_info_tx> findAll(String status,String uid) {
    	List<Tbl_info_tx> list=new ArrayList<Tbl_info_tx>();
        SQLiteDatabase database = this.opensqlDatabase();
            // status is put into the SQL text rather than bound, so it must already be a valid
            // SQLite literal; for example, 1 yields uploadStatus = 1. uid is bound as a parameter,
            // and String.valueOf turns a null uid into the text null.
            Cursor cursor = database.rawQuery("select * from tbl_info_tx where uploadStatus = " + status
           		 +" and uid= ? order by starttime desc", new String[]{String.valueOf(uid)});
         
            // Rows arrive newest starttime first; endtime and uid are not read back into the
            // entity.
            while (cursor.moveToNext()) {
            	Tbl_info_tx tbl=new  Tbl_info_tx();
            	tbl.setId(cursor.getInt(cursor.getColumnIndex("id")));
            	tbl.setStarttime(cursor.getString(cursor.getColumnIndex("starttime")));
            	tbl.setName(cursor.getString(cursor.getColumnIndex("name")));
            	tbl.setName1(cursor.getString(cursor.getColumnIndex("name1")));
            	tbl.setUa(cursor.getString(cursor.getColumnIndex("ua")));
            	tbl.setAfm(cursor.getString(cursor.getColumnIndex("afm")));
            	tbl.setMonicount(cursor.getString(cursor.getColumnIndex("monicount")));
            	tbl.setLongtime(cursor.getString(cursor.getColumnIndex("longtime")));
            	tbl.setUploadStatus(cursor.getString(cursor.getColumnIndex("uploadStatus")));
	           	list.add(tbl);
            } 
        cursor.close();
        database.close();
        
    return list;
    }
    
    

    public long getCount() {
        SQLiteDatabase database = this.opensqlDatabase();
        Cursor cursor = database.rawQuery("select count(*) from tbl_info_tx ", null);
        
        // count(*) always yields exactly one row, so moveToFirst needs no check; an empty table
        // gives 0.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        database.close();
        return count;
    } 
     
}
