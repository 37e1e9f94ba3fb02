/*
 * Shows a rule text passed in mMap under "rule", with a blank line after each Chinese full stop;
 * nothing is loaded from the network, so reLoadData has nothing to do.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

public class WithdrawRuleActivity extends BaseActivity {
    private String rule;

    private TextView ruleTv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_withdraw_rulr);
        rule = (String) mMap.get("rule");
        rule = rule.replace("。","。\n\n");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("兑换规则");
        ruleTv = rootView.findViewById(R.id.rule_tv);
        ruleTv.setText(rule);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
