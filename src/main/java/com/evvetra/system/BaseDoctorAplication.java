/*
 * Sets up the process-wide state of the Android app: MultiDex before anything else, then a static
 * self reference and context, then the main-process-only setup of image loading, cached user and
 * setting objects, and the customer-service chat client. Other services (push, HTTP client, crash
 * handler, location) are set up in public methods that this class does not call itself. It also
 * lazily builds and hands out helper singletons such as configs, the layout loader, the injector,
 * the file cache and the app manager. Login data is read from SPUtils preferences through static
 * getters, which depend on onCreate having stored the context.
 */
package com.evvetra.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.EaseUiStateUtils;
import com.i12320.utilkit.log.UtilLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.evvetra.system.exception.NoSuchCommandException;
import com.evvetra.system.interfaces.HttpUrlCode;
import com.evvetra.system.logging.LoggingInterceptor;
import com.evvetra.system.mvc.command.CommandExecutor;
import com.evvetra.system.mvc.command.ICommand;
import com.evvetra.system.mvc.common.IResponseListener;
import com.evvetra.system.mvc.common.Request;
import com.evvetra.system.utils.ClickDateUtils;
import com.evvetra.system.utils.Injector;
import com.evvetra.system.utils.SPUtils;
import com.evvetra.system.utils.cache.FileCache;
import com.evvetra.system.utils.config.IConfig;
import com.evvetra.system.utils.config.PreferenceConfig;
import com.evvetra.system.utils.config.PropertiesConfig;
import com.evvetra.system.utils.db.entity.ProbeDevice;
import com.evvetra.system.utils.layoutloader.ILayoutLoader;
import com.evvetra.system.utils.layoutloader.LayoutLoader;
import com.evvetra.system.utils.log.MLog;
import com.evvetra.system.utils.verutils.AppUtils;
import com.evvetra.system.utils.verutils.SystemUtil;

import edan.common.CrashHandler;
import edan.common.cache.DoctorSetting;
import edan.common.cache.History;
import edan.common.cache.PregSetting;
import edan.common.cache.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * 应用程序入口
 */
public class BaseDoctorAplication extends Application {
	private static final String TAG = "BaseDoctorAplication";

	/** 文件缓存目录名称 */
	private static final String SYSTEMCACHE = "thinkandroid";
	
	 private static final String IDENTITYCOMMAND = "IdentityCommand";
	 
	
    /**
     * 存放activitys 列表，当应用程序被完全关闭时移除队列中的所有activity
     */
    private List<Activity> activities = new ArrayList<Activity>();

	/** 按照应用程序配置实例获取preference获取 */
	public static final int PREFERENCECONFIG = 0x00;

	/** 通过应用程序配置读取配置文件保存的参数 */
	public static final int PROPERTIESCONFIG = 0x01;

	private FileCache mFileCache;

	private AppManager mAppManager;

	private IConfig mCurrentConfig;

	private ILayoutLoader mLayoutLoader;

	private Injector mInjector;

	private static Context context = null;

	private Handler handler = null;

	private Boolean networkAvailable = false;

	private BaseActivity currentActivity;

	private static BaseDoctorAplication application;
	
	private TencentLocationManager mLocationManager;

	/** 医生配置属性 */
	private DoctorSetting doctorSetting;

	/** 孕期配置 */
	private PregSetting pregSetting;

	/** 用户信息 */
	private edan.common.cache.UserInfo userInfo;

	/** 传送历史记录 */
	private History history;

    public String key = "YOUR_KEY";
    public boolean keyRight = true;
    
	/**
	 * 初始化MultiDex
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// super must run first so the base context exists; MultiDex then installs the secondary
		// dex files before onCreate or any class in them is loaded.
		super.attachBaseContext(newBase);
		MultiDex.install(this);
	}

	/** 主进程名 */
	private static final String PROCESS_NAME = "com.evvetra.system.app.activity";

