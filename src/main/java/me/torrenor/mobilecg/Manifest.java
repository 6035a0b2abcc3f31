/*
 * Holds this app's custom permission names as string constants, nested in a permission class.
 */
package me.torrenor.mobilecg;

public final class Manifest {

    public final static class permission {

        public final static String C2D_MESSAGE = "me.torrenor.mobilecg.permission.C2D_MESSAGE";

        public final static String MIPUSH_RECEIVE = "me.torrenor.mobilecg.permission.MIPUSH_RECEIVE";

    }

}
