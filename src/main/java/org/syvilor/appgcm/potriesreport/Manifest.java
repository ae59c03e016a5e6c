/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package org.syvilor.appgcm.potriesreport;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="org.syvilor.appgcm.potriesreport.permission.C2D_MESSAGE";
    }
}
