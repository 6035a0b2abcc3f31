package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Injects an instance of a class annotated with {@link EBean} into the field.
 * <p/>
 * The project's own copy of the AndroidAnnotations annotation: besides the implementation class
 * it names an optional {@link #invocationHandler()}, a class with a static
 * {@code newInstance(Object)} that wraps the injected bean (for example a retrying or logging
 * proxy), so the field receives the wrapper instead of the bean itself.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bean {

	/**
	 * The {@link EBean} class to instantiate; the field type when left out.
	 */
	Class<?> value() default Void.class;

	/**
	 * The class whose static {@code newInstance(Object)} wraps the injected bean; no wrapping
	 * when left out.
	 */
	Class<?> invocationHandler() default Void.class;
}
