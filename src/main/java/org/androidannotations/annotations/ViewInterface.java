package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * To mark a reference to an instance of a class annotated with {@link EViewInterface}.
 *
 * @see EViewInterfaceMethod EViewInterfaceMethod
 * @see ViewInterfaceMethod ViewInterfaceMethod
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface ViewInterface {}
