/*
 * Sets up the process at launch and keeps the signed-in user's state for the rest of the app. When
 * the system property plamreading.server is set, onCreate routes every OkHttpUtils request and
 * every Glide GlideUrl load through serverUrl(). It then starts the launch services and reads a
 * shared free-book link from the clipboard. getDaoSession() opens the search-history database on
 * first use. The user setters all work on Constants.UserInfo and write each change to the ACache,
 * so it is loaded again after a restart.
 */
package com.ixrorix.plamreading;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.ixrorix.greendao.db.DaoMaster;
import com.ixrorix.greendao.db.DaoSession;
import com.ixrorix.plamreading.entity.ShareLinkEntity;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.service.GetServerTimeService;
import com.ixrorix.plamreading.service.SendDailyLifeStaticsService;
import com.ixrorix.plamreading.service.SendStatisticsService;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one Application class. getContext() is the app context, set first in onCreate. The
 * instance members are the user state the other screens ask for, kept in Constants.UserInfo.
 */
public class MainApplication extends Application {
    /**
     * Base URL (scheme, host, port) that every HTTP request is sent to when set.
     */
    public static final String SERVER_PROPERTY = "plamreading.server";

    private static Context sContext;
    private static MainApplication sInstance;

    private boolean isDownloading;
    private String mSdkFlag;
    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        // Set before super.onCreate() so getContext() and getInstance() already answer for
        // anything that call reaches.
        sContext = getApplicationContext();
        sInstance = this;
        super.onCreate();
        if (System.getProperty(SERVER_PROPERTY) != null) {
            // The interceptor rewrites the request's URL just before it goes out, so callers keep
            // passing their usual absolute URLs.
            OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(serverUrl(request.url().toString())).build());
                }
            }).build());
            // Replaces Glide's GlideUrl loader so image URLs are rewritten the same way as the
            // OkHttp requests before HttpUrlFetcher loads them.
            Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
                @Override
                public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                    return new ModelLoader<GlideUrl, InputStream>() {
                        @Override
                        public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
                            return new HttpUrlFetcher(new GlideUrl(serverUrl(model.toStringUrl())));
                        }
                    };
                }

                @Override
                public void teardown() {
                }
            });
        }
        // At launch: the server time (signing clock offset), the install statistics until sent once,
        // the daily statistics once a day.
        startService(GetServerTimeService.getStartIntent(this));
        // HAD_POST_PHONE_INFO defaults to false, so a fresh install always sends the statistics.
        if (!SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.HAD_POST_PHONE_INFO, false)) {
            startService(SendStatisticsService.getStartIntent(this));
        }
        // The stored value is a day number: milliseconds since the epoch divided by 86400000, one
        // UTC day. At 1,700,000,000,000 ms that is 19675, so the service starts unless UPLOAD_INFO
        // already holds 19675; the default of 0 always differs.
        if (SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.UPLOAD_INFO, 0) != (int) (System.currentTimeMillis() / 86400000L)) {
            startService(SendDailyLifeStaticsService.getStartIntent(this));
        }
        // A free book shared to the clipboard, read once at launch for MainActivity and the featured page.
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        // An empty clipboard, or one whose first item has no text, yields null, which skips the
        // check.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text != null && text.toString().contains(StaticKey.SharedPreferencesPKey.FreeBook)) {
            Constants.qd_from_clipboard = text.toString();
            // The flag is persisted, while the text itself stays only in memory for this process.
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.QD_FROM_CLIPBOARD, true);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static MainApplication getInstance() {
        return sInstance;
    }

    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            // Opening a writable database here runs DevOpenHelper's onCreate or onUpgrade, so the
            // first call may create or rebuild the tables on the calling thread; later calls reuse
            // the same session.
            mDaoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "plamreading.db").getWritableDb()).newSession();
        }
        return mDaoSession;
    }

    /**
     * With the system property plamreading.server set, gives the url with its scheme, host and
     * port replaced by the server's, keeping path and query; otherwise the url unchanged.
     */
    public static String serverUrl(String url) {
        // The property is read on every call, so a change to it takes effect for later requests.
        String server = System.getProperty(SERVER_PROPERTY);
        // HttpUrl.parse returns null for a string it cannot parse, such as one without http or
        // https, and either null leaves the url unchanged.
        HttpUrl base = server == null ? null : HttpUrl.parse(server);
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (base == null || target == null) {
            return url;
        }
        // "//" in a path is sent as one "/": a request line "//x.php" would read as a host
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port())
                .encodedPath(target.encodedPath().replaceAll("/+", "/")).build().toString();
    }

    public String getUid() {
        // Null when no user is signed in, since setUserInfo(null) leaves an entity without a
        // result.
        return Constants.UserInfo.getResult() == null ? null : Constants.UserInfo.getResult().getId();
    }

    public String getToken() {
        return Constants.UserInfo.getResult() == null ? null : Constants.UserInfo.getResult().getToken();
    }

    public boolean isLogin() {
        return Constants.isLogin();
    }

    public boolean isLoggedIn() {
        return Constants.isLogin();
    }

    public UserInfoEntity getUserInfo() {
        return Constants.UserInfo;
    }

    /**
     * Sets Constants.UserInfo and stores it where UserInfoEntity.getInstance() loads it, so the
     * login survives a restart; null logs out.
     */
    public void setUserInfo(UserInfoEntity userInfo) {
        // A null argument installs an empty entity instead of null, so the getters here can always
        // call getResult() on Constants.UserInfo.
        Constants.UserInfo = userInfo == null ? new UserInfoEntity() : userInfo;
        ACache cache = ACache.get(getContext(), "UserInfoLocalACache");
        if (userInfo == null) {
            cache.remove(StaticKey.ACacheKey.USER_INFO);
        } else {
            cache.put(StaticKey.ACacheKey.USER_INFO, userInfo);
        }
    }

    public void setLogin(boolean login) {
        if (!login) {
            setUserInfo(null);
        }
    }

    /**
     * With login false the uid and token are ignored; otherwise each of the two setters writes the
     * whole user info to the cache, so it is stored twice.
     */
    public void setLoginState(String uid, String token, boolean login) {
        if (!login) {
            setUserInfo(null);
            return;
        }
        setUserId(uid);
        setToken(token);
    }

    public void setUserId(String uid) {
        // result() creates the ResultBean when it is missing, so setting an id before any login
        // still works; setUserInfo then persists the changed entity.
        result().setId(uid);
        setUserInfo(Constants.UserInfo);
    }

    public void setAccountId(String uid) {
        setUserId(uid);
    }

    public void setToken(String token) {
        result().setToken(token);
        setUserInfo(Constants.UserInfo);
    }

    /**
     * Lazily attaches an empty ResultBean to Constants.UserInfo so the id and token setters never
     * see a null result.
     */
    private static UserInfoEntity.ResultBean result() {
        if (Constants.UserInfo.getResult() == null) {
            Constants.UserInfo.setResult(new UserInfoEntity.ResultBean());
        }
        return Constants.UserInfo.getResult();
    }

    public String getDeviceToken() {
        // Empty string when no device token has been stored.
        return SharedPreferencesUtil.getLocalInstance().getString(NetParams.UMENG_DEVICE_TOKEN, "");
    }

    public String getUpushDeviceId() {
        return getDeviceToken();
    }

    public String getShareBaseUrl() {
        return "http://share.reader.example/book/";
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        // Only in memory: the flag resets to false when the process restarts.
        isDownloading = downloading;
    }

    public long getTimeOffset() {
        return Constants.Time;
    }

    public void setTimeOffset(long offset) {
        // Constants.Time holds the clock offset that GetServerTimeService measures at launch.
        Constants.Time = offset;
    }

    public void setSdkFlag(String sdkFlag) {
        mSdkFlag = sdkFlag;
    }

    /** The share link that GetServerTimeService fetches at launch, for the reader's share. */
    public void setShareLink(String shareLink) {
        Constants.sShareLinkEntity = new ShareLinkEntity(shareLink);
    }
}
