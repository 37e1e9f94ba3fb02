/*
 * Supplies one cell per reader background theme, painting each cell's image from its theme value
 * and showing a marker only on the cell whose position equals the selected index. The index starts
 * from the constructor argument and is changed through select, which redraws every cell.
 */
package com.ixrorix.plamreading.read.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.read.bean.support.ReadTheme;
import com.ixrorix.plamreading.read.manager.ThemeManager;

import java.util.List;

public class ReadThemeAdapter extends ArrayAdapter<ReadTheme> {
    // 选择背景
    private int selected = 0;


    public ReadThemeAdapter(Context context, List<ReadTheme> themeList, int theme) {
        super(context, 0, themeList);
        this.selected = theme;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ReadTheme lReadTheme = this.getItem(position);
        // A fresh view is inflated on every call, and when the item is null the passed
        // convertView, possibly null, is returned unchanged.
        if (lReadTheme != null) {
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.item_read_theme, null);
            ImageView lImageView = convertView.findViewById(R.id.ivThemeBg);
            ThemeManager.setReaderTheme(lReadTheme.theme, lImageView);

            View lView = convertView.findViewById(R.id.ivSelected);
            if (this.selected == position) {
                lView.setVisibility(View.VISIBLE);
            }else {
                lView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 选择背景
     * @param current
     */
    public void select(int current) {
        this.selected = current;
        this.notifyDataSetChanged();
    }

}
