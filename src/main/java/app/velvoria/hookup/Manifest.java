/*
 * Holds the app-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package app.velvoria.hookup;

public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="app.velvoria.hookup.permission.C2D_MESSAGE";
  }
}
