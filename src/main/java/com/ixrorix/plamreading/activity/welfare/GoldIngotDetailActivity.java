/*
 * Shows the user's wallet: the purse request fills four balance labels, the exchange rate, the
 * share button text, and two flattened detail lists (ingots and cash), each made of a date-header
 * row followed by that date's entries. The tab bar copies one of those two lists into the
 * adapter's backing list. The withdraw and exchange buttons read values from the fetched entity,
 * put them in the shared MapUtils map and open other screens; until a fetch succeeds they do
 * nothing. The share button builds a QR code and loads a background and a round avatar in
 * parallel; whichever load finishes second calls doShare, which draws them into a layout, renders
 * it to a bitmap and shares it to the platform the user picked.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.TransactionDetailAdapter;
import com.ixrorix.plamreading.custom_views.ScrollRecycleView;
import com.ixrorix.plamreading.custom_views.TabEntity;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.custom_views.dialog.GoldIngotDialog;
import com.ixrorix.plamreading.entity.MyPurseEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomRewardShareListener;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.BitMapUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.ZXingUtils;
import com.ixrorix.plamreading.utils.glideUtils.GlideCircleTransform;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import skin.support.content.res.SkinCompatResources;

@SuppressWarnings("HardCodeChinese")
public class GoldIngotDetailActivity extends BaseActivity {

    private TextView yueTv;
    private TextView goldIngotTv;
    private TextView totalTv;
    private TextView canWdTv;
    private CommonTabLayout mCommonTabLayout;
    /**
     * Flattened ingot detail rows: a bean whose only set field is the date as head, then that
     * date's entries; filled in getMyPurse and copied into mAdapterData when tab 0 is shown.
     */
    private ArrayList<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> mGoldsBeans = new ArrayList<>();
    private ArrayList<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> mCashBeans = new ArrayList<>();
    private TransactionDetailAdapter mTransactionDetailAdapter;
    private ScrollRecycleView mRecyclerView;
    private static final String EXPLAIN_TEXT = "系统会根据您所邀请的好友的行为特征分批次发放奖励，督促好友持续活跃更容易获得奖励哦！";

    /**
     * Index of the tab to show first, 0 for ingots and anything else for cash; read from the
     * launch map in setRootView and used again when the response decides which list to show.
     */
    private int page = 0;
    private TextView exchangeRateTv;
    private MyPurseEntity mMyPurseEntity;

    /**
     * Backing list handed to the adapter; the code only clears it and refills it, so the adapter
     * keeps the same reference and sees new rows after notifyDataSetChanged.
     */
    private ArrayList<MyPurseEntity.ResultBean.DetailBean.ChildDetailBean> mAdapterData = new ArrayList<>();
    /**
     * Platform picked in the share dialog, stored here because doShare runs later from an
     * image-load callback.
     */
    private SHARE_MEDIA mSHARE_media;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_gold_ingot_detail);
        // mMap holds the launch parameters; the cast and unboxing mean the caller must put an
        // Integer under "page", otherwise this throws ClassCastException or NullPointerException.
        page = (int) mMap.get("page");
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays up until the purse callback switches to the root view or the
        // retry view.
        showLoadView();
        setTitle("我的钱包");
        isShowRightTv(true);
        mActionRightTv.setText("提现");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMyPurseEntity is set only on a successful response, so taps before that are
                // ignored rather than reading a null entity.
                if(mMyPurseEntity == null) {
                    return;
                }
                // MapUtils hands out one shared map, so it is cleared first to drop keys left from
                // earlier navigation.
                MapUtils.clear();
                // The amount arrives as a string; Float.parseFloat throws NumberFormatException if
                // the server sends something non-numeric.
                MapUtils.getMap().put("cash", Float.parseFloat(mMyPurseEntity.getResult().getCanwd()));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WithdrawDepositDetailActivity.class, MapUtils.getMap());
            }
        });
        rootView.findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMyPurseEntity == null) {
                    return;
                }
                MapUtils.clear();
                // The exchange screen gets three values: cash balance and exchange rate parsed to
                // float, and the ingot count passed as the entity returns it.
                MapUtils.getMap().put("cash_num", Float.parseFloat(mMyPurseEntity.getResult().getCash()));
                MapUtils.getMap().put("gold_num", mMyPurseEntity.getResult().getIngots());
                MapUtils.getMap().put("exchange_rate", Float.parseFloat(mMyPurseEntity.getResult().getExchange_rate()));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WithdrawDepositActivity.class, MapUtils.getMap());
            }
        });
        mCommonTabLayout = rootView.findViewById(R.id.sliding_tab_layout);
        mCommonTabLayout.setBackgroundColor(SkinCompatResources.getColor(getSoftReferenceContext(), R.color.white));
        ArrayList<CustomTabEntity> mTabList = new ArrayList<>();
        mTabList.add(new TabEntity("元宝", 0, 0));
        mTabList.add(new TabEntity("零钱", 0, 0));
        mCommonTabLayout.setTabData(mTabList);
        // This only selects the tab; the list that is first shown is picked from page when the
        // purse response arrives.
        mCommonTabLayout.setCurrentTab(page);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener(){
            @Override
            public void onTabSelect(int position) {
                // The adapter's contents are swapped for the tapped tab's list; before the
                // response arrives both lists are empty, so the table just stays empty.
                mAdapterData.clear();
                if(position == 0){
                    mAdapterData.addAll(mGoldsBeans);
                }else{
                    mAdapterData.addAll(mCashBeans);
                }
                mTransactionDetailAdapter.notifyDataSetChanged();
            }
            @Override
            public void onTabReselect(int position) {
            }
        });

        yueTv = rootView.findViewById(R.id.yue_tv);
        goldIngotTv = rootView.findViewById(R.id.gold_ingot_tv);
        totalTv = rootView.findViewById(R.id.total);
        canWdTv = rootView.findViewById(R.id.can_wd);
        // The withdrawable-income label opens the same withdraw-detail screen as the action-bar
        // button, with the same "cash" value.
        canWdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mMyPurseEntity == null) {
                    return;
                }
                MapUtils.clear();
                MapUtils.getMap().put("cash", Float.parseFloat(mMyPurseEntity.getResult().getCanwd()));
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WithdrawDepositDetailActivity.class, MapUtils.getMap());
            }
        });

        exchangeRateTv = ((TextView)rootView.findViewById(R.id.exchange_rate));


        rootView.findViewById(R.id.explain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoldIngotDialog.newInstance(EXPLAIN_TEXT, false).show(getFragmentManager());
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recycle_view);
        // Focus and nested scrolling are turned off so the list doesn't grab focus or take part in
        // nested scrolling with an enclosing scroll view.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets both an entry layout and a head layout, which matches the mix of header
        // rows and entry rows built in getMyPurse.
        mTransactionDetailAdapter = new TransactionDetailAdapter(getSoftReferenceContext(), mAdapterData,
                R.layout.item_transaction_layout, R.layout.item_head_transaction_layout);
        mRecyclerView.setAdapter(mTransactionDetailAdapter);
        mTransactionDetailAdapter.setFooterView(R.layout.history_7_foot_view, mRecyclerView);

        sai = rootView.findViewById(R.id.sai);
        sai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceShareWayDialog.newInstance(5)
                        .setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
                            @Override
                            public void shareWay(SHARE_MEDIA share_media) {
                                mSHARE_media = share_media;
                                // Without loaded share data the tap does nothing: no progress
                                // dialog, no QR code, no image loads.
                                if(null != Constants.sShareDataEntityShow) {
                                    String url = Constants.sShareDataEntityShow.getResult().getUrl();
                                    String bgUrl = Constants.sShareDataEntityShow.getResult().getImg();

                                    // The dialog is dismissed in doShare, which runs only after
                                    // both the background and the avatar have arrived, or when
                                    // either of them fails to load.
                                    progressDialog.show();
                                    // The QR code encodes the share URL at 100 dp with the app
                                    // icon as its logo; it is built synchronously, so it exists
                                    // before either image callback can run.
                                    codeBm = ZXingUtils.createQRCodeWithLogo5(url, DpiUtils.dipTopx(100), BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getSoftReferenceContext(), R.mipmap.plam_reading)));
                                    // share only once both the background and the avatar are loaded
                                    Glide.with(getSoftReferenceContext()).load(bgUrl).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                            bgBm = bitmap;
                                            if(avatarBm != null) {
                                                doShare();
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            progressDialog.dismiss();
                                        }
                                    });

                                    // The avatar is cropped to a circle before delivery, so
                                    // doShare can place it as is.
                                    Glide.with(getSoftReferenceContext()).load(Constants.UserInfo.getResult().getPic()).asBitmap().transform(new GlideCircleTransform(getSoftReferenceContext()))
                                            .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    avatarBm = bitmap;
                                                    if(bgBm != null) {
                                                        doShare();
                                                    }
                                                }

                                                @Override
                                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                    progressDialog.dismiss();
                                                }
                                            });
                                }
                            }
                        })
                        .show(getFragmentManager(), "");
            }
        });

        getMyPurse();
    }

    /**
     * Called only when bgBm and avatarBm are both set and codeBm was built before the loads; it
     * composes the share card and sends it, then clears all three bitmaps.
     */
    private void doShare() {
        progressDialog.dismiss();
        // Inflated with no parent, so the layout gets its size only when it is rendered at 288 x
        // 480 dp below.
        inviteLayout = View.inflate(getSoftReferenceContext(), R.layout.share_for_show, null);
        inviteLayout.setBackground(new BitmapDrawable(bgBm));
        TextView inviteCodeTv = inviteLayout.findViewById(R.id.invite_code);

        // Math.random() is in [0,1), so randomAmount is in [20,50). It is truncated to one decimal, for
        // example 37.68 becomes 37.6.
        float randomAmount = (float) (Math.random()*30) + 20;
        // BigDecimal(float) takes the float's exact binary value, and RoundingMode.DOWN cuts
        // toward zero, so the shown figure never rounds up.
        BigDecimal rand = new BigDecimal(randomAmount);
        float amount =  rand.setScale(1, RoundingMode.DOWN).floatValue();
        // The amount on the card is this random figure, not any value from mMyPurseEntity.
        inviteCodeTv.setText( String.valueOf(amount) +  "元");

        ImageView avatarIv = inviteLayout.findViewById(R.id.avatar);
        avatarIv.setImageBitmap(avatarBm);

        ImageView codeIv = inviteLayout.findViewById(R.id.code);
        codeIv.setImageBitmap(codeBm);

        progressDialog.dismiss();
        Bitmap shareBitmap = ViewsUtils.getDialogBitmapFromView(inviteLayout, DpiUtils.dipTopx(288), DpiUtils.dipTopx(480));

        UMImage umImage = new UMImage(getSoftReferenceContext(), shareBitmap);
        // SCALE compression lets the share library shrink the full-size rendered bitmap before
        // sending.
        umImage.compressStyle =  UMImage.CompressStyle.SCALE;
        PublicApiUtils.t = "1";
        new ShareAction(getSoftReferenceActivity())
                .setPlatform(mSHARE_media)//传入平台
                .withMedia(umImage)
                .setCallback(new CustomRewardShareListener(getSoftReferenceActivity()))//回调监听器
                .share();

        // Clearing the bitmaps makes the next share wait for two fresh loads; a leftover bitmap
        // would let the first callback of the next share call doShare early.
        bgBm = null;
        avatarBm = null;
        codeBm = null;
    }

    private TextView sai;
    private View inviteLayout;
    /**
     * Written by the Glide callbacks and doShare, and read by doShare; a null value is what tells
     * a callback to keep waiting for the other load.
     */
    private Bitmap bgBm,avatarBm, codeBm;

    /**
     * Returns silently when the user is not logged in or the id or token is empty, and also when
     * any of those lookups throws (for example a null UserInfo); in that case the loading view
     * stays.
     */
    private void getMyPurse(){
        try{
            if(!Constants.isLogin()){
                return;
            }
            if(TextUtils.isEmpty(Constants.UserInfo.getResult().getId())){
                return;
            }
            if(TextUtils.isEmpty(Constants.UserInfo.getResult().getToken())){
                return;
            }
        }catch (Exception e){
            return;
        }

        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());

        CheckParams.checkNull(params);
        LogUtil.d("https://api.app.example/api/ingots/myPurse");
        OkHttpUtils.post().url("https://api.app.example/api/ingots/myPurse")
                .params(params)
                .build()
                .execute(new EntityCallback<MyPurseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error shows the retry view, whose retry action calls
                        // reLoadData and so runs this method again.
                        showReDoView();
                    }
                    @Override
                    public void onResponse(MyPurseEntity response, int id) {
                        // Only the success code fills the screen; any other code shows the retry
                        // view.
                        if(response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT){
                            showRootView();
                            mMyPurseEntity = response;
                            String yue = "当前余额\n" + AppUtils.keepTwoFloat(Float.parseFloat(response.getResult().getCash())) +"元";
                            SpannableString yuess = new SpannableString(yue);
                            // Index 4 is the newline after the four-character label, so the colour
                            // covers the newline and the amount. Example: for a balance of 12.5
                            // the text is the label, a newline, "12.50" and the unit, and
                            // everything from the newline onward is coloured.
                            yuess.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color)),
                                    4, yuess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The size span stops at length - 1, so the one-character unit keeps
                            // the normal size while the number is drawn at 26 dp.
                            yuess.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 4, yuess.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            yueTv.setText(yuess);

                            String yuan = "当前元宝\n" + response.getResult().getIngots() +"个";
                            SpannableString yuans = new SpannableString(yuan);
                            yuans.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color)),
                                    4, yuans.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            yuans.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 4, yuans.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            goldIngotTv.setText(yuans);

                            String totalText = "预计收入\n" + AppUtils.keepTwoFloat(Float.parseFloat(response.getResult().getCash_total())) +"元";
                            SpannableString totalSpan = new SpannableString(totalText);
                            totalSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color)),
                                    4, totalSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            totalSpan.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 4, totalSpan.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            totalTv.setText(totalSpan);

                            String canWdText = "可提现收入\n" + AppUtils.keepTwoFloat(Float.parseFloat(response.getResult().getCanwd())) +"元";
                            SpannableString canWdSpan = new SpannableString(canWdText);
                            // The withdrawable label is five characters long, so both spans start
                            // at 5, the newline, instead of 4.
                            canWdSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color)),
                                    5, canWdSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            canWdSpan.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 5, canWdSpan.length() - 1,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            canWdTv.setText(canWdSpan);


                            exchangeRateTv.setText("今日汇率" + response.getResult().getExchange_rate());

                            // Each date yields one header row followed by its entries. For
                            // example, two dates with 3 and 2 entries give 7 rows: header, 3
                            // entries, header, 2 entries.
                            for (MyPurseEntity.ResultBean.DetailBean bean : response.getResult().getIngots_detail()) {
                                MyPurseEntity.ResultBean.DetailBean.ChildDetailBean childDetailBean = new MyPurseEntity.ResultBean.DetailBean.ChildDetailBean();
                                childDetailBean.setHead(bean.getDate());
                                mGoldsBeans.add(childDetailBean);
                                mGoldsBeans.addAll(bean.getList());
                            }
                            for (MyPurseEntity.ResultBean.DetailBean bean : response.getResult().getCash_detail()) {
                                MyPurseEntity.ResultBean.DetailBean.ChildDetailBean childDetailBean = new MyPurseEntity.ResultBean.DetailBean.ChildDetailBean();
                                childDetailBean.setHead(bean.getDate());
                                mCashBeans.add(childDetailBean);
                                mCashBeans.addAll(bean.getList());
                            }

                            // The shown list is chosen by page, the tab given at launch, not by
                            // the tab currently selected on the bar.
                            mAdapterData.clear();
                            if(page == 0){
                                mAdapterData.addAll(mGoldsBeans);
                            }else{
                                mAdapterData.addAll(mCashBeans);
                            }
                            mTransactionDetailAdapter.notifyDataSetChanged();

                            // The share button text uses the raw cash_total string, without the
                            // two-decimal formatting applied to the totals label.
                            sai.setText("累计赚了" + response.getResult().getCash_total() + "元，去炫耀一下");

                        }else{
                            showReDoView();
                        }

                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        // The retry path runs the same request as the first load.
        getMyPurse();
    }
}
