/*
 * Lets the user edit a nickname. The current name is read from mMap under "name" and prefilled. On
 * save, the trimmed text goes back to the caller as the "name" extra with result code 7799, and
 * the screen closes.
 */
package com.ixrorix.plamreading.activity.system;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;

/**
 * 描述: 昵称修改
 */

public class ChangeNickNameActivity extends BaseActivity {


    EditText mEditText;
    String nickname;

    @Override
    public void reLoadData() {
    }


    @Override
    public void setRootView() {
        initRootView(R.layout.activity_change_nick_name2);
        // Read in setRootView, before doSomethingOnCreate, so nickname is ready when the field is
        // prefilled; if the key is missing the field stays empty.
        nickname = (String) mMap.get("name");
        LogUtil.d(nickname);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mEditText = findViewById(R.id.nike_name_et);
        if (nickname != null) {
            mEditText.setText(nickname);
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                Intent intent = new Intent();
                intent.putExtra("name", mEditText.getText().toString().trim());
                // 7799 is a custom result code, not RESULT_OK, so the caller must test for 7799.
                // An empty trimmed name is sent back as "" without any check.
                setResult(7799, intent);
                onBackPressed();
            }
        });

    }

    @Override
    public void doSomethingOnResume() {
        setTitle("修改昵称");
    }
}
