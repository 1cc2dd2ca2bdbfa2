/*
 * Thread base holding one RestfulProxy; dealRestfulMainThread shows a short connection-failure
 * toast, and no EventBus registration happens here.
 */
package edan.common.base;

import android.widget.Toast;

import com.evvetra.system.app.activity.R;

import edan.common.View.MyToast;
import edan.common.aop.RestfulProxy;
import edan.common.message.IDealRestful;

public class CustomerThread extends Thread implements IDealRestful {
    protected RestfulProxy restfulProxy = new RestfulProxy();

    @Override
    public void dealRestfulMainThread(String classFuncName) {
        MyToast.showToast(R.string.internet_connect_fail, Toast.LENGTH_SHORT);
    }
}
