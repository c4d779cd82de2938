// Stand-in for the maker's unpublished widget library (com.dorrorel.view): multi-line Uyghur paragraphs.
package com.dorrorel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Paragraph text view; line breaking is left to the platform (the original broke lines at syllables). */
public class UySyllabelTextView extends TextView {

    public UySyllabelTextView(Context context) {
        super(context);
    }

    public UySyllabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
