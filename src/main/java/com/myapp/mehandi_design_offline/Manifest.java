/*
 * Holds the package-scoped C2D_MESSAGE permission name as a compile-time constant.
 */
package com.myapp.mehandi_design_offline;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.myapp.mehandi_design_offline.permission.C2D_MESSAGE";
    }
}
