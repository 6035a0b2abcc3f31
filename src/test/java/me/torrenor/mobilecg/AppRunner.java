package me.torrenor.mobilecg;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * The runner of the tests and of the start command: Robolectric's, which gives each test a new
 * application, with the app's process state reset before it (AppHost.newProcess, in the test's
 * sandbox), so that each test starts as a new process of the app whatever ran before it.
 */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        sandbox.bootstrappedClass(AppHost.class).getMethod("newProcess").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
