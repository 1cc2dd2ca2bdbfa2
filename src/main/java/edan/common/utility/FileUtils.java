/*
 * Builds the app's storage paths and creates them. It uses the app-specific files directory, which
 * is on external storage unless that storage is unmounted and removable. Each getter appends a
 * fixed subdirectory and calls mkdirs when it is absent, so callers can write straight away. Most
 * subdirectories sit under the FTS-6 root from getSmartFHRRoot; the record and image paths hang
 * off the files directory directly.
 */
package edan.common.utility;

import android.os.Environment;
import android.text.TextUtils;

import com.evvetra.system.BaseDoctorAplication;

import edan.common.FunHelper;

import java.io.File;
import java.io.IOException;

/** 文件目录操作工具类 */
public class FileUtils {
	public static final String SMART_DIR = "FTS-6"; // 存储路径常量
	public static final String TRC_DIR = "trc"; // 存储路径常量
	public static final String DOC_TRC_DIR = "DOC_TRC"; // 存储路径常量
	public static final String HISTORY_DIR = "history"; // 存储路径常量
	public static final String TMP_RECORD_DIR = "tmp_record";// 存储路径常量

	/** APP数据存储目录 */
	public static String getSmartFHRRoot() {
		String dir = getAPPdataDir();
		// With no files directory available the cache directory is used instead, whose contents
		// the system may clear when space is low.
		if (TextUtils.isEmpty(dir)) {
			dir = getCacheDir();
		}
		
		dir += File.separator + SMART_DIR;
		File file = new File(dir);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		
		return dir;
	}
	
	public static File getRecordFileDir(){
		String file=getAPPdataDir()+File.separator+ "luckcomedata";
		File f=new File(file);
		if (!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return f;
	}
	/** 内置存储空间（无SDCard内置、有SDCard挂载到外挂存储）缓存目录 */
	public static String getCacheDir() {
		File cacheDir;
		boolean isExternalMounted = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		// Internal storage is chosen only when external storage is unmounted and removable. A
		// mounted card, or non-removable emulated storage, leads to the external directory, which
		// Android may still return as null.
		if (!isExternalMounted && Environment.isExternalStorageRemovable()) {
			// 内置存储空间、无SDCard。
			cacheDir = BaseDoctorAplication.getContext().getCacheDir();
		} else {
			// 内置存储空间、有SDCard挂载到外挂存储。
			cacheDir = BaseDoctorAplication.getContext().getExternalCacheDir();
		}
		
		if(cacheDir != null) {
			return cacheDir.getPath();
		}
		return null;
	}	

	/** 内置存储空间（无SDCard内置、有SDCard挂载到外挂存储）存储目录 */
	public static String getAPPdataDir() {
		File file;
		boolean isExternalMounted = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState());
		if (!isExternalMounted && Environment.isExternalStorageRemovable()) {
			// 内置存储空间、无SDCard。
			file = BaseDoctorAplication.getContext().getFilesDir();
		} else {
			// 内置存储空间、有SDCard挂载到外挂存储。
			file = BaseDoctorAplication.getContext().getExternalFilesDir(null);
		}
		
		if(file != null) {
			return file.getPath();
		}
		return null;
	}

	/** 医生端根目录 */
	public static String getTrcDir() {
		String dir = getSmartFHRRoot() + File.separator + DOC_TRC_DIR;
		File file = new File(dir);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return dir;
	}

	public static String getPregTrcDir() {
		String dir = getSmartFHRRoot() + File.separator + TRC_DIR;
		File file = new File(dir);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return dir;
	}
	
	public static String getTrcCachePath(String recordId) {
		// For example recordId "42" gives <root>/FTS-6/trc/42.trc; the file itself is not created
		// here.
		return getPregTrcDir() + File.separator + recordId + ".trc";
	}

	/** 历史分析根目录 */
	public static String getHistoryDir() {
		String dir = getSmartFHRRoot() + File.separator + HISTORY_DIR;
		File file = new File(dir);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		// Returns the history.txt file path, not the directory, and creates the file empty on
		// first call; an IOException is only logged.
		String result = dir + File.separator + "history.txt";
		File hisFile = new File(result);
		if (!hisFile.exists()) {
			try {
				hisFile.createNewFile();
			} catch (IOException e) {
				FunHelper.PrintException(e, "FileUtils");
			}
		}
		return result;
	}

	/** 缓存信号根目录 */
	public static String getTmpRecordDir() {
		String dir = getSmartFHRRoot() + File.separator + TMP_RECORD_DIR;
		File file = new File(dir);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		return dir;
	}

	public static String getTmpRecord(String name) {
		String fileName = getTmpRecordDir() + File.separator + name;
		File recordFile = new File(fileName);
		// Existing files are left as they are, so earlier content stays.
		if (!recordFile.exists()) {
			try {
				recordFile.createNewFile();
			} catch (IOException e) {
				FunHelper.PrintException(e, "FileUtils");
			}
		}
		return fileName;
	}

	/** 返回图片存储路径 */
	public static String getPath() {
		// The trailing slash lets callers append a file name directly; mkdirs returns false when
		// the directory already exists.
		String dir = getAPPdataDir() + "/imageCache/";
		if(new File(dir).mkdirs()){
			
		}
		return dir;
	}
}
