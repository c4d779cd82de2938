// Stand-in for AppCompat's TintTypedArray (not in the build), under the name font.compat.ThemeResources imports.
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;

/** Styled attributes whose colour lists resolve against the given context. */
public class ThemeTypedArray {
    private final Context context;
    private final TypedArray array;

    public ThemeTypedArray(Context context, TypedArray array) {
        this.context = context;
        this.array = array;
    }

    public boolean hasValue(int index) {
        return array.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return array.getResourceId(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        int id = array.getResourceId(index, 0);
        return id != 0 ? ContextCompat.getColorStateList(context, id) : array.getColorStateList(index);
    }
}
