/*
 * Holds one permission name as a string constant inside a nested static class.
 */
package cn.meldetro.activity;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="cn.meldetro.activity.permission.MIPUSH_RECEIVE";
    }
}
