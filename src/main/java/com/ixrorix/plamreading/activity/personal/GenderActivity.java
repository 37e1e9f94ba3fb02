package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;

import cache.UserProfileCache;

import helper.ClickUtils;

public class GenderActivity extends BaseActivity {
    private ImageView maleView;
    private ImageView femaleView;

    @Override
    protected boolean useFullScreenLayout(Bundle savedInstanceState) {
        return false;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_gender);
    }


    @Override
    protected void bindViews() {
        maleView = (ImageView) findViewById(R.id.iv_genderMale);
        femaleView = (ImageView) findViewById(R.id.iv_genderFemale);
        nightMaskView = findViewById(R.id.custom_night_mask);
    }

    @Override
    protected void initData() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void bindListeners() {
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    UserProfileCache.getInstance().setGender("male");
                    startActivity(new Intent(GenderActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    UserProfileCache.getInstance().setGender("female");
                    startActivity(new Intent(GenderActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }
}
