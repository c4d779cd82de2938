// Stand-in for the maker's unpublished widget library (com.dorrorel.view): a TextView for Uyghur text.
package com.dorrorel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** Uyghur text view. Arabic-script shaping and right-to-left order come from the platform text stack. */
public class UyTextView extends TextView {

    public UyTextView(Context context) {
        super(context);
    }

    public UyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Uses the font file of that name from the app assets (fonts/ or the assets root) if present. */
    public void setPaintFontName(String fontName) {
        for (String path : new String[]{"fonts/" + fontName, fontName}) {
            try {
                setTypeface(Typeface.createFromAsset(getContext().getAssets(), path));
                return;
            } catch (RuntimeException e) {
                // no such asset: try the next place, else keep the current typeface
            }
        }
    }
}
