/*
 * Makes a view open the profile screen for a given user id when tapped, or send the user to the
 * login screen when not logged in. newInstance() stores the id on the view and installs the
 * listener, and onClick() reads it back from the same tag key.
 */
package com.ixrorix.plamreading.publics;

import android.content.Context;
import android.view.View;

import com.ixrorix.plamreading.activity.personal.PersonalInfoActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;

public class SkipToUserInfoListener implements View.OnClickListener {
    private Context mContext;

    public SkipToUserInfoListener(Context context) {
        mContext = context;
    }

    public static void newInstance(Context context, View view, String u_id) {
        SkipToUserInfoListener listener = new SkipToUserInfoListener(context);
        listener.init(view, u_id);
    }

    private void init(View view, String u_id) {
        // The tag key is the view's own id, so the view needs an id from resources, since
        // setTag(int, Object) rejects other keys.
        view.setTag(view.getId(), u_id);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        if (Constants.isLogin()) {
            // MapUtils holds a shared map; clearing it first keeps entries from an earlier
            // navigation out of this one.
            MapUtils.clear();
            MapUtils.getMap().put("u_id", v.getTag(v.getId()));
            SkipActivityUtil.DoSkipToActivityByClass(mContext, PersonalInfoActivity.class, MapUtils.getMap());
        } else {
            ToastUtils.showToast("登录后才能查看");
            PublicApiUtils.IsOnBackPressed();
            SkipActivityUtil.DoSkipToActivityByClass(mContext, AccountsLoginActivity.class);
        }
    }
}
