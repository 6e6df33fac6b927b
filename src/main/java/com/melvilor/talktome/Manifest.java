/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.melvilor.talktome;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melvilor.talktome.permission.C2D_MESSAGE";
    }
}
