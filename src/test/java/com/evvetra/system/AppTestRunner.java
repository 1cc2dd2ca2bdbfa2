package com.evvetra.system;

import com.evvetra.server.BackendServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * Robolectric runner for the app's tests and launcher: before the first test it starts the backend
 * replacement (stubs/server) on a free loopback port and points the app's API settings at it.
 * Robolectric gives every test a new Application but keeps the classes, so before each test the
 * app's singletons that hold the previous test's context, the FileProvider's cached paths and
 * the push stand-in's state are dropped, and the services the previous test left running destroyed.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer server;

    private static final String[][] SINGLETONS = {
            {"com.evvetra.system.utils.SPUtils", "instance"},
            {"com.evvetra.system.utils.config.PreferenceConfig", "instance"},
            {"com.evvetra.system.utils.config.PropertiesConfig", "instance"},
            {"com.evvetra.system.utils.layoutloader.LayoutLoader", "instance"},
            {"com.evvetra.system.greendao.dbconfig.DaoManager", "instance"},
            {"com.evvetra.system.AppManager", "instance"},
            {"com.evvetra.system.utils.Injector", "instance"},
            {"com.evvetra.system.mvc.command.CommandExecutor", "instance"},
            {"edan.common.CrashHandler", "instance"},
            {"com.tencent.map.geolocation.TencentLocationManager", "instance"},
            {"com.mob.pushsdk.MobPush", "alias"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (server == null) {
                server = BackendServer.start();
                System.setProperty("hd320.api_home", server.apiHome());
                System.setProperty("hd320.wx_api", server.apiHome() + "wx/");
                System.setProperty("hd320.test_api_home", server.apiHome());
                System.setProperty("hd320.zyc_h5", server.apiHome().replace("hnCallCenter/", "files/transit/index.html"));
                System.setProperty("hd320.transit_pay", server.apiHome() + "transit/");
                System.setProperty("hd320.web_home", server.apiHome().replace("hnCallCenter/", "files/"));
                System.setProperty("hd320.alipay_key", server.alipayKey());
            }
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Method leftovers = Class.forName("com.evvetra.system.UiDriver", true, loader).getDeclaredMethod("destroyLeftoverServices");
        leftovers.setAccessible(true);
        leftovers.invoke(null);
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0], true, loader).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field fileProviders = Class.forName("androidx.core.content.FileProvider", true, loader).getDeclaredField("sCache");
        fileProviders.setAccessible(true);
        ((Map<?, ?>) fileProviders.get(null)).clear();
        Class<?> push = Class.forName("com.mob.pushsdk.MobPush", true, loader);
        Field receivers = push.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((Collection<?>) receivers.get(null)).clear();
        Field stopped = push.getDeclaredField("stopped");
        stopped.setAccessible(true);
        stopped.setBoolean(null, false);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
