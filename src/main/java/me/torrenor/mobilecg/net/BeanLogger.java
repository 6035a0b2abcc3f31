/*
 * Wraps an object in a dynamic proxy that logs each call's method name and arguments, forwards the
 * call to the wrapped object, and then logs the return value or the exception. newInstance builds
 * the proxy over the interfaces declared directly by the object's superclass, not by its own
 * class, so callers can only cast the proxy to those interfaces. Logging goes through Utils.debug
 * and does not change the result or the exception the caller sees.
 */
package me.torrenor.mobilecg.net;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import me.torrenor.mobilecg.util.Utils;

/**
 * 拦截调用，记录调用日志
 */
public class BeanLogger implements InvocationHandler {
    private Object obj;

    public static Object newInstance(Object obj) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                obj.getClass().getSuperclass().getInterfaces(),
                new BeanLogger(obj));

    }

    public BeanLogger(Object obj) {
        this.obj = obj;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            StringBuffer sb = new StringBuffer();
            // Example: a call bar(1, null) on com.x.Foo logs "Bean com.x.Foo.bar(1,NULL,)", with a
            // trailing comma after the last argument.
            sb.append(String.format("Bean %s.%s(", obj.getClass().getName(), method.getName()));
            if (args != null)
                for (Object arg : args) {
                    if (arg == null) {
                        sb.append("NULL,");
                    } else {
                        sb.append(arg.toString());
                        sb.append(",");
                    }
                }
            sb.append(")");
            Utils.debug(sb.toString());

            // Exceptions thrown by the target arrive wrapped in InvocationTargetException; the
            // wrapped cause is logged and rethrown.
            Object rlt = method.invoke(obj, args);
            if (rlt != null)
                Utils.debugFormat("Bean return: %s", rlt.toString());
            else
                Utils.debug("Bean return: null");

            return rlt;
        }
        catch (Throwable e) {
            // Only an InvocationTargetException that has a cause is unwrapped; any other
            // throwable, such as an IllegalAccessException, is logged and rethrown as it is.
            Throwable t = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
            Utils.debug("Bean return Exception：" + t.getMessage());
            throw t;
        }

    }

}
