package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as owning view interface methods.
 *
 * @see ViewInterface ViewInterface
 * @see ViewInterfaceMethod ViewInterfaceMethod
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface EViewInterface {}
