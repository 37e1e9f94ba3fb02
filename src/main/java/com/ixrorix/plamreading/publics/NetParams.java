/*
 * Supplies request parameter names and builds the common parameters sent with API calls. Each set
 * is stamped with a time from getProofReadingTime() and a key hashed from that same time by
 * getKey(), so both must come from one clock reading. getMap() returns them as a new map for
 * callers to extend, while getFixedParameter() appends a smaller set to a URL string.
 */
package com.ixrorix.plamreading.publics;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络接口对应key和value
 */
public class NetParams {
    public final static String LIMIT = "limit";
    /**
     * Several names share one string, e.g. TYPE and PAGE_SEARCH_TYPE are both "type", and
     * USER_NAME and LOGIN_USER_NAME are both "username", so putting both into one map keeps only
     * the later value.
     */
    public final static String TYPE = "type";
    public final static String ACT = "act";
    public final static String ACT_RECEIVE = "receive";
    public static final String AUTO_READ_PAY = "pay";
    public final static String SOURCE = "source";
    public final static String TOKEN ="token";//用户token
    public static final String UNION_ID = "unionid";
    public final static String VERIFY = "verify";
    public final static String KEY = "key";
    public final static String TUID = "tuid";
    public final static String APPT = "appt";
    public final static String APP_FROM = "app";
    /**
     * Same value as Constants.ChannelType; sent as both the app and the source parameter.
     */
    public static final String ANDROID = "2";
    public final static String QUDAO = "qd";
    public final static String BUILD_VERSION_CODE = "bvc";
    public final static String NEW_SYSTEM_ONLY_ID = "idfa";//系统唯一id
    public final static String SYSTEM_ONLY_ID = "idfv";//app 唯一id
    public static final String MONEY = "money";
    public static final String SYSTEM = "os";
    public static final String SYSTEM_VERSION = "os_ver";
    public static final String APP_VERSION_CODE = "build";
    public static final String APP_VERSION_NAME = "version";
    public static final String MOBILE_TYPE = "mobile_type";//手机型号
    public static final String VERSION_CODE = "vcode";
    public static final String VERSION_NO = "ver";
    public final static String USER_ID = "uid";
    public final static String BOOK_LIST_ID = "bzid";//书单id
    public final static String CHAPTER_AID = "aid";
    public final static String PULL_TO_REFRESH = "pr";
    public final static String BOOK_ID = "bid";
    public final static String BOOK_IDS = "bids";//书籍id集合
    public final static String CAST_MEMBER_VOTES = "votes";
    public final static String PAGE = "p";
    //---关键字搜索参数------------------------
    public final static String PAGE_KEY_WORD = "kw";
    public final static String PAGE_SORT = "o";
    public final static String PAGE_TYPE_BOOKLIST = "bl";
    //---书籍分类参数------------------------
    public static final String PAGE_SEARCH_KEY_WORD = "kw";
    public static final String PAGE_SEARCH_SORT = "o";
    public static final String PAGE_SEARCH_TYPE = "type";
    public static final String PAGE_SEARCH_INDEX = "p";
    public static final String PAGE_SEARCH_BOOK = "1";
    //---------------------------------
    public final static String USER_LIKE_TYPE = "ltype";
    public static final String SEX_CHANNEL = "sex_channel";
    public final static String DAY = "day";
    public final static String RECOMMEND_FEAT = "feat";
    public static final String SUB_RECOMMEND_FEAT = "sfea";
    public final static String COMMENT_ID = "cmid";
    public final static String REPLAY_ID = "reid";
    public final static String COMMENT_CONTENT = "cont";
    public final static String CONTENT = "cont";
    public static final String PLAY_GHOST_MONEY_TYPE = "tid";
    public final static String NEW_PASSWORD = "password";
    public final static String OLD_PASSWORD = "opassword";
    public final static String LOGIN_USER_NAME = "username";
    public final static String LOGIN_USER_PASSWORD = "password";
    public final static String SET_NEW_PASSWORD = "pass";
    public final static String ID = "id";
    public final static String CLASS_ID = "cid";
    //用户昵称
    public final static String USER_NAME = "username";
    //用户性别
    public final static String USER_SEX = "sex";
    //用户生日
    public final static String USER_BIRTHDAY = "birthday";
    //用户所在城市
    public final static String USER_CITY = "city";
    //用户联系方式
    public final static String USER_CONTACT = "contact";
    //用户头像url
    public final static String USER_IMG_URL = "iconurl";
    //设置大首页参数
    public final static String SET = "set";
    //电话号码
    public static final String PHONE = "phone";
    public static final String TEL = "tel";

