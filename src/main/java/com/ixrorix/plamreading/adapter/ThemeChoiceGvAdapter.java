/*
 * Builds the theme grid from ThemeManager: the cell count and each cell's background come from it,
 * offset by FIRST, and choice_id picks the cell that shows the selected mark.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.read.manager.ThemeManager;

/**
 * The reader's more-themes grid: position p is theme p + 4 (themes 0-3 are the swatches); the
 * chosen theme shows a mark.
 */
public class ThemeChoiceGvAdapter extends BaseAdapter {
    private static final int FIRST = 4;
    private final Context mContext;
    /**
     * Starts at 0, which no cell can match because cells begin at theme 4, so no mark shows until
     * setChoice_id is called. The mark moves only when the grid redraws, since the setter does not
     * notify.
     */
    private int choice_id;

    public ThemeChoiceGvAdapter(Context context) {
        mContext = context;
    }

    public void setChoice_id(int choice_id) {
        this.choice_id = choice_id;
    }

    @Override
    public int getCount() {
        // With 10 themes the grid has 6 cells, and positions 0 to 5 show themes 4 to 9.
        return ThemeManager.count() - FIRST;
    }

    @Override
    public Object getItem(int position) {
        return position + FIRST;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_read_theme, parent, false);
        }
        ThemeManager.setReaderTheme(position + FIRST, convertView.findViewById(R.id.ivThemeBg));
        convertView.findViewById(R.id.ivSelected).setVisibility(position + FIRST == choice_id ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
