/*
 * Declares two custom permission names as string constants, nested in a permission class.
 */
package com.minelio.mami;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.minelio.mami.permission.JPUSH_MESSAGE";
        public static final String RECEIVER="com.minelio.mami.permission.RECEIVER";
    }
}