    //用户图片data
    public final static String AVATAR_DATA = "file";

    public final static String OPEN_ID = "usid";//第三方登陆id
    public final static String OPEN_NEED_MONEY = "money";//解锁本章所需钱

    public final static String BOOK_CHAPTER_ID = "cpid";
    //免费阅读月份，例如1，2，
    public final static String OPEM_MONTH_NUM = "num";
    public static final String UMENG_DEVICE_TOKEN = "upush_dev";//友盟推送。

    /**
     * 根据时间获取校验key值
     * @param time 校对后的时间
     * @return
     */
    public static String getKey(String time){
        // Hashes the time wrapped on both sides by the sign secret, then hashes the app id
        // followed by that first digest; the same time string always yields the same key.
        return MD5.get32bitsMD5("YOUR_APP_ID" + MD5.get32bitsMD5(time + "YOUR_SIGN_SECRET" + time, 1), 1);
    }
    /**
     * 校对时间
     * @return
     */
    public static String getProofReadingTime(){
        // Epoch seconds from the device clock plus the Constants.Time offset, e.g. a clock of 1000
        // s with an offset of -3 gives "997".
        return String.valueOf(System.currentTimeMillis()/1000+Constants.Time);
    }
    /**
     * 基本参数列表
     * 没有token
     * @return
     */
    public static Map<String,String> getMap(){
        // A new map on each call, so callers can add a token or other fields without affecting
        // later requests.
        Map<String,String> map = new HashMap<>();
        PackageInfo packageInfo = AppUtils.getAppInfo(MainApplication.getContext());

        // One time value feeds both VERIFY and KEY; reading the clock twice could make them
        // disagree.
        String time = getProofReadingTime();
        map.put(VERIFY,time);
        map.put(KEY,getKey(time));
        map.put(TUID,Constants.Channel);
        map.put(APPT,"1");
        map.put(APP_FROM,ANDROID);
        map.put(SOURCE,ANDROID);
        map.put(QUDAO,Constants.QD);
        map.put(BUILD_VERSION_CODE, String.valueOf(AppUtils.getVersionCode(MainApplication.getContext())));
        // Both idfa and idfv are filled with the same AppUtils.getIMEI() value.
        map.put(NEW_SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(SYSTEM_ONLY_ID, AppUtils.getIMEI());
        map.put(SYSTEM, "Android");
        map.put(SYSTEM_VERSION, Build.VERSION.RELEASE);
        // These come from the PackageInfo, while bvc above comes from AppUtils.getVersionCode, so
        // the version fields are obtained separately.
        map.put(APP_VERSION_CODE, String.valueOf(packageInfo.versionCode));
        map.put(APP_VERSION_NAME, String.valueOf(packageInfo.versionName));
        return map;
    }
    public static String getFixedParameter(String strUrl){
        // Null or empty input returns null rather than an unchanged URL, so callers must handle
        // null.
        if (TextUtils.isEmpty(strUrl)){
            return null;
        }
        String time = getProofReadingTime();
        StringBuilder builder = new StringBuilder(strUrl);
        // Each parameter is prefixed with "&", so strUrl is expected to already carry a query,
        // e.g. "a?p=1" becomes "a?p=1&tuid=...". Values are appended as they are, and os, os_ver,
        // build, version and idfv are not added here.
        builder.append("&");
        builder.append(TUID);
        builder.append("=");
        builder.append(Constants.Channel);
        builder.append("&");
        builder.append(APPT);
        builder.append("=");
        builder.append("1");
        builder.append("&");
        builder.append(APP_FROM);
        builder.append("=");
        builder.append(ANDROID);
        builder.append("&");
        builder.append(SOURCE);
        builder.append("=");
        builder.append(ANDROID);
        builder.append("&");
        builder.append(QUDAO);
        builder.append("=");
        builder.append(Constants.QD);
        builder.append("&");
        builder.append(BUILD_VERSION_CODE);
        builder.append("=");
        builder.append(AppUtils.getVersionCode(MainApplication.getContext()));
        builder.append("&");
        builder.append(NEW_SYSTEM_ONLY_ID);
        builder.append("=");
        builder.append(AppUtils.getIMEI());
        builder.append("&");
        builder.append(VERIFY);
        builder.append("=");
        builder.append(time);
        builder.append("&");
        builder.append(KEY);
        builder.append("=");
        builder.append(getKey(time));
        return builder.toString();
    }

}