	@Override
	public void onCreate() {
		// application and context are stored before the main-process check because later steps,
		// such as getMemberId in initInMainProcess, reach preferences through the static
		// getContext(). UtilLog is set up in every process, while the rest runs only in the main
		// one.
		super.onCreate();
		MLog.d(TAG, "onCreate()");
		application = this;
		context = getApplicationContext();
		UtilLog.init(HttpUrlCode.DEBUG);
		if (isAppMainProcess()) {
			MLog.d(TAG, "主进程初始化!");
			initInMainProcess();
		}
	}

	/**
	 * 在主进行进行初始化
	 */
	private void initInMainProcess() {
		// The four cache objects are created here and the same instances go to
		// edan.common.AppConfig, so the getters below and AppConfig share one copy of each.
		// ClickDateUtils gets the stored member id, which is "" when nobody is logged in.
		doOncreate();
		initDeviceID();
		initImageLoader(getApplicationContext());
		userInfo = new UserInfo();
		pregSetting = new PregSetting();
		doctorSetting = new DoctorSetting();
		history = new History();
		edan.common.AppConfig.initUserInfo(userInfo);
		edan.common.AppConfig.initPregSetting(pregSetting);
		edan.common.AppConfig.initDoctorSetting(doctorSetting);
		edan.common.AppConfig.initHistory(history);
		initEaseMobKefu();//客服初始化
		ClickDateUtils.init(getMemberId());
	}

	/**
	 * 初始化MOB推送服务
	 */
	public void initMob() {
		// The push switch defaults to true when never saved. When it is off, push is stopped
		// without calling MobSDK.init first.
		boolean isPushOpened = SPUtils.getInstance(this).getBoolean("isPushOpened", true);
		if (isPushOpened) {
			MLog.i(TAG, "初始化MOB");
			MobSDK.init(this);
			startMobPush();
			setMobPushAlias();
		} else {
			stopMobPush();
		}
	}

	/**
	 * 开启推送
	 */
	public void startMobPush() {
		// restartPush is called only when push is currently stopped, so calling this while push is
		// running does nothing.
		if (MobPush.isPushStopped()) {
			MobPush.restartPush();
		}
	}

	/**
	 * 用户名设置别名
	 */
	private void setMobPushAlias() {
		// The alias is set only for a non-empty login account; a logged-out user (account "")
		// keeps whatever alias MobPush already had.
		String userName = getUserName();
		if (!TextUtils.isEmpty(userName)) {
			MobPush.setAlias(userName);
		}
	}

	/**
	 * 停止推送
	 */
	public void stopMobPush() {
		MobPush.stopPush();
	}

