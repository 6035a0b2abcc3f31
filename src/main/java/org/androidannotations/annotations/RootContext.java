package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Injects the context that an {@link EBean} was built with.
 * <p/>
 * The project's own copy of the AndroidAnnotations annotation, with {@link #applicationContext()}:
 * when true the field receives {@code context.getApplicationContext()} instead of the root
 * context itself, so the bean does not keep an activity alive.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface RootContext {

	/**
	 * Whether the application context is injected instead of the root context.
	 */
	boolean applicationContext() default false;
}
