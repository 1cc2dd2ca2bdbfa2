/*
 * Base layout that belongs to the default EventBus only while attached to a window, registering on
 * attach and unregistering on detach. It shows a short connection-failure toast for each String
 * event delivered, such as the empty post RestfulProxy makes when a proxied call fails.
 */
package edan.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvetra.system.app.activity.R;

import edan.common.View.MyToast;
import edan.common.aop.RestfulProxy;
import edan.common.message.EventBusMessage;
import edan.common.message.IDealRestful;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CustomerRelativeLayout extends RelativeLayout implements IDealRestful {
    protected RestfulProxy restfulProxy = new RestfulProxy();
    protected RestfulProxy restfulProxy1 = new RestfulProxy();
    protected EventBus eventBus;
    public CustomerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventBus = EventBus.getDefault();
    }

    @Override
    protected void onAttachedToWindow() {
        eventBus.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    /**
     * Lets a caller run the detach steps by hand, the superclass detach logic plus leaving the
     * bus, without waiting for the view to leave its window.
     */
    public void onDetachedFrom() {
        super.onDetachedFromWindow();
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void dealRestfulMainThread(String classFuncName) {
        MyToast.showToast(R.string.internet_connect_fail, Toast.LENGTH_SHORT);
    }

    public abstract void registerMessageMainThread(EventBusMessage event);
}