	/**
	 * 判断当前是否为主进程
	 *
	 * @return 进程名为空或无法读取时也视为主进程
	 */
	public boolean isAppMainProcess() {
		// The process name is compared without regard to case. Any exception while reading it is
		// treated as main process, so setup errs toward running.
		try {
			int pid = android.os.Process.myPid();
			String process = getProcessName(pid);
			if (TextUtils.isEmpty(process)) {
				return true;
			}
			return PROCESS_NAME.equalsIgnoreCase(process);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * 根据Pid得到进程名
	 *
	 * @param pid pid
	 * @return 进程名
	 */
	public static String getProcessName(int pid) {
		// Returns null when the cmdline file cannot be opened or read, and also when readLine
		// returns null for an empty file. The reader is closed in finally on both paths.
		BufferedReader reader = null;
		try {
			// cmdline holds the process name padded with NUL characters. trim() strips them
			// because it removes every char at or below U+0020, so
			// "com.evvetra.system.app.activity\0\0" becomes the bare name.
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	private void initEaseMob() {
	}

	/**
	 * 初始化环信客服（包含环信SDK）
	 */
	private void initEaseMobKefu() {
		// UIProvider is set up only when ChatClient.init reports success. After a failed init the
		// UI layer stays uninitialised and nothing is retried.
		EaseUiStateUtils.getEaseUiStateUtils().init(this);
		ChatClient.Options options = new ChatClient.Options();
		//appKey
		options.setAppkey("YOUR_EASEMOB_APPKEY");
		//租户id
		options.setTenantId("YOUR_TENANT_ID");
		//初始化客户端
		boolean init = ChatClient.getInstance().init(this, options);
		if (!init) return;
		UIProvider.getInstance().init(this);
	}

	public void initCrash() {
		CrashHandler.getInstance().init(this);
	}

	private void initBDLocSdk() {
	}

	/** 初始化腾讯地图SDK */
	public void initTXLocSdk() {
		// Until this is called, getLocationManager returns null.
		mLocationManager = TencentLocationManager.getInstance(this);
		//改成火星坐标系
		mLocationManager.setCoordinateType(1);
	}

	public TencentLocationManager getLocationManager() {
		return mLocationManager;
	}

	/***
	 * 退出应用,关闭app
	 */
	public void exit() {
		// Activities are finished from the local list first, then through AppManager. The process
		// is then killed; System.exit(0) only runs if killProcess has not already ended it.
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		AppManager.getAppManager().finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	public void initOkHttp() {

		// OkHttp interceptors run in the order they are added: the OkGo logger first, then the
		// custom LoggingInterceptor. The custom one is built with loggable(false).
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
		//log打印级别 设置log等级
		loggingInterceptor.setPrintLevel(HttpUrlCode.OKGO_LOG);
		loggingInterceptor.setColorLevel(Level.INFO);
		builder.addInterceptor(loggingInterceptor);

		//超时时间设置，60秒
		builder.readTimeout(60000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
		builder.writeTimeout(60000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
		builder.connectTimeout(60000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

		builder.cookieJar(new CookieJarImpl(new SPCookieStore(this))); //使用SPCookieStore进行持久化

		//---- OkHttpUtils请求自定义日志拦截器 ----
		LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor
				.Builder()//构建者模式
				.loggable(false) //是否开启日志打印
				.setLevel(com.evvetra.system.logging.Level.BASIC) //打印的等级
				.log(4) // 打印类型
				.request("Request") // request的Tag
				.response("Response")// Response的Tag
				.build();
		builder.addInterceptor(httpLoggingInterceptor);

		//https相关设置
		HttpsUtils.SSLParams sslParams = null;
		// Both asset streams are closed by try-with-resources. If either asset is missing, the
		// IOException leaves sslParams null and the client keeps OkHttp's default SSL setup.
		try (InputStream bksStream = getAssets().open("client_cert_lib.bks");
			 InputStream cerStream = getAssets().open("server20231113.cer")) {
			sslParams = HttpsUtils.getSslSocketFactory(bksStream, "YOUR_KEYSTORE_PASSWORD", cerStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (sslParams != null) {
			builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
		}

		// 其他统一的配置
		String useAgentValue = String.format(Locale.CHINA,
				"HD320APP %s-%s[%s] (%s %s;%s %s %s)",
				AppUtils.getAppVersionName(getContext()),
				AppUtils.getAppVersionCode(getContext()),
				SPUtils.getInstance(this).get("LOGIN_ACCOUNT", "NOT_LOGIN"),
				SystemUtil.getDeviceBrand(), //手机厂商
				SystemUtil.getSystemModel(), //手机型号
				SystemUtil.getSystemCodeName(), //安卓系统代号
				SystemUtil.getSystemVersion(), //安卓系统版本号
				SystemUtil.getSystemBaseOs()); //当前基础操作系统
		HttpHeaders.setUserAgent(useAgentValue);
		// Caching is off through NO_CACHE, and failed requests are retried up to 2 more times.
		OkGo.getInstance().init(this)                 //必须调用初始化
				.setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
				.setCacheMode(CacheMode.NO_CACHE)
				.setCacheTime(-1)                     //缓存时间，-1，永不过期
				.setRetryCount(2);
	}

	public static BaseDoctorAplication getApplication() {
		return application;
	}

	public IConfig getPreferenceConfig() {
		return getConfig(PREFERENCECONFIG);
	}

	public IConfig getPropertiesConfig() {
		return getConfig(PROPERTIESCONFIG);
	}

	/**
	 * The literals 0x00 and 0x01 match PREFERENCECONFIG and PROPERTIESCONFIG. Any other index,
	 * such as 5, falls back to the properties config. Each call overwrites mCurrentConfig, and the
	 * chosen config is loaded only once, on its first use.
	 */
	public IConfig getConfig(int index) {
		if (index == 0x00) {
			// 获得实例
			mCurrentConfig = PreferenceConfig.getPreferenceConfig(getApplicationContext());

		} else if (index == 0x01) {
			mCurrentConfig = PropertiesConfig.getPropertiesConfig(getApplicationContext());

		} else {
			// 默认通过config文件获取配置属性
			mCurrentConfig = PropertiesConfig.getPropertiesConfig(getApplicationContext());
		}

		// 加载初始配置，此处可以根据具体需要保持多套配置文件。

		if (!mCurrentConfig.isLoadConfig()) {
			mCurrentConfig.loadConfig();
		}

		return mCurrentConfig;
	}

	public IConfig getCurrentConfig() {
		// With no config chosen yet, the preference config becomes current; otherwise the config
		// returned is the one from the last getConfig call.
		if (null == mCurrentConfig) {
			getPreferenceConfig();
		}
		return mCurrentConfig;
	}

	public ILayoutLoader getLayoutLoader() {
		if (null == mLayoutLoader) {
			mLayoutLoader = LayoutLoader.getInstance(this);
		}
		return mLayoutLoader;
	}

	public void setLayoutLoader(ILayoutLoader layoutLoader) {
		this.mLayoutLoader = layoutLoader;
	}

	public Injector getInjector() {
		if (null == mInjector) {
			mInjector = Injector.getInstance();
		}
		return mInjector;
	}

	public void setInjector(Injector mInjector) {
		this.mInjector = mInjector;
	}

	public void onActivityCreating(BaseActivity activity) {
	}

	public void onActivityCreated(BaseActivity activity) {
		// Only the most recently created BaseActivity is kept; earlier ones are not tracked here.
		this.currentActivity = activity;

	}

	public void registerCommand(int cmdResId,
			Class<? extends ICommand> clazz) {
		// The string resource is resolved to its action name, so both overloads register under the
		// same key.
		registerCommand(getString(cmdResId), clazz);
	}

	public void registerCommand(String action,
			Class<? extends ICommand> clazz) {

	}

	public void unregisterCommand(int cmdResId) {
		unregisterCommand(getString(cmdResId));
	}

	/**
	 * Mirrors registerCommand(String); the int overload resolves its resource id to this action
	 * name and delegates here.
	 */
	public void unregisterCommand(String action) {

	}

	public void doCommand(String action, Request request,
			IResponseListener listener, boolean async, boolean weak) {

		// Only action, request and listener reach the executor; async and weak are not passed. An
		// unknown action is printed and swallowed, so this method itself never tells the listener
		// about it.
		try {
			CommandExecutor.getInstance()
					.enqueueCommand(action, request, listener);
		} catch (NoSuchCommandException e) {

			e.printStackTrace();
		}

	}

	public FileCache getFileCache() {
		// The new cache is stored through the static application reference, which onCreate sets to
		// this same instance, so mFileCache is non-null on return.
		if (null == mFileCache) {
			FileCache.CacheParams cacheParams = new FileCache.CacheParams(
					this, SYSTEMCACHE);
			FileCache fileCache = new FileCache(cacheParams);
			application.setFileCache(fileCache);
		}
		return mFileCache;
	}

	public void setFileCache(FileCache fileCache) {
		this.mFileCache = fileCache;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}



	public AppManager getAppManager() {
		if (null == mAppManager) {
			mAppManager = AppManager.getAppManager();
		}
		return mAppManager;
	}

	public void exitApp(Boolean returnHome) {
		// Relies on getAppManager having run first, because that is the only place in this class
		// that assigns mAppManager. doBack below has the same requirement.
		mAppManager.AppExit(BaseDoctorAplication.this, returnHome);

	}

	public Boolean isNetworkAvailable() {
		return networkAvailable;
	}

	/**
	 * 由Activity调用
	 */
	public void doBack() {
		mAppManager.finishActivity();

	}

	public static void initImageLoader(Context context) {
		// The cache folder is created under the app's own cache location by StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "com.evvetra.app.image/Cache");

		// Memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and disk cache size 50 * 1024 * 1024 =
		// 52,428,800 bytes. The downloader waits 5000 ms to connect and 30000 ms to read. LIFO
		// serves the most recently queued image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // 设置图片在内存缓存中的大小
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置加载线程的优先级大于低优先级，小于高优先级
				.denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，设置此项后将只缓存一份，默认是多份
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 线程加载的顺序
				.diskCache(new UnlimitedDiscCache(cacheDir)) // 设置磁盘缓存路径
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // 连接超时，读取超时
				.writeDebugLogs() // 打印log信息
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static Context getContext() {
		return context;
	}

	public static BaseDoctorAplication getInstance() {
		return getApplication();
	}

	/**
	 * 获取用户基本信息
	 */
	public edan.common.cache.UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 获取医生配置信息 阈值等
	 */
	public DoctorSetting getDoctorSetting() {
		return doctorSetting;
	}

	/**
	 * 获取孕周配置信息
	 */
	public PregSetting getPregSetting() {
		return pregSetting;
	}

	/**
	 * 获取传送历史记录
	 */
	public History getHistory() {
		return history;
	}

	private void doOncreate() {
	}

	private List<ProbeDevice> deviceMAC = new ArrayList<ProbeDevice>();

	public List<ProbeDevice> getDeviceMAC() {
		return deviceMAC;
	}

	public void setDeviceMAC(List<ProbeDevice> deviceMAC) {
		this.deviceMAC = deviceMAC;
	}

	/**
	 * 获取登录人的MUMBERID
	 */
    public static String getMemberId() {
        // Returns "" when no member id is saved, for example right after logout removes it.
        return SPUtils.getInstance(getContext()).get("MEMBER_ID", "");
    }

	/**
	 * 保存的deviceId
	 */
	private String deviceId = "";

	/**
	 * 从本地读取保存的设备id
	 */
    private void initDeviceID() {
		// Loaded only in the main process. setDeviceId later changes only this in-memory value,
		// not the saved preference.
		deviceId = SPUtils.getInstance(this).getString("deviceId","");
    }


    /** 注销：清除登录信息、停止推送并退出客服 */
	public void logout() {
		// Removing MEMBER_ID first makes getMemberId return "" from here on. The chat logout
		// callback only logs success; errors and progress are ignored.
		SPUtils.getInstance(this).remove("MEMBER_ID");
		stopMobPush();
		ChatClient.getInstance().logout(true, new Callback() {
			@Override
			public void onSuccess() {
				MLog.i(TAG, "kefu logout");
			}


			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onProgress(int i, String s) {

			}
		});

	}

	/**
	 * 获取生成的设备ID
	 */
	public String getDeviceId_2() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

    private int jpustIndex = 1;

	public static String getUserName() {
		// Defaults to "" when logged out, unlike getMemberName, which defaults to "NOT_LOGIN".
		return SPUtils.getInstance(getContext()).get("LOGIN_ACCOUNT", "");
	}

	/** 返回用户名称 */
	public static String getMemberName() {
		return SPUtils.getInstance(getContext()).get("MEMBER_NAME", "NOT_LOGIN");
	}


}
