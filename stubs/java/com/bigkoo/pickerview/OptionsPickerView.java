// Stand-in for Android-PickerView (com.bigkoo.pickerview) OptionsPickerView: up to three linked columns of
// NumberPickers in an AlertDialog that report the chosen positions to OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
    }

    private static String label(Object o) {
        if (o instanceof IPickerViewData) {
            return ((IPickerViewData) o).getPickerViewText();
        }
        return o == null ? "" : o.toString();
    }

    private static void fill(NumberPicker picker, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(n, 1)];
        labels[0] = "";
        for (int i = 0; i < n; i++) {
            labels[i] = label(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(0);
    }

    private static <E> List<E> at(List<List<E>> lists, int i) {
        return lists == null || i >= lists.size() ? null : lists.get(i);
    }

    public void show() {
        Context context = builder.context;
        final LinearLayout row = new LinearLayout(context);
        final NumberPicker p1 = new NumberPicker(context);
        final NumberPicker p2 = new NumberPicker(context);
        final NumberPicker p3 = new NumberPicker(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        row.addView(p1, lp);
        if (items2 != null) {
            row.addView(p2, new LinearLayout.LayoutParams(lp));
        }
        if (items3 != null) {
            row.addView(p3, new LinearLayout.LayoutParams(lp));
        }
        fill(p1, items1);
        fill(p2, at(items2, 0));
        fill(p3, items3 == null ? null : at(at(items3, 0), 0));
        p1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p2, at(items2, newVal));
                fill(p3, items3 == null ? null : at(at(items3, newVal), 0));
            }
        });
        p2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(p3, items3 == null ? null : at(at(items3, p1.getValue()), newVal));
            }
        });
        new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.listener != null) {
                            builder.listener.onOptionsSelect(p1.getValue(), p2.getValue(), p3.getValue(), row);
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * The colour is ignored in this stub, unlike Android-PickerView, which draws the wheel
         * dividers in it.
         */
        public Builder setDividerColor(int color) {
            return this;
        }

        /**
         * Ignored in this stub, unlike Android-PickerView, which colours the centred item's text
         * with it.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        /**
         * Ignored in this stub, unlike Android-PickerView, which sets the wheel text size from it.
         */
        public Builder setContentTextSize(int size) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
