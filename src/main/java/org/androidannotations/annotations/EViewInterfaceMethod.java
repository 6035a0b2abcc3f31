package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method in a class annotated with {@link EViewInterface}.
 *
 * @see EViewInterface ViewInterface
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface EViewInterfaceMethod {}
