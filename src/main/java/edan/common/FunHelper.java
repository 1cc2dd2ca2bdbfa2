/*
 * Stateless static helpers shared across the app: hashing, asset settings lookup, text measuring,
 * input validation by regex, logging and a connectivity probe. Two methods flip a dialog's private
 * showing flag by reflection and are meant to be used as a pair around button handling. The
 * gestational-age routine rolls PregSetting's week and day strings forward by the whole days since
 * the stored update date. It then restamps that date with today's midnight.
 */
package edan.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.evvetra.system.BaseDoctorAplication;

import edan.common.cache.PregSetting;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FunHelper {
	/**
	 * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits. A
	 * byte of -1 becomes 255, giving "ff", and 10 becomes "a", padded to "0a". Returns "" if MD5
	 * or UTF-8 is unavailable.
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes("UTF-8"));
			byte b[] = md.digest();
			int i;
			StringBuilder sb = new StringBuilder();
			for (byte value : b) {
				i = value;
				if (i < 0)
					i += 256;
				if (Integer.toHexString(i).length() == 1) {
					sb.append("0").append(Integer.toHexString(i));
				} else {
					sb.append(Integer.toHexString(i));
				}
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Opens and parses the bundled appSettings.properties asset on every call. Returns null for a
	 * missing key or when the asset cannot be read.
	 */
	public static String getProperties(String key) {
		Context context = BaseDoctorAplication.getContext();
		Properties properties = new Properties();
		try (java.io.InputStream in = context.getAssets().open("appSettings.properties")) {
			properties.load(in);
		} catch (IOException e) {
			PrintException(e, "FunHelper");
		}
		return properties.getProperty(key);
	}

	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// top is negative, so descent minus top spans the full glyph height, rounded up plus one
		// pixel. For example, top -11.2 and descent 2.9 give ceil(14.1) + 1 = 16.
		return (int) Math.ceil(fm.descent - fm.top) + 1;
	}

	/**
	 * 显示dialog的方法 <br/>
	 * 在dialog.show()后面调用
	 */
	public static void KeepDialogOn(DialogInterface dialog) {
		// Sets the framework Dialog's private mShowing flag, found on the dialog's direct
		// superclass, to false, so a button press leaves the dialog on screen. Any reflection
		// failure is only logged.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			PrintException(e, "PregInfoListActivity");
		}
	}

	/**
	 * 关闭dialog的方法 <br/>
	 * 先调用，再 dialog.dismiss()
	 */
	public static void DialogOff(DialogInterface dialog) {
		// Sets mShowing back to true so the following dismiss() really closes the dialog. Call it
		// after each KeepDialogOn and before dismissing.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(dialog, true);
		} catch (Exception e) {
			PrintException(e, "PregInfoListActivity");
		}
	}

	/**
	 * 是否是手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean IsPhoneNumber(String phone) {
		// Requires exactly 11 digits: a 1, then 3, 4, 5, 7 or 8, then nine more. 13000000000
		// passes and 12000000000 fails; matches() tests the whole string.
		return !(TextUtils.isEmpty(phone)) && phone.matches("[1][34578]\\d{9}");
	}

	/**
	 * 是否有非法字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean IsContainsIllegalWords(String str) {
		// True if any one of @ " \ = ' % _ ] [ / : * ? < > | appears anywhere in str. str must not
		// be null.
		String regEx = "[@\"\\\\='%_\\]\\[/:*?<>|]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}

	/**
	 * 判断是不是字母或数字
	 * 
	 * @param string
	 * @return
	 */
	public static boolean IsSSIDPswNumber(String string) {
		// One or more ASCII letters or digits and nothing else.
		return !(TextUtils.isEmpty(string)) && string.matches("^[A-Za-z0-9]+$");
	}

	/**
	 * 判断是否含有中文
	 * 
	 * @param str
	 * @return true 带有中文 false 不含中文
	 */
	public static boolean isContainsChinese(String str) {
		// Covers U+4E00 to U+9FA5; a single such character anywhere gives true.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern pat = Pattern.compile(regEx);
		Matcher matcher = pat.matcher(str);
		return matcher.find();
	}

	/**
	 * 检验密码是否符合要求
	 * 
	 * @param psw
	 * @return
	 */
	public static boolean IsCorrectPSW(String psw) {
		// Only the length is checked, so any six characters pass.
		return !TextUtils.isEmpty(psw) && psw.length() == 6;
	}

	/**
	 * Total days = week*7 + day, plus the whole days between the update date's midnight and
	 * today's midnight. For example, week 10 day 3 saved 9 days ago gives 73 + 9 = 82, which is
	 * week 11 day 5. Weeks outside 1 to 50 blank both fields.
	 */
	public static void AutoCalculate(PregSetting pregSetting) {

		String strWeek = pregSetting.getFetusWeek();
		String strDay = pregSetting.getFetusDay();
		String strUpdateDate = pregSetting.getUpdateDate();

		// When week or day is blank nothing is computed and the update date is left unchanged.
		if (strWeek.equals("") || strDay.equals("")) {
			return;
		}

		GregorianCalendar updateDate = getJsonDate(strUpdateDate);
		// Both calendars are cut to local midnight so the difference divides into whole days.
		// Otherwise an earlier clock time today than on the saved day would lose a day.
		updateDate.set(GregorianCalendar.HOUR_OF_DAY, 0);// 注意在这里必须加上这一句，对calendar的时、分、秒清零
		updateDate.set(GregorianCalendar.MINUTE, 0);
		updateDate.set(GregorianCalendar.SECOND, 0);
		updateDate.set(GregorianCalendar.MILLISECOND, 0);

		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(GregorianCalendar.HOUR_OF_DAY, 0);// 注意在这里必须加上这一句，对calendar的时、分、秒清零
		calendar.set(GregorianCalendar.MINUTE, 0);
		calendar.set(GregorianCalendar.SECOND, 0);
		calendar.set(GregorianCalendar.MILLISECOND, 0);

		int lawDay = Integer.parseInt(strWeek)*7
				+ Integer.parseInt(strDay);
		long lDiff = calendar.getTimeInMillis()
				- updateDate.getTimeInMillis();
		// 86400000 ms is one day, and the division truncates toward zero.
		int day = (int)(lawDay + lDiff /86400000);
		int newWeek = day / 7;
		int newDay = day % 7;
		if (newWeek <= 50 && newWeek >= 1) {
			pregSetting.setFetusWeek(String.valueOf(newWeek));
			pregSetting.setFetusDay(String.valueOf(newDay));

		} else {
			pregSetting.setFetusWeek("");
			pregSetting.setFetusDay("");
		}

		// Written in the same "Date(millis+0800)" shape that getJsonDate parses on the next call.
		String strjsonUpdateDate = String.format("%s%s%s", "Date(",String.valueOf(calendar.getTimeInMillis()), "+0800)");
		pregSetting.setUpdateDate(strjsonUpdateDate);
	}
	
	/**
	 * Takes the text between the first "(" and the last "+" as epoch milliseconds, so
	 * "Date(1000+0800)" gives 1000. The suffix is ignored and the calendar uses the device's
	 * default zone. The method throws if the text cannot be split or parsed.
	 */
	private static GregorianCalendar getJsonDate(String sJsonDate) {
		// 把字符串转为日期时间
		int start = sJsonDate.lastIndexOf("+");
		String time = sJsonDate.substring(sJsonDate.indexOf("(") + 1, start);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTimeInMillis(Long.parseLong(time));
		return gc;
	}

	// 将异常信息写入日志
	public static void PrintException(Exception e, String srcString) {
		// Logs the cause's message under the tag srcString. When e has no cause the lookup throws,
		// and only the stack trace is printed.
		try {
			Log.e(srcString, e.getCause().getMessage());
			e.printStackTrace();
		} catch (Exception ex) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs msg at info level under the given tag.
	 */
	public static void PrintException(String msg, String srcString) {
		Log.i(srcString, msg);
	}

	/**
	 * Blocks the calling thread while an external ping runs (three packets, at most 100 seconds).
	 * Returns true only if the ping exits with status 0 and an active network is reported; any
	 * failure to start or wait gives false.
	 */
	public static boolean isNetworkAvaliable() {

		Context context = BaseDoctorAplication.getContext();
		// 得到网络连接信息
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager == null) {
			return false;
		} else {
			boolean quality = false;
			try {
				java.lang.Process p = Runtime.getRuntime()
						.exec("ping -c 3 -w 100 202.108.22.5");
				int status;
				try {
					status = p.waitFor();
				} finally {
					// Releases the child process even when waitFor is interrupted.
					p.destroy();
				}
				if (manager.getActiveNetworkInfo() != null
						&& status == 0) {
					quality = true;
				} else {
					quality = false;
				}
			} catch (Exception e) {
				quality = false;
			}
			return quality;
		}
	}
}
