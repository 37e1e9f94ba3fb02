/*
 * Offers two images for choosing a gender. A tap stores the choice as 1 for male or 2 for female,
 * both in the static Constants.sex and in local shared preferences. It then opens MainActivity and
 * finishes, so this screen does not stay on the back stack. The window is made full screen once
 * the layout is set.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;

import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;

public class GenderActivity extends BaseActivity {
    private ImageView maleView;
    private ImageView femaleView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_gender);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void bindViews() {
        maleView = findViewById(R.id.iv_genderMale);
        femaleView = findViewById(R.id.iv_genderFemale);
    }

    protected void initData() {
        // Full screen is applied here, after setRootView has already set the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void bindListeners() {
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ViewsUtils.isFastClick reports as too quick is ignored, so a fast
                // second tap does not store the choice or start MainActivity again.
                if (!ViewsUtils.isFastClick()) {
                    Constants.sex = "1";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "1");
                    startActivity(new Intent(GenderActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the male choice, storing 2 instead of 1 in both places.
                if (!ViewsUtils.isFastClick()) {
                    Constants.sex = "2";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "2");
                    startActivity(new Intent(GenderActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }
}
