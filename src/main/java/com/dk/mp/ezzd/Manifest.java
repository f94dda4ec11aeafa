/*
 * Holds the app's custom permission name as a constant string.
 */
package com.dk.mp.ezzd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dk.mp.ezzd.permission.JPUSH_MESSAGE";
    }
}
