/*
 * Holds one layout resource identifier as a mutable static int.
 */
package app.plugins;

public abstract class LayoutIds {
    public static int layoutMain = 2131427358;
}
