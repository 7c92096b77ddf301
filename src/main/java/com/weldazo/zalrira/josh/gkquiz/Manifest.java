/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant string.
 */
package com.weldazo.zalrira.josh.gkquiz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.weldazo.zalrira.josh.gkquiz.permission.C2D_MESSAGE";
    }
}
