package me.torrenor.mobilecg.net;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import me.torrenor.mobilecg.util.Utils;

/**
 * Retries a failed server call once on the other API server. A REST client with an error handler
 * answers a failed request with null, so a null result (for a method that returns an object) or
 * an exception counts as a failure: the handler switches between the main and the back server
 * (HostAction.switchHost) and calls the method again. The second answer is returned as it is, and
 * a second exception reaches the caller.
 */
public class NetHandlerRetryInvocationHandler implements InvocationHandler {
    private static final int MAX_RETRY = 1;

    private Object obj;

    /**
     * The proxy implements every interface of the handler's class and of its superclasses, so a
     * NetHandler_ gives an INetHandler.
     */
    public static Object newInstance(Object obj) {
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                allInterfaces(obj.getClass()),
                new NetHandlerRetryInvocationHandler(obj));
    }

    private static Class<?>[] allInterfaces(Class<?> cls) {
        java.util.LinkedHashSet<Class<?>> set = new java.util.LinkedHashSet<Class<?>>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                set.add(i);
            }
        }
        return set.toArray(new Class<?>[set.size()]);
    }

    public NetHandlerRetryInvocationHandler(Object obj) {
        this.obj = obj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        boolean canRetry = method.getDeclaringClass() != Object.class
                && !method.getReturnType().isPrimitive();
        int tries = 0;
        while (true) {
            try {
                Object result = method.invoke(obj, args);
                if (result != null || !canRetry || tries >= MAX_RETRY) {
                    return result;
                }
                Utils.debugFormat("NetHandler %s returned null, retry on the other server", method.getName());
            } catch (InvocationTargetException e) {
                if (!canRetry || tries >= MAX_RETRY) {
                    throw e.getCause();
                }
                Utils.debugFormat("NetHandler %s failed: %s, retry on the other server", method.getName(),
                        String.valueOf(e.getCause()));
            }
            tries++;
            switchHost();
        }
    }

    private void switchHost() {
        if (obj instanceof NetHandler && ((NetHandler) obj).hostAction != null) {
            ((NetHandler) obj).hostAction.switchHost();
        }
    }
}
