/*
 * An Application subclass that, in onCreate, publishes itself and its application context through
 * static fields. It then creates the four cached setting objects, loads each from storage through
 * the matching AppConfig init method, and installs the crash handler. The getters hand out these
 * same instances, so changes made through them are seen everywhere until they are saved.
 */
package edan.common;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import edan.common.cache.DoctorSetting;
import edan.common.cache.History;
import edan.common.cache.PregSetting;
import edan.common.cache.UserInfo;

public class FTS6Application extends Application {

	private static FTS6Application instance;
	private static Context context;

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

	/**
	 * 孕妇信息
	 */
	private PregSetting pregSetting;

	/**
	 * 医生信息
	 */
	private DoctorSetting doctorSetting;

	/**
	 * 记录历史登录信息
	 */
	private History history;
	/**
	 * 浮动窗口参数
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public FTS6Application() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance and getContext return null until this onCreate has run.
		instance = this;

		context = getApplicationContext();

		userInfo = new UserInfo();
		pregSetting = new PregSetting();
		doctorSetting = new DoctorSetting();
		history = new History();

		// Each load runs synchronously during startup. For initUserInfo that includes one asset
		// read per property.
		AppConfig.initUserInfo(userInfo);
		AppConfig.initPregSetting(pregSetting);
		AppConfig.initDoctorSetting(doctorSetting);
		AppConfig.initHistory(history);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

	}

	public static Context getContext() {
		return context;
	}

	public static FTS6Application getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public DoctorSetting getDoctorSetting() {
		return doctorSetting;
	}

	public PregSetting getPregSetting() {
		return pregSetting;
	}

	public History getHistory() {return history;}

	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}

}
