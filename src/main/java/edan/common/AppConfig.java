/*
 * Keeps the app's cached login, profile and device state between runs. Login and profile fields
 * live in three private SharedPreferences files: "userInfo", "pregSetting" and "doctorSetting".
 * Each init method copies stored values into the object it is given and uses a default for any
 * absent key. Each save method writes the values back with apply(), which stores them
 * asynchronously. History and temporary-record data are instead kept as one-line JSON text in
 * files whose paths come from FileUtils, and IO or JSON errors are logged through
 * FunHelper.PrintException, never rethrown.
 */
package edan.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evvetra.system.BaseDoctorAplication;

import edan.common.cache.DoctorSetting;
import edan.common.cache.History;
import edan.common.cache.PregSetting;
import edan.common.cache.TmpRecord;
import edan.common.cache.UserInfo;
import edan.common.utility.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

	public static String cacheDir = "";

	/**
	 * Fills userInfo from two sources. The server and probe settings come from the bundled
	 * appSettings.properties asset, with one asset parse per key through FunHelper.getProperties.
	 * Login state, the pregnancy flag, phone and pwd come from the "userInfo" preferences.
	 */
	public static void initUserInfo(UserInfo userInfo) 
	{
		userInfo.setServiceUrl(FunHelper.getProperties("serviceUrl"));
		// Boolean.parseBoolean returns false for a null property, so a missing isUpdate or
		// isDemoSave entry reads as false.
		userInfo.setIsUpdate(Boolean.parseBoolean(FunHelper.getProperties("isUpdate")));
		userInfo.setAccessKey(FunHelper.getProperties("accessKey"));
		userInfo.setScrectKey(FunHelper.getProperties("screctKey"));
		userInfo.setBucketName(FunHelper.getProperties("bucketName"));
		userInfo.setHostId(FunHelper.getProperties("hostId"));
		userInfo.setIsDemoSave(Boolean.parseBoolean(FunHelper.getProperties("isDemoSave")));
		userInfo.setProbeDefaultSSID(FunHelper.getProperties("strProbeDefaultSSID"));
		userInfo.setProbeDefaultPwd(FunHelper.getProperties("strProbeDefaultPwd"));
		
		SharedPreferences userInfos = BaseDoctorAplication.getContext().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);

		// With no stored keys the user is not logged in, is pregnant, and has an empty phone and
		// pwd. This is also the state after clearPregAllConfig or clearDoctorAllConfig has wiped
		// this file.
		if (userInfos.contains(userInfo.isLoginedKey)) {
			userInfo.setIsLogined(userInfos.getBoolean(userInfo.isLoginedKey,
					false));
		} else {
			userInfo.setIsLogined(false);
		}
		if(userInfos.contains(userInfo.isPregnantKey))
		{
			userInfo.setIsPregnant(userInfos.getBoolean(userInfo.isPregnantKey, true));
		}
		else
		{
			userInfo.setIsPregnant(true);
		}
		if (userInfos.contains(userInfo.phoneKey)) {
			userInfo.setPhone(userInfos.getString(userInfo.phoneKey, ""));
		} else {
			userInfo.setPhone("");
		}
		if (userInfos.contains(userInfo.pwdKey)) {
			userInfo.setPwd(userInfos.getString(userInfo.pwdKey, ""));
		} else {
			userInfo.setPwd("");
		}
	}

	/**
	 * Writes only the four preference-backed fields. The asset-derived fields are never stored;
	 * initUserInfo reads them from the asset again each time.
	 */
	public static void saveUserInfo(UserInfo userInfo) {
		Editor userInfos = BaseDoctorAplication.getContext()
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
		userInfos.putBoolean(userInfo.isLoginedKey, userInfo.getIsLogined());
		userInfos.putBoolean(userInfo.isPregnantKey, userInfo.getIsPregnant());
		userInfos.putString(userInfo.phoneKey, userInfo.getPhone());
		userInfos.putString(userInfo.pwdKey, userInfo.getPwd());
		userInfos.apply();
	}

	/**
	 * 孕妇缓存
	 *
	 * @param pregSetting
	 */
	public static void initPregSetting(PregSetting pregSetting) {
		// A missing key gives docId "0", hospitalId 1, userId -1, age null and an empty string for
		// the other text fields.
		SharedPreferences prefs = BaseDoctorAplication.getContext()
				.getSharedPreferences("pregSetting", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		if (prefs.contains(pregSetting.docNumKey)) {
			pregSetting.setDocId(prefs.getString(pregSetting.docNumKey, ""));
		} else {
			pregSetting.setDocId("0");
		}
		if (prefs.contains(pregSetting.docNameKey)) {
			pregSetting.setDocName(prefs.getString(pregSetting.docNameKey,
					""));
		} else {
			pregSetting.setDocName("");
		}
		if (prefs.contains(pregSetting.hospitalIdKey)) {
			pregSetting.sethospitalId(prefs.getInt(
					pregSetting.hospitalIdKey, 1));
		} else {
			pregSetting.sethospitalId(1);
		}
		if (prefs.contains(pregSetting.userIdKey)) {
			pregSetting.setUserId(prefs.getInt(pregSetting.userIdKey, 0));
		} else {
			pregSetting.setUserId(-1);
		}
		if (prefs.contains(pregSetting.userNameKey)) {
			pregSetting.setUserName(prefs.getString(pregSetting.userNameKey,
					""));
		} else {
			pregSetting.setUserName("");
		}
		if (prefs.contains(pregSetting.ageKey)) {
			pregSetting.setAge(prefs.getString(pregSetting.ageKey, ""));
		} else {
			pregSetting.setAge(null);
		}
		if (prefs.contains(pregSetting.fetusWeekKey)) {
			pregSetting
					.setFetusWeek(prefs.getString("fetusWeek", ""));
		} else {
			pregSetting.setFetusWeek("");
		}
		if (prefs.contains(pregSetting.fetusDayKey)) {
			pregSetting.setFetusDay(prefs.getString(
					pregSetting.fetusDayKey, ""));
		} else {
			pregSetting.setFetusDay("");
		}
		// Read without a contains check, so it is "" until first saved. FunHelper.AutoCalculate
		// parses this string whenever week and day are both set.
		pregSetting.setUpdateDate(prefs.getString(pregSetting.updateDateKey, ""));
		if (prefs.contains(pregSetting.phoneKey)) {
			pregSetting.setPhone(prefs.getString(pregSetting.phoneKey, ""));
		} else {
			pregSetting.setPhone("");
		}
		// The demo flag is reset to false in memory and in storage on every load. A value saved by
		// savePreWaveSettingInfo therefore lasts only until the next initPregSetting.
		pregSetting.setDemo(false);
		if (prefs.contains(pregSetting.isLogPrintKey)) {
			pregSetting.setIsLogPrint(prefs.getBoolean(
					pregSetting.isLogPrintKey, false));
		} else {
			pregSetting.setIsLogPrint(false);
		}
		editor.putBoolean(pregSetting.isDemoKey,false);
		editor.apply();
		
	}

	/**
	 * 保存备案信息
	 *
	 * @param pregSetting
	 */
	public static void savePrePatientInfo(PregSetting pregSetting) {
		// Stores the profile fields but neither hospitalId nor the demo flag; the demo flag has
		// its own method below. An editor only touches the keys it puts, so all other entries in
		// the file are kept.
		Editor preSettings = BaseDoctorAplication.getContext()
				.getSharedPreferences("pregSetting", Context.MODE_PRIVATE)
				.edit();
		preSettings.putString(pregSetting.docNumKey, pregSetting.getDocId());
		preSettings.putString(pregSetting.docNameKey, pregSetting.getDocName());
		preSettings.putInt(pregSetting.userIdKey, pregSetting.getUserId());
		preSettings.putString(pregSetting.userNameKey,
				pregSetting.getUserName());
		preSettings.putString(pregSetting.ageKey, pregSetting.getAge());
		preSettings.putString(pregSetting.fetusWeekKey,
				pregSetting.getFetusWeek());
		preSettings.putString(pregSetting.fetusDayKey,
				pregSetting.getFetusDay());
		preSettings.putString(pregSetting.updateDateKey,
				pregSetting.getUpdateDate());
		preSettings.putString(pregSetting.phoneKey, pregSetting.getPhone());
		preSettings.putBoolean(pregSetting.isLogPrintKey,
				pregSetting.getIsLogPrint());
		preSettings.apply();
	}
	
	/**
	 * Writes only the demo flag, so it can change without rewriting the patient profile.
	 */
	public static void savePreWaveSettingInfo(PregSetting pregSetting) {
		Editor preSettings = BaseDoctorAplication.getContext()
				.getSharedPreferences("pregSetting", Context.MODE_PRIVATE)
				.edit();
		preSettings.putBoolean(pregSetting.isDemoKey, pregSetting.getDemo());
        preSettings.apply();
	}

	/**
	 * 医生端缓存信息
	 *
	 * @param doctorSetting
	 */
	public static void initDoctorSetting(DoctorSetting doctorSetting) {
		// Same contains-then-read pattern as the other init methods. Each missing string becomes
		// "" and isLogPrint becomes false. hospitalId is a string here, while PregSetting holds it
		// as an int.
		SharedPreferences docSettings = BaseDoctorAplication.getContext()
				.getSharedPreferences("doctorSetting", Context.MODE_PRIVATE);

		if (docSettings.contains(doctorSetting.doctorIdKey)) {
			doctorSetting.setDoctorId(docSettings.getString(
					doctorSetting.doctorIdKey, ""));
		} else {
			doctorSetting.setDoctorId("");
		}
		if (docSettings.contains(doctorSetting.nameKey)) {
			doctorSetting.setName(docSettings
					.getString(doctorSetting.nameKey, ""));
		} else {
			doctorSetting.setName("");
		}
		if (docSettings.contains(doctorSetting.hospitalIdKey)) {
			doctorSetting.setHospitalId(docSettings.getString(
					doctorSetting.hospitalIdKey, ""));
		} else {
			doctorSetting.setHospitalId("");
		}
		if (docSettings.contains(doctorSetting.phoneKey)) {
			doctorSetting.set_phone(docSettings.getString(
					doctorSetting.phoneKey, ""));
		} else {
			doctorSetting.set_phone("");
		}
		if (docSettings.contains(doctorSetting.isLogPrintKey)) {
			doctorSetting.setIsLogPrint(docSettings.getBoolean(
					doctorSetting.isLogPrintKey, false));
		} else {
			doctorSetting.setIsLogPrint(false);
		}
	}

	/**
	 * Writes the same five keys that initDoctorSetting reads, so a field added to one method has
	 * to be added to the other.
	 */
	public static void saveDoctorSetting(DoctorSetting doctorSetting) {
		Editor docSettings = BaseDoctorAplication.getContext()
				.getSharedPreferences("doctorSetting", Context.MODE_PRIVATE)
				.edit();
		docSettings.putString(doctorSetting.doctorIdKey,
				doctorSetting.getDoctorId());
		docSettings.putString(doctorSetting.nameKey, doctorSetting.getName());
		docSettings.putString(doctorSetting.hospitalIdKey,
				doctorSetting.getHospitalId());
		docSettings.putString(doctorSetting.phoneKey,
				doctorSetting.get_phone());
		docSettings.putBoolean(doctorSetting.isLogPrintKey,
				doctorSetting.getIsLogPrint());
		docSettings.apply();
	}

	/**
	 * These getters return the objects held by BaseDoctorAplication's instance and read nothing
	 * from storage. They reflect whatever the last init or setter left.
	 */
	public static UserInfo getUserInfo() {
		return BaseDoctorAplication.getInstance().getUserInfo();
	}

	public static PregSetting getPregSetting() {
		return BaseDoctorAplication.getInstance().getPregSetting();
	}

	public static DoctorSetting getDoctorSetting() {
		return BaseDoctorAplication.getInstance().getDoctorSetting();
	}

	/**
	 * Both clear methods wipe the shared "userInfo" file plus one role-specific file. The objects
	 * in memory keep their values until they are loaded again.
	 */
	public static void clearPregAllConfig() {
		clearSetting("userInfo");
		clearSetting("pregSetting");
	}

	public static void clearDoctorAllConfig() {
		clearSetting("userInfo");
		clearSetting("doctorSetting");
	}

	/**
	 * key names a whole preferences file, not an entry. clear() removes every entry in that file
	 * once apply() runs.
	 */
	private static void clearSetting(String key) {
		Editor settings = BaseDoctorAplication.getContext()
				.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		settings.clear();
		settings.apply();
	}

	public static History getHistory() {
		return BaseDoctorAplication.getInstance().getHistory();
	}

	public static void saveHistory() {
		History his = BaseDoctorAplication.getInstance().getHistory();
		// Builds one JSON object holding the five history fields plus the eight probe fields that
		// saveProbeInfo adds.
		JSONObject sObjectPro = new JSONObject();
		try {

			sObjectPro.put("phone", his.getPhone());
			sObjectPro.put("isPreg", his.getIsPreg());
			sObjectPro.put("baseLine", his.getBaseLine());
			sObjectPro.put("fetusOffset", his.getFetusOffset());
			sObjectPro.put("fetusType", his.getFetusType());
			saveProbeInfo(sObjectPro,his);
		} catch (JSONException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
		// Used as a file path, not a directory. FileWriter truncates the file and replaces its
		// whole content.
		String filePath = FileUtils.getHistoryDir();
		try {
			FileWriter fw = new FileWriter(filePath);
			BufferedWriter bw = new BufferedWriter(fw);
			// JSONObject.toString() emits no line breaks, which matters because initHistory reads
			// back only the first line.
			bw.write(sObjectPro.toString());
			bw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
	}

	public static void initHistory(History his) {

		// A missing or unreadable file, or an empty one, leaves content null, and the history then
		// takes setHistoryDefault.
		File file = new File(FileUtils.getHistoryDir());
		String content=null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件

			content=br.readLine();
			br.close();
		} catch (IOException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
		try {
			if(content!=null){
				JSONObject sObjectPro = new JSONObject(content);

				if (sObjectPro.has("phone")) {
					his.setPhone(sObjectPro.getString("phone"));
				} else {
					his.setPhone("");
				}
				if (sObjectPro.has("isPreg")) {
					his.setIsPreg(sObjectPro.getBoolean("isPreg"));
				} else {
					his.setIsPreg(true);
				}
				if (sObjectPro.has("baseLine")) {
					his.setBaseLine(sObjectPro.getInt("baseLine"));
				} else {
					// These fallbacks repeat the baseLine, fetusOffset and fetusType values in
					// setHistoryDefault, so change both places together.
					his.setBaseLine(10);
				}
				if (sObjectPro.has("fetusOffset")) {
					his.setFetusOffset(sObjectPro.getInt("fetusOffset"));
				} else {
					his.setFetusOffset(-20);
				}
				if (sObjectPro.has("fetusType")) {
					his.setFetusType(sObjectPro.getInt("fetusType"));
				} else {
					his.setFetusType(0);
				}
				intProbeInfo(sObjectPro, his);
			}
			else {
				setHistoryDefault(his);
			}
		} catch (JSONException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
	}
	/**
	 * Called only from initHistory when no history text could be read. It sets every field that
	 * saveHistory and saveProbeInfo write.
	 */
	private static void setHistoryDefault(History his){
		his.setPhone("");
		his.setIsPreg(true);
		his.setProbeSet(false);   				   // 是否设置过 探头连接
		his.setConnectType(History.ENetConnectionType.AP_HOTSPOT);  // 设备端网络连接方式
		his.setProbeHotpotSSID(""); 		   // 探头热点名称
		his.setProbeHotpotPwd("");             // 探头热点密码
		his.setProbeWifiSSID("");              // 探头热点连接的网络
		his.setProbeWifiPwd("");                // 探头热点连接的网络密码
		his.setProbeDefaultConnType(false);     // 安装默认选项 true：使用默认选项
		his.setProbeNum(1);                   //探头个数
		
		his.setBaseLine(10);
		his.setFetusOffset(-20);
		his.setFetusType(0);
	}
	private static void saveProbeInfo(JSONObject jsonObject,History his) throws JSONException {
		jsonObject.put("isProbeSet",his.getProbeSet());
		// connectType is stored as the enum ordinal and read back by index into values().
		// Reordering or inserting constants in ENetConnectionType therefore changes what
		// already-saved numbers mean.
		jsonObject.put("connectType",his.getConnectType().ordinal());
		jsonObject.put("probeHotpotSSID",his.getProbeHotpotSSID());
		jsonObject.put("probeHotpotPwd",his.getProbeHotpotPwd());
		jsonObject.put("probeWifiSSID",his.getProbeWifiSSID());
		jsonObject.put("probeWifiPwd",his.getProbeWifiPwd());
		jsonObject.put("probeDefaultConnType",his.getProbeDefaultConnType());
		jsonObject.put("probeNum",his.getProbeNum());
	}
	/**
	 * Called by initHistory with the already parsed object. Each probe field takes its saved value
	 * or a fallback.
	 */
	private static void intProbeInfo(JSONObject jsonObject,History his) throws JSONException {

		if(jsonObject.has("isProbeSet"))
		{
			his.setProbeSet(jsonObject.getBoolean("isProbeSet"));
		}
		else {
			his.setProbeSet(false);   				   // 是否设置过 探头连接
		}
		if(jsonObject.has("connectType"))
		{
			int value = jsonObject.getInt("connectType");
			// The stored number is used directly as an index, so it must lie between 0 and one
			// less than the count of constants.
			his.setConnectType(History.ENetConnectionType.values()[value]);
		}
		else {
			his.setConnectType(History.ENetConnectionType.AP_HOTSPOT);  // 设备端网络连接方式
		}
		if(jsonObject.has("probeHotpotSSID"))
		{
			his.setProbeHotpotSSID(jsonObject.getString("probeHotpotSSID")); 		   // 探头热点名称
		}
		else {
			his.setProbeHotpotSSID(""); 		   // 探头热点名称
		}
		if(jsonObject.has("probeHotpotPwd"))
		{
			his.setProbeHotpotPwd(jsonObject.getString("probeHotpotPwd"));             // 探头热点密码
		}
		else {
			his.setProbeHotpotPwd("");             // 探头热点密码
		}
		if(jsonObject.has("probeWifiSSID"))
		{
			his.setProbeWifiSSID(jsonObject.getString("probeWifiSSID"));              // 探头热点连接的网络
		}
		else {
			his.setProbeWifiSSID("");              // 探头热点连接的网络
		}
		if(jsonObject.has("probeWifiPwd"))
		{
			his.setProbeWifiPwd(jsonObject.getString("probeWifiPwd"));                // 探头热点连接的网络密码
		}
		else {
			his.setProbeWifiPwd("");                // 探头热点连接的网络密码
		}
		if(jsonObject.has("probeDefaultConnType"))
		{
			his.setProbeDefaultConnType(jsonObject.getBoolean("probeDefaultConnType"));     // 安装默认选项 true：使用默认选项
		}
		else{
			his.setProbeDefaultConnType(false);
		}
		if(jsonObject.has("probeNum"))
		{
			his.setProbeNum(jsonObject.getInt("probeNum"));                   //探头个数
		}
		else{
			his.setProbeNum(0);
		}
	}
	public static void initTmpRecord(TmpRecord tmpRecord) {
		// The path is built from the record's current file name, so setFileName must be called
		// first; the fileName stored in the file then replaces it.
		File file = new File(
                FileUtils.getTmpRecord(tmpRecord.getFileName()));
		String content=null;
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));// 构造一个BufferedReader类来读取文件

			content = br.readLine();
			br.close();
		} catch (IOException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
		// Unlike initHistory, a missing file or unreadable text leaves the record untouched, with
		// no defaults applied.
		if(content!= null){
			try {
				JSONObject sObjectPro = new JSONObject(content);
				if (sObjectPro.has("fileName")) {
					tmpRecord.setFileName(sObjectPro.getString("fileName"));
				} else {
					tmpRecord.setFileName("");
				}
				if (sObjectPro.has("startTime")) {
					tmpRecord.setStartTime(sObjectPro.getString("startTime"));
				} else {
					tmpRecord.setStartTime("");
				}
				if (sObjectPro.has("timeLength")) {
					tmpRecord.setTimeLength(sObjectPro.getInt("timeLength"));
				} else {
					tmpRecord.setTimeLength(0);
				}
				if (sObjectPro.has("startTimeCount")) {
					// startTimeCount is stored and read as a long, while timeLength goes through
					// int.
					tmpRecord.setStartTimeCount(sObjectPro.getLong("startTimeCount"));
				} else {
					tmpRecord.setStartTimeCount(0);
				}
			} catch (JSONException e) {
				FunHelper.PrintException(e, "JChatConfig");
			}
		}
	}
	public static void saveTmpRecord(TmpRecord tmpRecord) {
		JSONObject sObjectPro = new JSONObject();
		try {
			
			sObjectPro.put("fileName", tmpRecord.getFileName());
			sObjectPro.put("startTime", tmpRecord.getStartTime());
			sObjectPro.put("timeLength", tmpRecord.getTimeLengthInt());
			sObjectPro.put("startTimeCount", tmpRecord.getStartTimeCount());

		} catch (JSONException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
		// Writes to the path for getFileName(), the same path initTmpRecord reads when given that
		// name.
		String filePath = FileUtils.getTmpRecord(tmpRecord.getFileName());
		try {
			FileWriter fw = new FileWriter(filePath);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(sObjectPro.toString());
			bw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			FunHelper.PrintException(e, "JChatConfig");
		}
	}
}
