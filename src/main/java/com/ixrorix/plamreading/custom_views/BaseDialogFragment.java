package com.ixrorix.plamreading.custom_views;

import android.app.DialogFragment;
import android.app.FragmentManager;

/**
 * Base of the app's dialogs; show(manager) uses the class name as tag.
 */
public class BaseDialogFragment extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
