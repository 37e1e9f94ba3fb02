/*
 * Runs the invite-friends screen, which loads in two chained requests. getShareData stores the
 * share settings in Constants and then calls getData. getData fills the header and description
 * images and the invited-friends list, then shows the content. A failure in either step shows the
 * empty or retry view, and reLoadData restarts the chain from getShareData. A radio group switches
 * between the rules panel and the friends list, using the isEmpty flag that getData sets. The
 * share buttons record a target platform, render the share page to a bitmap and hand it to the
 * UMeng share SDK.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.MyInvitedFriendsListAdapter;
import com.ixrorix.plamreading.custom_views.ScrollRecycleView;
import com.ixrorix.plamreading.entity.InviteFriendsEntity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomRewardShareListener;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.GetShareBitmap;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

public class GetRedPacketByInviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeNumberTv;
    private ImageView headIv, img_1, img_2, img_3 ;
    private LinearLayout inviteRuleLayout;
    private ScrollRecycleView mRecyclerView;
    private ImageView mEmptyIv;

    /**
     * Set by getData once the friend list arrives; until then the friends tab shows the list view
     * rather than the empty image.
     */
    private boolean isEmpty = false;
    private Bitmap avatarBm,codeBm,bgBm;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_get_red_packet_by_invite);
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        // The custom back icon below takes the place of the hidden action bar.
        isShowActionBar(false);
        showBaseStatusView(false);

        ImageView backIv = rootView.findViewById(R.id.back_iv);
        RelativeLayout.LayoutParams backIvLp = (RelativeLayout.LayoutParams)backIv.getLayoutParams();
        // Pushes the back icon down by the status bar height so it sits below the status bar.
        backIvLp.topMargin = StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
        backIv.setLayoutParams(backIvLp);

        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.topbar_back_night));
        // mutate gives this drawable its own state, so tinting it white does not change other uses
        // of the same resource.
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_white_1000));
        backIv.setImageDrawable(drawable);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetRedPacketByInviteActivity.this.onBackPressed();
            }
        });

        headIv = rootView.findViewById(R.id.head_img);
        img_1 = rootView.findViewById(R.id.des_img_1);
        img_2 = rootView.findViewById(R.id.des_img_2);
        img_3 = rootView.findViewById(R.id.des_img_3);

        inviteRuleLayout = rootView.findViewById(R.id.invite_rule);

        mRecyclerView = rootView.findViewById(R.id.my_friend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        mEmptyIv = rootView.findViewById(R.id.empty_iv);

        RadioGroup radioGroup = findViewById(R.id.radio_group);
        // check() runs before the listener is attached, so the first visibility state comes from
        // the layout, not from onCheckedChanged.
        radioGroup.check(R.id.radio_1);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps the list from taking focus when it is shown.
                mRecyclerView.setFocusable(false);
                mRecyclerView.setFocusableInTouchMode(false);
                if (checkedId == R.id.radio_1) {
                    inviteRuleLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyIv.setVisibility(View.GONE);
                } else {
                    inviteRuleLayout.setVisibility(View.GONE);
                    // isEmpty is read only when the tab changes; getData does not update the
                    // visibility of a tab that is already showing.
                    if (isEmpty) {
                        mEmptyIv.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        codeNumberTv = rootView.findViewById(R.id.code_number);
        // The code shown and copied is the user's id.
        codeNumberTv.setText(Constants.UserInfo.getResult().getId());
        rootView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.copyToClipBoard(codeNumberTv.getText().toString());
                ToastUtils.showToast("已复制到粘贴板");
            }
        });

        rootView.findViewById(R.id.pyq).setOnClickListener(this);
        rootView.findViewById(R.id.qq).setOnClickListener(this);
        rootView.findViewById(R.id.wx).setOnClickListener(this);
        rootView.findViewById(R.id.wxq).setOnClickListener(this);
        rootView.findViewById(R.id.ftf).setOnClickListener(this);

        getShareData("1");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the progress dialog the share buttons open, once the user comes back from the
        // share target.
        progressDialog.dismiss();

        // Sets the status bar mode on entering this screen; onPause sets it back according to the
        // night theme.
        AppUtils.setStatusBarMode(getSoftReferenceActivity(), false);
    }

    /**
     * Type "1" stores the result as the invite share data and any other value as the show share
     * data. It returns silently without a login, leaving the load view up.
     */
    private void getShareData(final String type) {
        if(!Constants.isLogin()) return;

        String url = "https://api.readapp.example/api/ingots/getShare?uid=" + Constants.UserInfo.getResult().getId() + "&type=" + type;
        LogUtil.i(url);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new EntityCallback<ShareDataEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showEmptyView();
                    }

                    @Override
                    public void onResponse(ShareDataEntity response, int id) {
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            if (type.equals("1")) {
                                Constants.sShareDataEntityInvite = response;
                            } else {
                                Constants.sShareDataEntityShow = response;
                            }
                            // The friends request starts only after the share data has been
                            // stored.
                            getData();
                        } else {
                            showReDoView();
                        }
                    }
                });
    }

    private void getData() {
        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());

        // The checked map, not the raw one, is what gets posted.
        Map<String, String> checkedParams = CheckParams.checkNull(params);

        LogUtil.i("https://api.readapp.example/api/ingots/inviteFriends");

        PostFormBuilder builder = OkHttpUtils.post().url("https://api.readapp.example/api/ingots/inviteFriends");

        builder.params(checkedParams).build()
                .execute(new EntityCallback<InviteFriendsEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showEmptyView();
                    }

                    @Override
                    public void onResponse(InviteFriendsEntity response, int id) {
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            showRootView();
                            // The last argument, 0, is passed unchanged to ImageByGlide for each
                            // of the four images.
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getImg().getHead(), headIv, 0);
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getImg().getDes1(), img_1, 0);
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getImg().getDes2(), img_2, 0);
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getImg().getDes3(), img_3, 0);

                            MyInvitedFriendsListAdapter adapter = new MyInvitedFriendsListAdapter(getSoftReferenceContext(), response.getResult().getFriends_list(), R.layout.my_friends_item_layout);
                            mRecyclerView.setAdapter(adapter);
                            // A response with no friends makes the friends tab show the empty
                            // image instead of the list.
                            isEmpty = response.getResult().getFriends_list().isEmpty();
                        } else {
                            showEmptyView();
                        }
                    }
                });
    }

    @Override
    public void reLoadData() {
        // Retrying starts again from the share-data step, which then repeats the friends request.
        getShareData("1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.setStatusBarMode(getSoftReferenceActivity(), !Constants.isNightTheme);
    }

    private SHARE_MEDIA mSHARE_media;

    @Override
    public void onClick(View v) {
        // Guards against a quick second tap starting a second share.
        ViewsUtils.setViewNotDoubleClick(v);
        // Reset so a platform from an earlier tap cannot carry over to this click.
        mSHARE_media = null;

        switch (v.getId()) {
            case R.id.pyq:
                progressDialog.show();
                mSHARE_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.qq:
                progressDialog.show();
                mSHARE_media = SHARE_MEDIA.QQ;
                break;
            case R.id.wx:
                progressDialog.show();
                mSHARE_media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.wxq:
                progressDialog.show();
                // The wxq button shares to the same platform as wx.
                mSHARE_media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ftf:
                // Face-to-face invite opens the QR code screen and skips the bitmap share below.
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), InviteQRCodeActivity.class);
                return;
            default:
                break;
        }

        View.inflate(getSoftReferenceContext(), R.layout.share_for_invite, null);

        // The contact name is URI-encoded so spaces or symbols in it cannot break the query
        // string.
        final String url = "https://az.readshare.example/h5/sharebook/?uid=" + Constants.UserInfo.getResult().getId()+"&name="+Uri.encode(Constants.UserInfo.getResult().getContact());
        // The bitmap arrives through a callback, and the platform is read from mSHARE_media at
        // that moment rather than captured at the click.
        GetShareBitmap.getBitmap(getSoftReferenceActivity(), url, new GetShareBitmap.OnBitmapListener() {

            @Override
            public void bitmap(Bitmap bitmap) {
                UMImage image = new UMImage(getSoftReferenceContext(), bitmap);
                // SCALE asks the share SDK to shrink the image by scaling when it has to be
                // compressed.
                image.compressStyle = UMImage.CompressStyle.SCALE;
                new ShareAction(getSoftReferenceActivity())
                        .setPlatform(mSHARE_media)
                        .withMedia(image)
                        .setCallback(new CustomRewardShareListener(getSoftReferenceActivity()))
                        .share();
            }
        });
    }

    /**
     * Nothing extra happens here on resume; status bar and dialog handling live in onResume.
     */
    @Override
    public void doSomethingOnResume() {

    }
}
