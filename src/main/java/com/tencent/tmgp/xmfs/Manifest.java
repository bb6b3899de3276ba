/*
 * Holds this app's custom push-message permission name as a constant string.
 */
package com.tencent.tmgp.xmfs;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.tencent.tmgp.xmfs.permission.JPUSH_MESSAGE";
    }
}
