/*
 * Exposes the app's single custom permission name as a string constant.
 */
package com.cyreza.dali;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.cyreza.dali.permission.JPUSH_MESSAGE";
    }
}
