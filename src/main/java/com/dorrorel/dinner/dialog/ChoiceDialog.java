/*
 * List dialog in single-choice mode that remembers the tapped row in selected. OK reports the
 * choice through a ConfirmListener, which then reads it with getSelectedPosition or
 * getSelectedText. Subclasses can set states to grey out rows, keep the dialog open on OK, react
 * to Cancel, or swap the listener.
 */
package com.dorrorel.dinner.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrorel.dinner.R;
import com.dorrorel.dinner.listener.ConfirmListener;

import java.util.List;

/**
 * Pick one entry of a list. "single" mode has only OK, "double" has Cancel and OK.
 * Position convention of the app's wheel dialogs: getSelectedPosition() is 0 while nothing was
 * picked away from the first entry, otherwise the entry index + 4 (callers map 0 and 4 to entry 0).
 */
public class ChoiceDialog extends Dialog {
    /**
     * Added to every index except 0 by getSelectedPosition.
     */
    static final int OFFSET = 4;
    protected final List<String> items;
    /**
     * Per-row states set by subclasses; a row whose value is not 1 is dimmed, and rows beyond the
     * list's end stay at full opacity.
     */
    protected List<Integer> states;
    protected final TextView titleView;
    protected final ListView listView;
    /**
     * When false, OK calls the listener but leaves the dialog open.
     */
    protected boolean dismissOnConfirm = true;
    private final Button cancelButton;
    private ConfirmListener confirmListener;
    /**
     * Index of the chosen entry; 0 until the user taps a row or setSelectedIndex succeeds.
     */
    private int selected;

    public ChoiceDialog(Context context, int theme, String mode, List<String> items, ConfirmListener listener) {
        this(context, theme, mode, 0, items, listener);
    }

    public ChoiceDialog(Context context, int theme, String mode, int preselect, List<String> items,
                        ConfirmListener listener) {
        super(context, theme);
        this.items = items;
        this.confirmListener = listener;
        setContentView(R.layout.dialog_choice);
        titleView = (TextView) findViewById(R.id.dialog_title);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // entries whose state is not 1 (e.g. full time slots) are shown greyed out
                view.setAlpha(states != null && position < states.size() && states.get(position) != 1 ? 0.4f : 1f);
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only records the index; nothing is reported until OK is pressed.
                selected = position;
            }
        });
        // An out-of-range preselect is ignored, leaving the selection at 0.
        setSelectedIndex(preselect);
        cancelButton = (Button) findViewById(R.id.dialog_negativebutton);
        cancelButton.setVisibility("single".equals(mode) ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass hook runs before the dialog closes.
                onCancelClick();
                dismiss();
            }
        });
        findViewById(R.id.dialog_positivebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs unless a subclass turned this off.
                if (dismissOnConfirm) {
                    dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    protected void onCancelClick() {
    }

    protected void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setSelectedIndex(int index) {
        // Indexes outside the list are ignored, so an empty list never changes selected.
        if (index >= 0 && index < items.size()) {
            selected = index;
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
    }

    public void setHintText(String hint) {
        titleView.setText(hint);
        titleView.setVisibility(hint == null || hint.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public int getSelectedPosition() {
        // Example: selected 0 gives 0, selected 3 gives 7, so the values 1 to 4 never occur.
        return selected == 0 ? 0 : selected + OFFSET;
    }

    public String getSelectedText() {
        // An empty list gives "" instead of throwing on get(0).
        return items.isEmpty() ? "" : items.get(selected);
    }

    public String getSelectedItem() {
        return getSelectedText();
    }

    public String getSelected() {
        return getSelectedText();
    }
}
