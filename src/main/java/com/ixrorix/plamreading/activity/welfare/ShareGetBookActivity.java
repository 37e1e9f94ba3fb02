/*
 * Shows two lists of books tied to sharing: books that can be claimed by sharing, and books
 * already received. Both lists are shown in one RecyclerView, and a radio group swaps its adapter
 * between them. On creation the screen builds the header and both adapters, then posts two
 * requests whose responses refill the shared lists, refresh the adapters and toggle an empty
 * image. Sharing a book turns a link built from the user and book ids into a bitmap and hands it
 * to the chosen platform. Claiming a book marks its row as received and then reloads the history
 * list.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.GetFreeBookListAdapter;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.GetFreeBooksEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomNotRewardShareListener;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.GetShareBitmap;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShareGetBookActivity extends BaseActivity {

	private RecyclerView mRecyclerView;

	private GetFreeBookListAdapter mGetFreeBookListAdapter;

	/**
	 * Backing list of the claimable-books adapter. It is cleared and refilled on each successful
	 * getFreeBook, and receiveBook reads it by adapter position.
	 */
	private List<GetFreeBooksEntity.ResultBean.BookListBean> mFreeBookList = new ArrayList<GetFreeBooksEntity.ResultBean.BookListBean>();

	private ImageView mEmpty;

	/**
	 * Backing list of the history adapter, refilled by getHistory.
	 */
	private List<GetFreeBooksEntity.ResultBean.BookListBean> mReceivedBookList = new ArrayList<GetFreeBooksEntity.ResultBean.BookListBean>();

	/**
	 * Uses the same adapter class and row layout as the claimable list, but no action listener is
	 * set on it.
	 */
	private GetFreeBookListAdapter mGetFreeBookHistoryListAdapter;

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_share_get_book);
	}

	@Override
	public void doSomethingOnCreate() {
		showLoadView();
		isShowActionBar(false);//ActionBar隐藏
		showBaseStatusView(false);
		//状态栏
		AppUtils.setStatusBarHeight(rootView.findViewById(R.id.status_view));
		ImageView backIv = rootView.findViewById(R.id.go_back_iv);
		// The drawable is wrapped and then mutated before tinting, so the white tint changes only
		// this icon and not other drawables that share its constant state.
		Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.topbar_back_night));
		icon.mutate();
		DrawableCompat.setTint(icon, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_white_1000));
		backIv.setImageDrawable(icon);
		backIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mEmpty = rootView.findViewById(R.id.empty_iv);

		RadioGroup radioGroup = rootView.findViewById(R.id.head_rg);
		// check is called before the listener is attached, so this first selection does not
		// trigger onCheckedChanged.
		radioGroup.check(R.id.free_books);
		// mRecyclerView is assigned further down, but the listener only runs on later user
		// changes, by which time the field is set.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.free_books) {
					mRecyclerView.setAdapter(mGetFreeBookListAdapter);
					if (mFreeBookList.isEmpty()){
						mEmpty.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					}else {
						mEmpty.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
				} else {
					// Any checked id other than free_books selects the history tab. Empty-state
					// visibility for history is set only here, from the list's current contents.
					mRecyclerView.setAdapter(mGetFreeBookHistoryListAdapter);
					if (mReceivedBookList.isEmpty()){
						mEmpty.setVisibility(View.VISIBLE);
						mRecyclerView.setVisibility(View.GONE);
					}else {
						mEmpty.setVisibility(View.GONE);
						mRecyclerView.setVisibility(View.VISIBLE);
					}
				}
			}
		});


		mRecyclerView = rootView.findViewById(R.id.free_books_rv);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mGetFreeBookListAdapter = new GetFreeBookListAdapter(this, mFreeBookList, R.layout.item_get_free_list);
		mGetFreeBookListAdapter.setOnActionListener(new GetFreeBookListAdapter.OnActionListener() {
			@Override
			public void share(int position, final GetFreeBooksEntity.ResultBean.BookListBean pBookListBeen) {
				//分享弹窗
				ChoiceShareWayDialog.newInstance(5).setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
					@Override
					public void shareWay(final SHARE_MEDIA pSHARE_media) {
						LogUtil.d("分享到-" + pSHARE_media);
						// Only the contact is run through Uri.encode, so spaces and reserved
						// characters in it are percent-encoded, while the numeric ids are appended
						// as they are.
						String url = "https://share.example/h5/sharebook/book.php?uid="+Constants.UserInfo.getResult().getId()+"&name="+
								Uri.encode(Constants.UserInfo.getResult().getContact())+"&bid="+pBookListBeen.getId();
						// The bitmap arrives asynchronously, and the ShareAction is started only
						// inside this callback.
						GetShareBitmap.getBitmap(getSoftReferenceActivity(), url, new GetShareBitmap.OnBitmapListener() {
							@Override
							public void bitmap(Bitmap pBitmap) {
								UMImage image = new UMImage(getSoftReferenceContext(), pBitmap);
								// SCALE sets how the share library compresses the image before
								// sending it.
								image.compressStyle = UMImage.CompressStyle.SCALE;
								LogUtil.d("分享到 调起面板");
								new ShareAction(getSoftReferenceActivity()).setPlatform(pSHARE_media)
										.withMedia(image)
										.setCallback(new CustomNotRewardShareListener(getSoftReferenceActivity()))
										.share();
							}
						});
					}
				}).show(getSoftReferenceActivity().getFragmentManager());

			}

			@Override
			public void get(int position, GetFreeBooksEntity.ResultBean.BookListBean pBookListBeen) {
				// The row position is passed along so that receiveBook can update that exact row
				// after a successful claim.
				receiveBook(position, pBookListBeen.getId());
			}
		});

		mGetFreeBookHistoryListAdapter = new GetFreeBookListAdapter(this, mReceivedBookList, R.layout.item_get_free_list);


		// The claimable list is shown first, matching the radio button checked above.
		mRecyclerView.setAdapter(mGetFreeBookListAdapter);

		// Both requests run independently. Each callback switches the base view to content or
		// retry on its own, so the one that finishes last decides what is visible.
		getFreeBook();
		getHistory();

	}

	@Override
	public void reLoadData() {
		getFreeBook();
		getHistory();

	}

	@Override
	public void doSomethingOnResume() {

	}

	/**
	 * 分享得书列表
	 */
	public void getFreeBook() {
		Map<String, String> params = NetParams.getMap();
		params.put("uid", Constants.UserInfo.getResult().getId());
		params.put("token", Constants.UserInfo.getResult().getToken());
		// The profile's sex is sent only when it is exactly "1" or "2". An empty or other value
		// falls back to Constants.getSex().
		if (!TextUtils.isEmpty(Constants.UserInfo.getResult().getSex()) &&
				(Constants.UserInfo.getResult().getSex().equals("1") || Constants.UserInfo.getResult().getSex().equals("2"))) {
			LogUtil.d(Constants.UserInfo.getResult().getSex());
			params.put("sex", Constants.UserInfo.getResult().getSex());
		} else {
			params.put("sex", Constants.getSex());
		}
		LogUtil.d("https://api.example/api/ingots/inviteFreeBook");
		// The parameters are copied without the token so the logged map leaves out the credential,
		// while the real request still carries it.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		LogUtil.d(logParams);
		OkHttpUtils.post()
				.url("https://api.example/api/ingots/inviteFreeBook")
				.params(params)
				.build()
				.execute(new EntityCallback<GetFreeBooksEntity>(new JsonGenericsSerializable()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showReDoView();
					}

					@Override
					public void onResponse(GetFreeBooksEntity response, int id) {
						// Any code other than success, and any transport error, shows the retry
						// view instead of the list.
						if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
							showRootView();
							mFreeBookList.clear();
							mFreeBookList.addAll(response.getResult().getBook_list());
							mGetFreeBookListAdapter.notifyDataSetChanged();
							// An empty result hides the RecyclerView and shows the empty image;
							// otherwise the reverse.
							if (mFreeBookList.isEmpty()){
								mEmpty.setVisibility(View.VISIBLE);
								mRecyclerView.setVisibility(View.GONE);
							}else {
								mEmpty.setVisibility(View.GONE);
								mRecyclerView.setVisibility(View.VISIBLE);
							}
						} else {
							showReDoView();
						}
					}
				});
	}

	/**
	 * 已领取得书列表
	 */
	private void getHistory() {
		// When not logged in, no request is sent and the received list keeps its current contents.
		if (!Constants.isLogin()) {
			return;
		}
		Map<String, String> params = NetParams.getMap();
		params.put("uid", Constants.UserInfo.getResult().getId());
		params.put("token", Constants.UserInfo.getResult().getToken());
		LogUtil.d("https://api.example/api/ingots/recordFreeBook");
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		LogUtil.d(logParams);
		OkHttpUtils.post()
				.url("https://api.example/api/ingots/recordFreeBook")
				.params(params)
				.build()
				.execute(new EntityCallback<GetFreeBooksEntity>(new JsonGenericsSerializable()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						showReDoView();
					}

					@Override
					public void onResponse(GetFreeBooksEntity response, int id) {
						if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
							showRootView();
							mReceivedBookList.clear();
							// The adapter is notified here, but visibility for this list is
							// applied when the history tab is selected.
							mReceivedBookList.addAll(response.getResult().getBook_list());
							mGetFreeBookHistoryListAdapter.notifyDataSetChanged();
						} else {
							showReDoView();
						}
					}
				});
	}

	/**
	 * 领取书
	 */
	private void receiveBook(final int pPosition, int id) {
		Map<String, String> params = NetParams.getMap();
		params.put("uid", Constants.UserInfo.getResult().getId());
		params.put("token", Constants.UserInfo.getResult().getToken());
		params.put("bid", String.valueOf(id));
		LogUtil.d("https://api.example/api/ingots/receiveFreeBook");
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		LogUtil.d(logParams);
		OkHttpUtils.post()
				.url("https://api.example/api/ingots/receiveFreeBook")
				.params(params)
				.build()
				.execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
					@Override
					public void onError(Call call, Exception e, int id) {
						// On network failure only a toast is shown, and the row keeps its
						// unclaimed state.
						ToastUtils.showToast(getResources().getString(R.string.network_error));
					}

					@Override
					public void onResponse(BaseEntity response, int id) {
						if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
							ToastUtils.showToast("领取成功");
							// The item is taken out and put back at the same index, so the list
							// size is unchanged. For example, a claim at position 2 sets that
							// item's status to "1" and rebinds only row 2.
							GetFreeBooksEntity.ResultBean.BookListBean bookListBean = mFreeBookList.get(pPosition);
							bookListBean.setStatus("1");
							mFreeBookList.remove(pPosition);
							mFreeBookList.add(pPosition, bookListBean);
							mGetFreeBookListAdapter.notifyItemChanged(pPosition);
							// Reloads history so the received tab includes the newly claimed book.
							getHistory();
						} else {
							// A failure code shows the server's message, and the list is left
							// untouched.
							ToastUtils.showToast(response.getMsg());
						}
					}
				});
	}

}
