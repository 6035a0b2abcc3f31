package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see EViewInterfaceMethod
 * @see ViewInterface
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface ViewInterfaceMethod {}
