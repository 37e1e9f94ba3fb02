/*
 * Hosts the welfare fragment in a screen of its own, without an action bar. The fragment is added
 * with commitNow, so its views exist as soon as that call returns. When mMap holds is_move as
 * Boolean TRUE, a global-layout listener scrolls time_view into view on each layout pass.
 */
package com.ixrorix.plamreading.activity.personal;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.fragment.New_Tab_4_Fragment;

/**
 * The welfare page (the earn tab) as its own screen. With is_move (from the reader) it scrolls
 * to the reading-time rewards.
 */
public class WelfareActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_welfare);
    }

    @Override
    public void doSomethingOnCreate() {
        isShowActionBar(false);
        showRootView();
        getSupportFragmentManager().beginTransaction().add(R.id.welfare_container, New_Tab_4_Fragment.newInstance()).commitNow();
        // Only an actual Boolean TRUE starts the scroll; a missing key or the string "true" does
        // not.
        if (Boolean.TRUE.equals(mMap.get("is_move"))) {
            // Kept in view while the page fills in, until the reading figures have arrived.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    View target = findViewById(R.id.time_view);
                    // If a layout pass runs before the fragment has time_view, the listener just
                    // waits for the next pass.
                    if (target == null) {
                        return;
                    }
                    // The rectangle covers all of time_view in its own coordinates, and true asks
                    // for an immediate scroll rather than an animated one.
                    target.requestRectangleOnScreen(new Rect(0, 0, target.getWidth(), target.getHeight()), true);
                    if (((TextView) findViewById(R.id.need_time)).length() > 0) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
