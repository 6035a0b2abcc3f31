package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * To set a field as an extra to be retrieved from an event
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.FIELD})
public @interface IntentExtra {

    /**
     * The type of Object which will be passed as an extra
     * <p/>
     * SERIALIZABLE is the default value
     * @see IntentObjectType
     */
    IntentObjectType value() default IntentObjectType.SERIALIZABLE;
}
