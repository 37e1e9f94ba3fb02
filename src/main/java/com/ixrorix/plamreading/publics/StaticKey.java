/*
 * Groups fixed key strings used across the app: SharedPreferences keys, ACache keys, server result
 * codes, payment identifiers, and push and ad identifiers. The nested static classes only
 * namespace these names and hold no behaviour.
 */
package com.ixrorix.plamreading.publics;

/**
 * 一些固定的键名
 *
 */

public class StaticKey {

    /**
     * SharedPreferences中的静态key名称
     */
    public static class SharedPreferencesPKey {
        /**
         * These keys are static but not final, so any assignment would change the key seen by
         * every later read and write of that preference.
         */
        public static String BookCity_NewBook_Cid = "BookCity_NewBook_Cid";
        public static String AUTO_BUY = "AUTO_BUY";
        public static String APP_VERSION = "APP_VERSION";
        public static String NEST_VERSION_CODE = "NEST_VERSION_CODE";
        public static String THIRD_PARTY_LOGIN_INFO = "third_party_login_info"; // 第三方登录信息
        /**
         * Account, password and login mode are saved under separate keys, so each is read back on
         * its own.
         */
        public static String USER_ACCOUNTS = "user_accounts"; // 用户账户
        public static String USER_PSW = "user_psw"; // 用户密码
        public static String USER_ACCOUNTS_LOGIN_MODE = "user_accounts_login_mode"; // 用户账户登录方式
        public static String New_Welfare = "New_Welfare";
        public static String Clock_Welfare_Time = "Clock_Welfare_Time";
        public static String Newcomer_Red_Packet = "Newcomer_Red_Packet";
        public static String SHOW_NEW_USER_HB = "SHOW_NEW_USER_HB";
        public static String QD_FROM_CLIPBOARD = "QD_FROM_CLIPBOARD";
        public static String CHOICED_SEX = "CHOICED_SEX";//选择过男女频道 true 选过
        public static String IS_SKIP_TO_BOOKCITY = "IS_SKIP_TO_BOOKCITY";
        public static String PagerTurnningSharedPreferencesKey = "pager_turning";//阅读相关
        public static String LOGIN_PHONE_NUMBER = "Login_phone_number";

        public static String APK_PAth = "APK_PAth";
        public static String Line_Space = "Line_Space";//阅读相关
        public static String PING_DAO = "PING_DAO";//渠道相关

        public static String LAST_LOGIN_MODE = "LAST_LOGIN_MODE";//记录最后一次登录方式
        public static String IS_LONG_LIGHT = "ISLONGLIGHT";//阅读中是否长亮
        public static String LIGHT = "LIGHT";//阅读亮度,就是seekbar的值
        public static String TINKER_VERSION = "TINKER_VERSION";//更新的版本号
        public static String FreeBook = "freebook";//免费书籍
        public static String PHONE_LOGIN_CODE = "PHONE_LOGIN_CODE";//手机登录验证码

        public static String OPEN_TIME = "OPEN_TIME";//打开app的次数
        public static String UPLOAD_INFO = "UPLOAD_INFO";//上传信息

        /**
         * Constants.isNightTheme reads this key, with default false, when Constants loads.
         */
        public static String NIGHT_MODE = "NIGHT_MODE";//夜间模式
        public static String HAD_POST_PHONE_INFO = "Had_POST_PHONE_INFO";//用户上传手机信息
        /**
         * Constants reads this key with default "1", both at load time and in init().
         */
        public static String Sex = "Sex";//用户性别
    }

    /**
     * 缓存相关的key名称
     */
    public static class ACacheKey{
        public static String BOOK_CITY_MAN_DATA = "BOOK_CITY_MAN_DATA";//男频道 缓存相关的key名称
        public static String BOOK_CITY_WOMAN_DATA = "BOOK_CITY_WOMAN_DATA";//女频道 缓存相关的key名称
        public static String MY_BOOK_CASE_DATA = "MY_BOOK_CASE_DATA";//我的书架 缓存相关的key名称
        public static String USER_INFO = "USER_INFO";//用户相关信息
        public static String PUBLIC_DATA = "PUBLIC_DATA";//公共数据缓存
        public static String RECOMMEND_DATA = "Recommend_Data";//推荐数据缓存
        public static String SHOW_NEW_USER_HB_TIME = "SHOW_NEW_USER_HB_TIME";//阅读页新人红包显示缓存
        public static String COMMENT_SQUARE_MINE = "Comment_Square_Mine";//评论广场
    }

    /**
     * Each code is given as a string and as an int, so it can be compared with whichever type a
     * parsed response field has, e.g. "200" and 200.
     */
    public static class ResultCode {
        public static String SUCCESS_CODE = "200";
        public static int SUCCESS_CODE_INT = 200;
        public static String Relogin_CODE = "1006";
        public static int Relogin_CODE_INT = 1006;
        /**
         * Has only an int form, unlike the two codes above.
         */
        public static int IMEI_MISMATCHING = 1009;
    }

    /**
     * Payment identifiers kept as compile-time constants.
     */
    public static class Pay {
        public static final String WX_APP_ID = "YOUR_WX_APP_ID";
        public static final String WX_MERCHANT_NO = "YOUR_WX_MERCHANT_NO";
    }

    // 友盟推送的key
    public static final String UMENG_PUSH_APPKEY = "YOUR_UMENG_PUSH_APPKEY";
    // 友盟推送的密钥
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    //广告 appid
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    //开屏广告位 PositionId
    public static final String AD_SplashPosID = "YOUR_AD_SPLASH_POS_ID";
    //信息流广告ID
    public static final String AD_NativePosID = "YOUR_AD_NATIVE_POS_ID";
}
