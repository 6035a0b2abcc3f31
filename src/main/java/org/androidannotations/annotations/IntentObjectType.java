package org.androidannotations.annotations;

/**
 * How an IntentExtra field is passed; IntentExtra defaults to SERIALIZABLE.
 */
public enum IntentObjectType {

    /**
     * The extra will be serialized and passed to the target component
     *
     * @see java.io.Serializable
     */
    SERIALIZABLE,

    /**
     * The extra will be parceled and passed to the target component
     *
     * @see android.os.Parcelable
     */
    PARCELABLE;
}
