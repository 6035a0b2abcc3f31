package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type as an intent-based event.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface EIntent {
    /**
     * Optional name for the annotated type; empty by default.
     */
    String value() default "";
}
