package org.androidannotations.api;

import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements an interface by calling, for each interface method, the method of the same name and
 * parameter types on a target object, found by reflection. The target need not implement the
 * interface (a view or an activity offers the methods of an {@code I*View} interface, often marked
 * {@code @ViewInterfaceMethod}, without declaring it), and the method may be non-public or
 * inherited; a subclass's override (for example the {@code _} class's {@code @UiThread} version)
 * is the one called. When the target is a context wrapper without the method (a view's context
 * is often a theme wrapper around its activity), the wrapped contexts are searched in turn.
 * <p/>
 * A null target, or a target without a matching method, is harmless: the call does nothing and
 * returns null, false or zero for the method's return type.
 */
public class ReflectInterfaceProxy implements InvocationHandler {

    private static final Method NOT_FOUND;

    static {
        try {
            NOT_FOUND = Object.class.getMethod("hashCode");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private final Object target;
    private final Map<Method, Method> targetMethods = new HashMap<Method, Method>();
    private final Map<Method, Object> targetObjects = new HashMap<Method, Object>();

    private ReflectInterfaceProxy(Object target) {
        this.target = target;
    }

    /**
     * Returns an object of type {@code iface} whose calls go to the same-named methods of
     * {@code target}. {@code target} may be null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> iface, Object target) {
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface },
                new ReflectInterfaceProxy(target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args);
        }
        if (target == null) {
            return defaultValue(method.getReturnType());
        }
        Method targetMethod = findTargetMethod(method);
        if (targetMethod == null) {
            return defaultValue(method.getReturnType());
        }
        Object receiver;
        synchronized (targetMethods) {
            receiver = targetObjects.get(method);
        }
        try {
            Object result = targetMethod.invoke(receiver, args);
            if (result == null) {
                return defaultValue(method.getReturnType());
            }
            return result;
        } catch (InvocationTargetException e) {
            // The target's own exception is thrown unchanged to the caller.
            throw e.getCause();
        }
    }

    private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if ("equals".equals(name)) {
            return proxy == args[0];
        }
        if ("hashCode".equals(name)) {
            return System.identityHashCode(proxy);
        }
        if ("toString".equals(name)) {
            return "ReflectInterfaceProxy(" + (target == null ? "null" : target.toString()) + ")";
        }
        return null;
    }

    private Method findTargetMethod(Method method) {
        synchronized (targetMethods) {
            Method found = targetMethods.get(method);
            if (found == null) {
                Object receiver = target;
                while (receiver != null) {
                    found = lookup(receiver.getClass(), method);
                    if (found != null || !(receiver instanceof ContextWrapper)) {
                        break;
                    }
                    receiver = ((ContextWrapper) receiver).getBaseContext();
                }
                targetMethods.put(method, found == null ? NOT_FOUND : found);
                targetObjects.put(method, receiver);
            }
            return found == NOT_FOUND ? null : found;
        }
    }

    /**
     * Searches the class and its superclasses: first for the exact parameter types, then for a
     * method of that name whose parameters accept the interface method's parameter types.
     */
    private static Method lookup(Class<?> cls, Method method) {
        Class<?>[] params = method.getParameterTypes();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(method.getName(), params);
                if (!Modifier.isStatic(m.getModifiers())) {
                    m.setAccessible(true);
                    return m;
                }
            } catch (NoSuchMethodException e) {
                // look further up
            }
        }
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method.getName()) && !Modifier.isStatic(m.getModifiers())
                        && accepts(m.getParameterTypes(), params)) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] targetParams, Class<?>[] params) {
        if (targetParams.length != params.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            if (!wrap(targetParams[i]).isAssignableFrom(wrap(params[i]))) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) return Boolean.FALSE;
        if (type == char.class) return Character.valueOf((char) 0);
        if (type == byte.class) return Byte.valueOf((byte) 0);
        if (type == short.class) return Short.valueOf((short) 0);
        if (type == int.class) return Integer.valueOf(0);
        if (type == long.class) return Long.valueOf(0L);
        if (type == float.class) return Float.valueOf(0f);
        return Double.valueOf(0d);
    }
}
