/*
 * Holds two dimension resource identifiers as mutable static ints.
 */
package app.plugins;

public abstract class DimenIds {
    public static int dimenLarge = 2131165344;
    public static int dimenSmall = 2131165355;
}
