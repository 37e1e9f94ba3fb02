/*
 * Single-method listener interface: implementers receive the layout itself and the list of its
 * currently selected positions.
 */
package com.ixrorix.plamreading.view.flowtaglayout;

import java.util.List;

/**
 * Told the positions selected in a FlowTagLayout after each tap.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
