/*
 * Screen where users share books to earn rewards. It hides the base action bar, places a white
 * back button below the status bar, and sizes the header image from the screen width. It makes
 * sure the share link and the "show" share data are cached in Constants, then loads the shareable
 * books into a RecyclerView. Tapping share on a book opens ChoiceShareWayDialog, and the chosen
 * platform receives a web card that links to the book with the user's id attached. reLoadData
 * repeats the same data-loading choice that doSomethingOnCreate makes.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.GetGoldByShareListAdapter;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.entity.ShareBooksEntity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

public class GetGoldByShareActivity extends BaseActivity {
    private RecyclerView mRecyclerView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_get_gold_by_share);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        showBaseStatusView(false);

        ImageView backView = rootView.findViewById(R.id.back_iv);
        // The back button's top margin is set to the status bar height so that the button sits
        // below the status bar while the base bars are hidden.
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        rParams.topMargin = StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
        backView.setLayoutParams(rParams);

        // mutate gives this drawable its own state, so tinting it white does not change other
        // users of the same back drawable.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.topbar_back_night));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_white_1000));
        backView.setImageDrawable(drawable);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView head_iv = rootView.findViewById(R.id.head_iv);
        RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) head_iv.getLayoutParams();
        // The header keeps a 750:420 ratio to the screen width, and multiplying before dividing
        // keeps integer precision; a width of 1080 gives 453600 / 750 = 604.
        headParams.height = 420 * DpiUtils.getWidth() / 750;
        head_iv.setLayoutParams(headParams);

        mRecyclerView = rootView.findViewById(R.id.book_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        // The list neither takes focus nor scrolls on its own through nested scrolling.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The share link is requested only when it is not cached, and this code does not wait for
        // the reply; if it is still null when the user shares, shareWay returns without sharing.
        if (Constants.sShareLinkEntity == null) {
            PublicApiUtils.httpGetShareLink(getSoftReferenceActivity());
        }

        // Cached "show" share data skips straight to the book list; otherwise the data is fetched
        // first, and getBooks runs only after that fetch succeeds.
        if (Constants.sShareDataEntityShow == null) {
            getShareData("2");
        } else {
            getBooks();
        }
    }

    /**
     * type "1" stores the result as the invite data and any other value stores it as the show
     * data; this screen always passes "2".
     */
    private void getShareData(final String type) {
        if (!Constants.isLogin()) {
            return;
        }

        String functionUrl = "https://api.reader-api.example/api/ingots/getShare";

        String url = functionUrl
                + "?uid=" + Constants.UserInfo.getResult().getId()
                + "&type=" + type;

        LogUtil.i(url);
        OkHttpUtils.get().url(url).build().execute(new EntityCallback<ShareDataEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onResponse(ShareDataEntity response, int id) {
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    if (type.equals("1")) {
                        Constants.sShareDataEntityInvite = response;
                    } else {
                        Constants.sShareDataEntityShow = response;
                    }
                    getBooks();
                } else {
                    // A non-success code offers a retry view, while a failed request (onError)
                    // shows the empty view instead.
                    showReDoView();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showEmptyView();
            }
        });
    }

    /**
     * Posts the common parameters plus uid, passed through CheckParams.checkNull, and builds a new
     * adapter from each successful reply, replacing whatever the list showed before.
     */
    private void getBooks() {
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        Map<String, String> checkedParams = CheckParams.checkNull(map);

        String functionUrl = "https://api.reader-api.example/api/ingots/getShareBook";
        LogUtil.i(functionUrl);
        LogUtil.i(checkedParams);

        PostFormBuilder builder = OkHttpUtils
                .post()
                .url(functionUrl)
                .params(checkedParams);

        builder.build().execute(new EntityCallback<ShareBooksEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(ShareBooksEntity shareBooksEntity, int id) {
                if (shareBooksEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    final GetGoldByShareListAdapter adapter = new GetGoldByShareListAdapter(getSoftReferenceContext(), shareBooksEntity.getResult().getList(), R.layout.get_gold_by_share_item_layout);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnShareListener(new GetGoldByShareListAdapter.OnShareListener() {
                        @Override
                        public void shareItem(final ShareBooksEntity.ResultBean.ListBean item) {
                            // A null item is ignored, so no dialog opens for it.
                            if (item == null) {
                                return;
                            }
                            ChoiceShareWayDialog mDialog = ChoiceShareWayDialog.newInstance(2);
                            mDialog.setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
                                @Override
                                public void shareWay(SHARE_MEDIA platform) {
                                    UMImage image = new UMImage(getSoftReferenceContext(), item.getPic());
                                    // Both cached entities are read only when the user picks a
                                    // platform, so data that arrives after the list has loaded is
                                    // still used.
                                    if (Constants.sShareDataEntityShow == null) {
                                        return;
                                    }
                                    if (Constants.sShareLinkEntity == null) {
                                        return;
                                    }
                                    String shareLink = Constants.sShareLinkEntity.getResult().getShare_link();
                                    String uid = Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "";

                                    // The link is the shared prefix, then the book id, then "?u="
                                    // and the uid; book 15 for user "88" gives prefix + "15?u=88",
                                    // and a logged-out user gets an empty value after "?u=".
                                    String url = shareLink.concat(String.valueOf(item.getId())).concat("?u=").concat(uid);
                                    String content = "我正在读【掌读App】看《" + item.getTitle() + "》推荐给你...";
                                    UMWeb web = new UMWeb(url);
                                    web.setTitle(item.getTitle());

                                    web.setDescription(content);
                                    web.setThumb(image);
                                    new ShareAction(getSoftReferenceActivity()).withMedia(web)
                                            .setPlatform(platform)
                                            .share();
                                }
                            });
                            mDialog.show(getFragmentManager(), "");
                        }
                    });
                } else {
                    // The server message is shown only when it is non-empty, and the retry view is
                    // shown in every case.
                    if (!TextUtils.isEmpty(shareBooksEntity.getMsg())) {
                        ToastUtils.showToast(shareBooksEntity.getMsg());
                    }
                    showReDoView();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }
        });
    }

    @Override
    public void reLoadData() {
        // Uses the same branch as doSomethingOnCreate, so a retry refetches the share data only
        // when it was never cached.
        if (Constants.sShareDataEntityShow == null) {
            getShareData("2");
        } else {
            getBooks();
        }
    }

    @Override
    public void doSomethingOnResume() {

    }
}
