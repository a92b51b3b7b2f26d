package com.minelio.mami;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.minelio.mami.permission.JPUSH_MESSAGE";
    }
}
