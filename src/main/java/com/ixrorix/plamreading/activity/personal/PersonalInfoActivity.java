/*
 * Fetches one user's public profile and fills in the avatar, name, sex and reward total.
 * getUserHome signs the request with a verify/key pair and the u_id from mMap. A null or
 * non-success response, or a network error, shows the redo view, and reLoadData calls getUserHome
 * again to retry.
 */
package com.ixrorix.plamreading.activity.personal;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.UserHomeEntity;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * A user's profile (map u_id): avatar, name, sex and the coins they gave as rewards.
 */
public class PersonalInfoActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_info);
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getString(R.string.reader_personal_info_title));
        getUserHome();
    }

    private void getUserHome() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        // String.valueOf lets u_id be stored in mMap as any type, for example a number or a
        // string.
        map.put("u_id", String.valueOf(mMap.get("u_id")));
        OkHttpUtils.post().url("https://api.example/user_home.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<UserHomeEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(UserHomeEntity response, int id) {
                        // Anything but a success status is shown like a network failure, so the
                        // user can retry.
                        if (response == null || !StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showReDoView();
                            return;
                        }
                        UserHomeEntity.ResultBean user = response.getResult();
                        // A sex of "2" shows the female text; any other value, including null,
                        // shows male. The award line puts getAward_sum into the reader_award_sum
                        // format string.
                        ImageByGlide.setAvatarImage(PersonalInfoActivity.this, user.getPic(), (ImageView) findViewById(R.id.personal_info_avatar));
                        ((TextView) findViewById(R.id.personal_info_name)).setText(user.getContact());
                        ((TextView) findViewById(R.id.personal_info_sex)).setText("2".equals(user.getSex()) ? R.string.reader_sex_female : R.string.reader_sex_male);
                        ((TextView) findViewById(R.id.personal_info_award)).setText(getString(R.string.reader_award_sum, user.getAward_sum()));
                        // The root view is shown only after all four fields have been set.
                        showRootView();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        getUserHome();
    }
}
