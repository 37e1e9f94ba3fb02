/*
 * Shows the amount of an opened red packet, taken from the "number" launch parameter, with buttons
 * to close the screen or open the packet history. It turns off the refresh layout's pull gestures
 * and plays its own exit animation when finished.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

public class RedPacketDetailActivity extends BaseActivity {
    /**
     * Amount text as passed in by the launcher. String concatenation turns a missing entry into
     * "null" followed by the currency suffix.
     */
    private String number;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_red_packet_detail);
        // The cast requires the parameter to be a String; any other type throws
        // ClassCastException.
        number = (String) mMap.get("number");

    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        showBaseStatusView(false);
        AppUtils.setStatusBarHeight(rootView.findViewById(R.id.status_view));

        TwinklingRefreshLayout refreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        // Pull-to-refresh and load-more are both off, so the layout never starts a reload on this
        // screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rootView.findViewById(R.id.red_packet_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RedPacketHistoryActivity.class);
                // Called right after starting the history screen, so its entrance animation pairs
                // with this screen's exit animation.
                getSoftReferenceActivity().overridePendingTransition(R.anim.activity_show_up, R.anim.activity_hide_close);
            }
        });
        ((TextView)rootView.findViewById(R.id.number_tv)).setText(number + "元");
    }

    /**
     * Plays coin.wav from assets. The descriptor is passed with its offset and length because an
     * asset inside the package is a slice of a larger file, not a standalone file. Any failure is
     * only printed.
     */
    private void initMediaPlayer() {
        try {
            MediaPlayer player = new MediaPlayer();
            AssetFileDescriptor fileDescriptor = getAssets().openFd("coin.wav");
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish so that it replaces the default
        // exit animation for this screen.
        super.finish();
        overridePendingTransition(R.anim.activity_hide_close, R.anim.activity_hide_down);
    }
}
