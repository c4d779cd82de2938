package app.plugins;

import com.dorrorel.dinner.R;

/**
 * These fields are non-final, so readers see the current value, not an inlined copy.
 */
public abstract class DimenIds {
    public static int dimenLarge = R.dimen.fiften_dp;
    public static int dimenSmall = R.dimen.ten_dp;
}
