/*
 * Share callback that, after a successful share by a logged-in user, asks for a reward through
 * PublicApiUtils.httpShareForCounpon with a code for the platform used. Failures and cancellations
 * only show a toast.
 */
package com.ixrorix.plamreading.publics;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixrorix.plamreading.utils.ToastUtils;

public class CustomRewardShareListener implements UMShareListener {

	private Activity mActivity;

	public CustomRewardShareListener(Activity activity) {
		mActivity = activity;
	}

	/**
	 * {@link UMShareListener}
	 * 分享开始的回调
	 * @param platform 平台类型
	 */
	@Override
	public void onStart(SHARE_MEDIA platform) {

	}

	/**
	 * {@link UMShareListener}
	 * 分享成功的回调
	 *
	 * @param platform 平台类型
	 */
	@Override
	public void onResult(SHARE_MEDIA platform) {
		// Logged-out users get no reward request and no feedback at all.
		if (Constants.isLogin()) {
			// The platform is mapped through toSnsPlatform().mPlatform before comparing; codes are
			// "1" for WEIXIN_CIRCLE, "2" WEIXIN, "3" QQ, "4" SINA and "5" QZONE, and any other
			// platform sends nothing.
			if (SHARE_MEDIA.WEIXIN_CIRCLE == platform.toSnsPlatform().mPlatform) {
				PublicApiUtils.httpShareForCounpon(mActivity, "1");
			}
			if (SHARE_MEDIA.QZONE == platform.toSnsPlatform().mPlatform) {
				PublicApiUtils.httpShareForCounpon(mActivity, "5");
			}
			if (SHARE_MEDIA.QQ == platform.toSnsPlatform().mPlatform) {
				PublicApiUtils.httpShareForCounpon(mActivity, "3");
			}
			if (SHARE_MEDIA.WEIXIN == platform.toSnsPlatform().mPlatform) {
				PublicApiUtils.httpShareForCounpon(mActivity, "2");
			}
			if (SHARE_MEDIA.SINA == platform.toSnsPlatform().mPlatform) {
				PublicApiUtils.httpShareForCounpon(mActivity, "4");
			}
		}
	}

	/**
	 * {@link UMShareListener}
	 * 分享失败的回调
	 *
	 * @param platform 平台类型
	 * @param t        错误原因
	 */
	@Override
	public void onError(SHARE_MEDIA platform, Throwable t) {
		ToastUtils.showToast("分享失败");
	}

	/**
	 * {@link UMShareListener}
	 * 分享取消的回调
	 *
	 * @param platform 平台类型
	 */
	@Override
	public void onCancel(SHARE_MEDIA platform) {
		ToastUtils.showToast("分享取消了");
	}
}
