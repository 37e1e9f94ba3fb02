/*
 * Builds one horizontal row of text options per group in the given array. Selection is tracked per
 * row through each TextView's selected state and colour: red for selected, dark grey otherwise. A
 * tap resets its row and reports the group index, option index and text to the listener. setData
 * rebuilds everything, so earlier selections are lost.
 */
package com.ixrorix.plamreading.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of options, one row per group; tapping an option selects it in its group and reports
 * (group, option, text) to the listener. The first option of each group starts selected.
 */
public class SelectionLayout extends LinearLayout {
    public interface OnSelectListener {
        void onSelect(int groupIndex, int optionIndex, String keyword);
    }

    /**
     * May be null. Taps still change the selection but report nothing.
     */
    private OnSelectListener listener;

    public SelectionLayout(Context context) {
        this(context, null);
    }

    public SelectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String>[] groups) {
        // Old rows are removed first, so calling setData again replaces them rather than adding to
        // them.
        removeAllViews();
        for (int g = 0; g < groups.length; g++) {
            final LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int o = 0; o < groups[g].size(); o++) {
                // Final copies of the loop indices, captured by the click listener.
                final int group = g;
                final int option = o;
                final TextView textView = new TextView(getContext());
                textView.setText(groups[g].get(o));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(24, 12, 24, 12);
                // The first option of each group starts selected, matching its red colour on the
                // next line.
                textView.setSelected(o == 0);
                textView.setTextColor(o == 0 ? Color.RED : Color.DKGRAY);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the tapped option's own row is reset, so the other groups keep
                        // their choices.
                        for (int i = 0; i < row.getChildCount(); i++) {
                            row.getChildAt(i).setSelected(i == option);
                            ((TextView) row.getChildAt(i)).setTextColor(i == option ? Color.RED : Color.DKGRAY);
                        }
                        if (listener != null) {
                            // The listener also fires when the option tapped is already selected.
                            listener.onSelect(group, option, textView.getText().toString());
                        }
                    }
                });
                // Width 0 with weight 1 splits the row equally among its options.
                row.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
    }
}
