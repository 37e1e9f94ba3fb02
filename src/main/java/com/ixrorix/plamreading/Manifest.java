/*
 * Holds the string name of the app's custom permission for receiving push broadcasts.
 */
package com.ixrorix.plamreading;

public final class Manifest {
    public static final class permission {
        /**
         * 推送广播
         */
        public static final String MIPUSH_RECEIVE = "com.ixrorix.plamreading.permission.MIPUSH_RECEIVE";
    }
}
