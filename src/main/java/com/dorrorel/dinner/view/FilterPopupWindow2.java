/*
 * Builds a vertical panel of three check boxes and an OK button on the popup base. Passing a
 * LinearLayout as content leaves the inherited listView null. OK reports each box as 1 or 0, in
 * famous, new, special-offer order.
 */
package com.dorrorel.dinner.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorrorel.dinner.R;

/** Restaurant filters: famous / new / special offer (each 1 or 0); OK reports all three and closes. */
public class FilterPopupWindow2 extends ListPopup {

    public FilterPopupWindow2(Context context, int famous, int isNew, int pref, final OnFilterConfirmListener listener) {
        super(context, new LinearLayout(context));
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        final CheckBox famousBox = addBox(content, R.string.filter_famous, famous);
        final CheckBox newBox = addBox(content, R.string.filter_new, isNew);
        final CheckBox prefBox = addBox(content, R.string.filter_pref, pref);
        Button ok = new Button(context);
        ok.setText(R.string.dialog_ok);
        content.addView(ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the listener acts on the chosen filters.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(famousBox.isChecked() ? 1 : 0, newBox.isChecked() ? 1 : 0,
                            prefBox.isChecked() ? 1 : 0);
                }
            }
        });
    }

    private static CheckBox addBox(LinearLayout content, int text, int value) {
        CheckBox box = new CheckBox(content.getContext());
        box.setText(text);
        // Only exactly 1 checks the box; 0 or any other value leaves it unchecked.
        box.setChecked(value == 1);
        content.addView(box);
        return box;
    }
}
