/*
 * Wraps an object in a JDK dynamic proxy over its class's directly declared interfaces. Each call
 * is forwarded to the object. If the call throws, the error is logged under "AOP", an empty String
 * is posted on the default EventBus, and null is returned.
 */
package edan.common.aop;

import edan.common.FunHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.greenrobot.eventbus.EventBus;

public class RestfulProxy implements InvocationHandler {
    protected Object obj_origin = null;
    protected Object obj_proxy = null;

    public <T> T getProxy(Object obj) {
        // Each call replaces the target, so every proxy this handler made earlier now forwards to
        // the newest object.
        obj_origin = obj;
        obj_proxy = Proxy.newProxyInstance(
                obj.getClass().getClassLoader(),
                obj.getClass().getInterfaces(),
                this);
        return (T) obj_proxy;
    }

    /**
     * 调用方法
     */
    @Override
    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
        try {
            return method.invoke(obj_origin, objects);
        } catch (Exception e) {
            FunHelper.PrintException(e, "AOP");
            EventBus.getDefault().post("");
        }
        return null;
    }
}
