/*
 * Shows the about screen, whose four buttons rate the app, open the terms, share an invite poster
 * and contact support. Picking a platform in the share dialog first builds a QR code from the
 * invite URL. It then loads the background image and the user's circular avatar with Glide at the
 * same time, and whichever load finishes second calls doShare. doShare places the three bitmaps
 * and the user id on an inflated layout, renders it to one bitmap and passes it to the Umeng
 * ShareAction. The bitmap fields and shareMedia are state shared by the dialog callback, both load
 * callbacks and doShare.
 */
package com.ixrorix.plamreading.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.personal.RuleActivity;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomNotRewardShareListener;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.BitMapUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.ZXingUtils;
import com.ixrorix.plamreading.utils.glideUtils.GlideCircleTransform;

/**
 * 描述: 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by showShareDialog and the two Glide callbacks, read by doShare, then set back to
     * null there so the next share starts empty.
     */
    private Bitmap avatarBm, bgBm, codeBm;
    private View inviteLayout;
    private SHARE_MEDIA shareMedia;

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.pf:// 评分
                AppUtils.goodPf(this);
                break;
            case R.id.tk:// 条款
                // mMap is a shared map from BaseActivity, so it is cleared first; otherwise keys
                // left from an earlier jump would also reach RuleActivity.
                mMap.clear();
                mMap.put("type", 0);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RuleActivity.class, mMap);
                break;
            case R.id.share:// 分享
                showShareDialog();
                break;
            case R.id.lx:// 客服
                AppUtils.startQQ(this, getResources().getString(R.string.kefu_qq));
                break;
        }
    }

    private void showShareDialog() {
        // Nothing is loaded until the user picks a platform; each pick restarts the whole QR-code,
        // image-load and render sequence.
        ChoiceShareWayDialog.newInstance(5).setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
            @Override
            public void shareWay(SHARE_MEDIA share_media) {
                // Kept in a field because doShare runs later, from a Glide callback, and needs the
                // platform picked here.
                shareMedia = share_media;
                if (Constants.sShareDataEntityInvite == null) {
                    return;// 没有分享数据就不分享
                }
                String inviteUrl = Constants.sShareDataEntityInvite.getResult().getUrl();
                String imageUrl = Constants.sShareDataEntityInvite.getResult().getImg();
                ((BaseActivity) getSoftReferenceActivity()).progressDialog.show();
                // An image left from an attempt whose other load failed must not pair with this one.
                bgBm = null;
                avatarBm = null;
                // The QR code is built synchronously, before either load starts, so codeBm is
                // already set when doShare runs; it is 100dp square with the app icon as the logo.
                codeBm = ZXingUtils.createQRCodeWithLogo5(inviteUrl, DpiUtils.dipTopx(100), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getSoftReferenceContext(), R.mipmap.plam_reading)));

                // 背景图
                Glide.with(getSoftReferenceContext())
                        .load(imageUrl)
                        .asBitmap().
                        into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                // This callback and the avatar one mirror each other: each stores
                                // its bitmap and shares only if the other is already there. With
                                // both loads successful, exactly one of them, the one finishing
                                // second, calls doShare.
                                bgBm = resource;
                                if (avatarBm != null) {
                                    doShare();
                                }
                            }

                            // A failed load ends the wait; nothing is shared.
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                progressDialog.dismiss();
                            }
                        });

                // 头像
                Glide.with(getSoftReferenceContext())
                        .load(Constants.UserInfo.getResult().getPic())
                        .asBitmap()
                        .transform(new GlideCircleTransform(getSoftReferenceContext()))
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                avatarBm = resource;
                                if (bgBm != null) {
                                    doShare();
                                }
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                progressDialog.dismiss();
                            }
                        });
            }
        }).show(getSoftReferenceActivity().getFragmentManager(), "");
    }

    /**
     * 背景图和头像都加载完成后，生成邀请图片并分享
     */
    private void doShare() {
        progressDialog.dismiss();
        // The layout is inflated with no parent; it is never attached to the window and is used
        // only to draw the poster.
        inviteLayout = View.inflate(getSoftReferenceContext(), R.layout.share_for_invite, null);

        inviteLayout.setBackground(new BitmapDrawable(bgBm));
        ((TextView) inviteLayout.findViewById(R.id.invite_code)).setText(Constants.UserInfo.getResult().getId());
        ((ImageView) inviteLayout.findViewById(R.id.avatar)).setImageBitmap(avatarBm);
        ((ImageView) inviteLayout.findViewById(R.id.code)).setImageBitmap(codeBm);
        progressDialog.dismiss();
        // Measures and draws the detached layout at a fixed 288 by 480 dp, so the poster has the
        // same size whatever the screen.
        Bitmap bitmap = ViewsUtils.getDialogBitmapFromView(inviteLayout, DpiUtils.dipTopx(288), DpiUtils.dipTopx(480));
        UMImage image = new UMImage(getSoftReferenceContext(), bitmap);//bitmap文件
        // SCALE asks the share SDK to shrink the image by scaling it if the platform limits image
        // size.
        image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩

        // The callback is CustomNotRewardShareListener; it gets this activity to report the share
        // outcome.
        new ShareAction(getSoftReferenceActivity())
                .setPlatform(shareMedia)
                .withMedia(image)
                .setCallback(new CustomNotRewardShareListener(getSoftReferenceActivity()))
                .share();

        // Cleared after the share starts, so the next attempt's "is the other bitmap ready" checks
        // see only bitmaps from that attempt.
        bgBm = null;
        avatarBm = null;
        codeBm = null;
    }

    @Override
    public void reLoadData() {


    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_about_us);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        // All four buttons go to the single onClick above, which tells them apart by view id.
        findViewById(R.id.pf).setOnClickListener(this);
        findViewById(R.id.tk).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.lx).setOnClickListener(this);
        ((TextView) findViewById(R.id.version)).setText(AppUtils.getVersionName(this));
        ((TextView) findViewById(R.id.app_name)).setText(AppUtils.getAppName());

    }

    @Override
    public void doSomethingOnResume() {
        setTitle("关于我们");
    }

    /**
     * 获取回调结果,友盟分享
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        意图对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the Umeng share SDK, so it sees the reply the
        // platform app returns after a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
