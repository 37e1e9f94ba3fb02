package com.ixrorix.plamreading.publics;

import android.app.Activity;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixrorix.plamreading.custom_views.dialog.GoldIngotDialog;
import com.ixrorix.plamreading.utils.ToastUtils;

/**
 * Share callbacks that only report the outcome. Unlike CustomRewardShareListener, a success here
 * requests no coupon.
 */
public class CustomNotRewardShareListener implements UMShareListener {

	private Activity mActivity;

	public CustomNotRewardShareListener(Activity activity) {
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
		// Shown through the activity's framework FragmentManager, not a support one.
		GoldIngotDialog dialog = GoldIngotDialog.newInstance("分享成功", false);
		dialog.show(mActivity.getFragmentManager(), "");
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
		ToastUtils.showToast("取消分享");
	}
}
