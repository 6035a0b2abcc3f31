package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a list view holder class whose subclass (the class name followed by an underscore) binds
 * its {@link ViewById} fields from the item view, wires its listeners and injects its beans.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EViewHolder {}
