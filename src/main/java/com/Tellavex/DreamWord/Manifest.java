/*
 * Holds the permission name required to receive push messages for this package.
 */
package com.Tellavex.DreamWord;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.Tellavex.DreamWord.permission.C2D_MESSAGE";
    }
}
