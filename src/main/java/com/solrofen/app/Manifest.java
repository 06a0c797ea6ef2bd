/*
 * Holds one permission name constant, reachable as Manifest.permission.app.
 */
package com.solrofen.app;

public final class Manifest {
    public static final class permission {
        public static final String app="getui.permission.GetuiService.com.solrofen.app";
    }
}
