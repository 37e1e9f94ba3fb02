/*
 * Holds process-wide state and settings as static fields that other classes read and overwrite
 * directly. Many of them are filled when the class first loads, from the application context,
 * shared preferences, string resources and screen metrics. Those initializers run in textual
 * order, so each derived path or channel value sees the ones above it already set.
 */
package com.ixrorix.plamreading.publics;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.bean.IsShowNewUserWelfare;
import com.ixrorix.plamreading.entity.PayInfoEntity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.entity.ShareLinkEntity;
import com.ixrorix.plamreading.entity.SignEntity;
import com.ixrorix.plamreading.entity.SystemNotifyEntity;
import com.ixrorix.plamreading.entity.TinkerEntity;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

/**
 * 常量
 */

public class Constants {
    public static ShareDataEntity sShareDataEntityShow;
    public static ShareDataEntity sShareDataEntityInvite;
    public static ShareLinkEntity sShareLinkEntity;
    public static SystemNotifyEntity systemNotifyEntity;
    public static SignEntity sSignEntity;
    public static boolean isExit;
    public static boolean isCheckVersioned;
    public static TinkerEntity sTinkerEntity;
    public static final String SUFFIX_ZIP = ".zip";
    public static Bitmap mCurPageBitmap, mNextPageBitmap;
    public static boolean needKillProcess = false;
    public static boolean HAVE_POST_DAILY = false;
    public static String qd_from_clipboard = "";//从剪贴板获取渠道号
    public static final boolean isShow_wx = true;//微信登陆
    public static final boolean isShow_qq = true;//QQ登陆
    public static final boolean isShow_wb = true;//微博登陆
    public static final int pay_mode = 1;
    public static String UpdateApkName = "";
    /**
     * Evaluated at class load, so MainApplication's context must already be available before
     * anything touches Constants; PATH_DATA and the book, epub and collect paths below are built
     * from it by plain string concatenation.
     */
    public static String BASE_PATH = FileUtils.getDiskCacheDir(MainApplication.getContext());
    public static String PATH_DATA = BASE_PATH + "/cache";
    public static String PATH_TXT = PATH_DATA + "/book/";
    public static String PATH_EPUB = PATH_DATA + "/zhangdu/";
    public static String PATH_COLLECT = PATH_DATA + "/collect";
    /**
     * Read once when the class loads; later writes to the NIGHT_MODE preference are not seen here
     * unless this field is assigned again.
     */
    public static boolean isNightTheme = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, false);
    public static final String GLIDE_CACHE_DIR = "image_catch"; // sd卡中glide的缓存文件夹
    public static final String CHANNEL_FILE_NAME = "extends";//渠道号 文件名
    public static final String IS_NIGHT = "isNight";
    public static String Base_Channel = MainApplication.getContext().getResources().getString(R.string.qd);
    /**
     * Channel and QD both start as the resource channel value but are separate fields, so
     * reassigning one leaves the other unchanged.
     */
    public static String Channel = Base_Channel;//渠道号

    public static String QD = Base_Channel;//网络接口参数

    /**
     * Seconds added to the device clock by NetParams.getProofReadingTime(); it starts at 0, so
     * until it is assigned the raw clock is used.
     */
    public static long Time;
    // 1：iOS 2 Android
    public static final int ChannelType = 2;

    private static IsShowNewUserWelfare sIsShowNewUserWelfare;

    public static boolean isShowGDT = true;//广点通广告
    /**
     * 充值款项
     */
    public static PayInfoEntity sPayInfoEntity;
    /**
     * 用户性别
     */
    public static String sex = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, "1");
    /**
     * 缓存
     */
    public static ACache sLocalACache = ACache.get(MainApplication.getContext(), "local_data");
    /**
     * 用户信息
     */
    public static UserInfoEntity UserInfo = UserInfoEntity.getInstance();
    /**
     * 用户信息缓存
     */
    public static ACache sUserInfoLocalACache = ACache.get(MainApplication.getContext(), "UserInfoLocalACache");

    /**
     * 书架缓存
     */
    public static ACache sLocalBookCaseACache = ACache.get(MainApplication.getContext(), "local_book_case");

    /**
     * Resets isExit to true and isCheckVersioned to false, then reloads sex (default "1" when
     * unset) and re-fetches the user info singleton, so both reflect current storage.
     */
    public static void init() {
        Constants.isExit = true;
        Constants.isCheckVersioned = false;
        sex = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.Sex, "1");
        UserInfo = UserInfoEntity.getInstance();
    }

    public static String getSex() {
        return sex;
    }

    /**
     * True only when the user result exists and both its token and id are non-empty;
     * TextUtils.isEmpty also treats null as empty.
     */
    public static boolean isLogin() {
        return UserInfo.getResult() != null && !TextUtils.isEmpty(UserInfo.getResult().getToken()) && !TextUtils.isEmpty(UserInfo.getResult().getId());
    }

    /**
     * 书架的封面大小，主页封面大小
     */
    public static int CoverWidth = DpiUtils.getWidth() / 4,
            CoverHeight = (int) (CoverWidth / 0.76),
            GridSpacing = (DpiUtils.getWidth() - (3 * CoverWidth) - DpiUtils.dipTopx(30)) / 2;

    /**
     * When nothing has been set, this returns a fresh default object on every call without storing
     * it, so changes made to that object are lost.
     */
    public static IsShowNewUserWelfare getIsShowNewUserWelfare() {
        return sIsShowNewUserWelfare == null ? new IsShowNewUserWelfare() : sIsShowNewUserWelfare;
    }

    public static void setIsShowNewUserWelfare(IsShowNewUserWelfare isShowNewUserWelfare) {
        sIsShowNewUserWelfare = isShowNewUserWelfare;
    }
}
