// Stand-in for the Umeng share SDK (com.umeng.socialize) UMShareAPI: third-party sign-in answers at once with
// a local identity for the platform, so the app's own login call runs. No other app is involved.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static final String LOCAL_ID = "local0001";
    private static UMShareAPI sInstance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String p = platform.name().toLowerCase();
        final Map<String, String> data = new HashMap<>();
        // Every call for the same platform gives the same ids in this stub, unlike a real sign-in,
        // where the ids belong to the account that signed in.
        data.put("uid", p + "_uid_" + LOCAL_ID);
        data.put("openid", p + "_openid_" + LOCAL_ID);
        data.put("unionid", p + "_unionid_" + LOCAL_ID);
        data.put("name", p + "_" + LOCAL_ID);
        data.put("screen_name", p + "_" + LOCAL_ID);
        data.put("iconurl", "");
        data.put("profile_image_url", "");
        data.put("gender", "男");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** Nothing waits for another app's result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
