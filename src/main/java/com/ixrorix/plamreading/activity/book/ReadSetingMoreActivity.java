/*
 * Reading-settings screen with two switches and an error-report action. The auto-buy switch
 * appears only when a book_id came in the launch map, and it saves its state per book on each
 * toggle. The keep-screen-on switch is stored under IS_LONG_LIGHT. On Android 6.0 and later, its
 * state on each resume mirrors whether the app may write system settings. Turning it on either
 * asks for that permission through a dialog and the system settings page, or writes a five-minute
 * screen-off timeout. The post_error row opens a report dialog.
 */
package com.ixrorix.plamreading.activity.book;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.custom_views.PostErrorDialog;
import com.ixrorix.plamreading.custom_views.SystemSettingDialog;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

public class ReadSetingMoreActivity extends BaseActivity implements  View.OnClickListener {
    private String book_id;
    private Switch mIsAutoBuy;
    private boolean isAutoBuy;
    private Switch mSwitch;
    private boolean isLongLight;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_read_seting_more);
        // A missing book_id leaves the field null, which makes doSomethingOnCreate hide the
        // auto-buy title and layout.
        if (mMap.get("book_id") != null) {
            book_id = (String) mMap.get("book_id");
        }
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mIsAutoBuy = findViewById(R.id.is_auto_buy);
        mSwitch = findViewById(R.id.is_light_sw);

        // post_error is the only view given this listener, so onClick needs no check of which view
        // was tapped.
        findViewById(R.id.post_error).setOnClickListener(this);

        if (!TextUtils.isEmpty(book_id)) {
            // The auto-buy flag is stored per book under AUTO_BUY plus book_id. A book with no
            // stored value counts as auto-buy off.
            isAutoBuy = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + book_id, false);
            mIsAutoBuy.setChecked(isAutoBuy);
            mIsAutoBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written at once under the same per-book key read above.
                    SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + book_id, isChecked);
                }
            });
        } else {
            findViewById(R.id.auto_buy_title).setVisibility(View.GONE);
            findViewById(R.id.auto_buy_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("更多设置");
        isLongLight = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, false);
        // From API 23 the stored flag is replaced by whether the app holds write-settings
        // permission right now, and the result is saved back. After the user returns from the
        // system settings page, this resume shows the granted or denied state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isLongLight = Settings.System.canWrite(this);
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, isLongLight);
        }

        // On the first resume no listener is attached yet, so this only sets the switch. On later
        // resumes the listener set by the previous resume is still attached and runs if the
        // checked state changes.
        mSwitch.setChecked(isLongLight);

        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is cleared first and set to true again only once the screen-off timeout
                // has been written. Turning the switch off, or waiting on a permission request,
                // therefore leaves it false.
                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, false);
                if (isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //检查系统设置权限
                        if (!Settings.System.canWrite(ReadSetingMoreActivity.this)) {
                            SystemSettingDialog lSystemSettingDialog = new SystemSettingDialog(ReadSetingMoreActivity.this);
                            lSystemSettingDialog.setOnDoAction(new SystemSettingDialog.OnDoAction() {
                                @Override
                                public void doWhat(boolean isdo) {
                                    // A positive answer opens the system page where the user can
                                    // grant write-settings permission to this package. A negative
                                    // one unchecks the switch and clears the flag, and the
                                    // unchecking fires this listener again with false.
                                    if (isdo) {
                                        //取得权限
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivityForResult(intent, 5471);
                                    } else {
                                        mSwitch.setChecked(false);
                                        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, false);
                                    }
                                }
                            });
                            lSystemSettingDialog.show();
                        } else {
                            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true);
                            // 5 * 60 * 1000 is 300000 milliseconds, a five-minute timeout, in the
                            // unit Settings.System.SCREEN_OFF_TIMEOUT uses.
                            Settings.System.putInt(ReadSetingMoreActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
                        }
                    } else {
                        // Below API 23 no runtime permission check is made, so the flag and
                        // timeout are written directly.
                        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true);
                        Settings.System.putInt(ReadSetingMoreActivity.this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 5 * 60 * 1000);
                    }
                }
            }
        });
    }

    @Override
    public void reLoadData() {

    }
    @Override
    public void onClick(View v) {
        // A new dialog is created on every tap and shown through the framework fragment manager
        // under the tag "post error".
        PostErrorDialog lPostErrorDialog = new PostErrorDialog();
        lPostErrorDialog.show(getFragmentManager(),"post error");
    }
}
