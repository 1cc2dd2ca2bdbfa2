/*
 * Base activity that joins the default EventBus as soon as it is constructed and leaves it in
 * onDestroy. While alive, it receives String events, such as the empty post RestfulProxy makes
 * when a proxied call fails, and answers each one with a short connection-failure toast. It also
 * tints the status bar when a subclass supplies a color.
 */
package edan.common.base;

import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evvetra.system.app.activity.R;

import edan.common.View.MyToast;
import edan.common.aop.RestfulProxy;
import edan.common.message.EventBusMessage;
import edan.common.message.IDealRestful;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CustomerActivity extends AppCompatActivity implements IDealRestful {
    /**
     * Status bar tint color; while it is null, onStart skips tinting entirely.
     */
    protected Integer immerseColor;
    /**
     * Separate handlers are kept because each RestfulProxy forwards only to the last object passed
     * to its getProxy.
     */
    protected RestfulProxy restfulProxy = new RestfulProxy();
    protected RestfulProxy restfulProxy1 = new RestfulProxy();
    protected RestfulProxy restfulProxy2 = new RestfulProxy();
    protected EventBus eventBus;

    public CustomerActivity() {
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs only when a color is set and the platform is API 19 or later. The status bar is
        // made translucent first so the tint drawn behind it is visible.
        if ((null != immerseColor) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            //透明状态栏
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建了状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(immerseColor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void dealRestfulMainThread(String classFuncName) {
        MyToast.showToast(R.string.internet_connect_fail, Toast.LENGTH_SHORT);
    }

    public abstract void registerMessageMainThread(EventBusMessage event);
}
