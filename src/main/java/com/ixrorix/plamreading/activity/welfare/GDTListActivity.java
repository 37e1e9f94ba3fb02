/*
 * Shows a list of native express ads from the GDT SDK. The activity registers itself as the ad
 * listener, asks for a batch of ads when it is created, and adds each delivered ad view to a
 * vertical LinearLayout before rendering it. All the other ad callbacks are left empty.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.widget.LinearLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import java.util.List;

/**
 * 广点通原生模板广告列表
 */

public class GDTListActivity extends BaseActivity implements NativeExpressAD.NativeExpressADListener {

    private LinearLayout mLinearLayout;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_gdtlist);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("更多推荐");

        // The same ADSize values are given to the request here and to each view in onADLoaded.
        ADSize adSize = new ADSize(-1, -2);
        mLinearLayout = rootView.findViewById(R.id.gdt_layout);

        NativeExpressAD adManager = new NativeExpressAD(GDTListActivity.this, adSize, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", this);

        // Requests up to 10 ads; the results arrive in onADLoaded because this activity is the
        // listener.
        int count = 10;
        adManager.loadAD(count);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // Each view is added to the layout before render is called, and views are appended in the
        // order the SDK delivers them.
        for (NativeExpressADView view : adList) {
            mLinearLayout.addView(view);
            ADSize adSize = new ADSize(-1, -2);
            view.setAdSize(adSize);
            view.render();
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {

    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {

    }

    @Override
    public void onADClicked(NativeExpressADView adView) {

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onNoAD(AdError error) {

    }

    @Override
    public void reLoadData() {

    }
}
