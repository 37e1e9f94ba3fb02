/*
 * Shows the reward page for one book: a grid of fixed amounts, a dialog for another amount, and a
 * row of up to ten supporter avatars fetched from the server. setRootView reads the book from mMap
 * before doSomethingOnCreate builds the views, and every later step depends on that order. A tap
 * on a grid cell or a confirmed dialog leads to award(), which posts the reward and refreshes the
 * user's balance on success. mAwardRankEntity holds the last successful rank response and is
 * handed to AwardRankActivity when the count text is tapped.
 */
package com.ixrorix.plamreading.activity.book;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.personal.PersonalInfoActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.custom_views.dialog.AwardOtherDialog;
import com.ixrorix.plamreading.custom_views.dialog.ReLoginDialog;
import com.ixrorix.plamreading.entity.AwardRankEntity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AwardActivity extends BaseActivity {

	/**
	 * setRootView reads the book from mMap under this key, so a caller opening this screen has to
	 * store the book under the same key.
	 */
	public static String    MapKey = "book_bean";
	private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
	private LinearLayout mLinearLayout;
	private TextView     mNumTv;
	/**
	 * Set only by a successful rank response; while it is null, tapping the count text does
	 * nothing.
	 */
	private AwardRankEntity mAwardRankEntity;
	/**
	 * Created on the first tap of the other-amount button and reused afterwards, so its listener
	 * is attached only once.
	 */
	private AwardOtherDialog mAwardOtherDialog;

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_award);
		// The book arrives in mMap under MapKey. When it is absent, the title, the cover and the
		// rank request below are all skipped, and award() sends nothing.
		mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get(MapKey);
	}

	@Override
	public void doSomethingOnCreate() {
		showRootView();
		isShowActionBar(false);
		showBaseStatusView(false);
		View statusBar = findViewById(R.id.status_view);
		// The spacer takes the system status bar height because both the action bar and the base
		// status view are hidden. The cast requires status_view to sit inside a LinearLayout in
		// activity_award; any other parent throws ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
		layoutParams.height = StatusBarCompat.getStatusBarHeight(AwardActivity.this);
		statusBar.setLayoutParams(layoutParams);
		((TextView) findViewById(R.id.rule)).setText("注：1\uD83C\uDF39=1书币");

		GridView gridView = findViewById(R.id.award_num);
		// Six amount strings in display order. GvAdapter shows each one with a prefix and passes
		// the same string unchanged to award() as the money value, so the resource text is exactly
		// what gets sent.
		List<String> list = new ArrayList<>();
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_2));
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_3));
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_4));
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_5));
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_6));
		list.add(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_7));
		// Resource id 0 causes no harm here because GvAdapter.getView builds its own TextView and
		// never inflates a layout.
		gridView.setAdapter(new GvAdapter(AwardActivity.this, 0, list));

		mNumTv = findViewById(R.id.rank_all_num);
		mNumTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAwardRankEntity != null) {
					// mMap is cleared so that only the rank entity goes to AwardRankActivity,
					// which reads it under "bean". The book is already held in mBookInfoBean, so
					// clearing mMap loses nothing this screen still needs.
					mMap.clear();
					mMap.put("bean", mAwardRankEntity);
					SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AwardRankActivity.class, mMap);
				}
			}
		});
		mLinearLayout = findViewById(R.id.avatar_ll);
		if (mBookInfoBean != null) {
			mActionBarTitleTv = findViewById(R.id.award_title);
			mActionBarTitleTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯显示
			mActionBarTitleTv.setSingleLine(true);
			// Marquee scrolling runs only while the view is single-line and selected, which is why
			// it is selected and made focusable after the ellipsize setting.
			mActionBarTitleTv.setSelected(true);
			mActionBarTitleTv.setFocusable(true);
			mActionBarTitleTv.setFocusableInTouchMode(true);
			String title = String.format(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_8), mBookInfoBean.getTitle());
			mActionBarTitleTv.setText(title);
			ImageView imageView = findViewById(R.id.book_cover);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			layoutParams1.width = Constants.CoverWidth;
			layoutParams1.height = Constants.CoverHeight;
			// A negative top margin of half the cover height lifts the cover over the view above
			// it. For example, a height of 201 px gives -100, because integer division truncates.
			layoutParams1.topMargin = -Constants.CoverHeight / 2;
			imageView.setLayoutParams(layoutParams1);
			ImageByGlide.setImage(AwardActivity.this, mBookInfoBean.getPic(), imageView);
			// The rank request needs the book id, so it is made only inside this branch.
			getAwardRank();
		}
		findViewById(R.id.other_bi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mAwardOtherDialog == null) {
					mAwardOtherDialog = new AwardOtherDialog();
					mAwardOtherDialog.setOnAwardListener(new AwardOtherDialog.OnAwardListener() {
						@Override
						public void isAward(String num) {
							award(num);
						}
					});
				}
				mAwardOtherDialog.show(getFragmentManager(), "award_other");
			}
		});
	}

	@Override
	public void doSomethingOnResume() {
		// The colour is chosen on every resume, so a theme switch made on another screen shows up
		// on return.
		if (Constants.isNightTheme) {
			setBackView(R.id.back_iv, R.color.white_night);
		} else {
			setBackView(R.id.back_iv, R.color.white);
		}
	}

	@Override
	public void reLoadData() {
	}

	/**
	 * Posts the book id together with a time-based verify value and a key derived from it, then
	 * fills the count text and the avatar row from the supporter list.
	 */
	private void getAwardRank() {
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		Map<String, String> param = NetParams.getMap();
		param.put("verify", verify);
		param.put("key", key);
		param.put("bid", mBookInfoBean.getId());
		// The returned map replaces param, and that returned map is the one posted.
		param = CheckParams.checkNull(param);
		String url = "https://api.example/book_reward.php";
		LogUtil.d(url);
		LogUtil.d(param);
		OkHttpUtils.post().url(url)
				.params(param).build().execute(new EntityCallback<AwardRankEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(AwardRankEntity response, int id) {
				if (response == null) {
					return;
				} else if (getSoftReferenceActivity().isDestroyed()) {
					return;
				}
				String status = response.getStatus();
				if (status.equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					mNumTv.setVisibility(View.VISIBLE);
					mAwardRankEntity = response;
					// size counts every supporter for the text and is then capped at 10 for the
					// avatars. With 14 supporters the text shows 14 and ten avatars appear; with
					// 3, it shows 3 and three avatars.
					int size = response.getResult().size();
					String str = String.format(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_11), String.valueOf(response.getResult().size()));
					mNumTv.setText(str);
					if (size > 10) {
						size = 10;
					}
					for (int i = 0; i < size; i++) {
						ImageView imageView = new ImageView(getSoftReferenceContext());
						// Each avatar is a 30dp square, converted to pixels for the current screen
						// density.
						imageView.setLayoutParams(new LinearLayout.LayoutParams(DpiUtils.dipTopx(30), DpiUtils.dipTopx(30)));
						ImageByGlide.setAvatarImage(getSoftReferenceContext(), (response.getResult().get(i).getPic()), imageView);
						mLinearLayout.addView(imageView);
						// The index is copied into a final local so the listener can use it. It
						// indexes mAwardRankEntity, which was set to this same response above.
						final int position = i;
						imageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// A logged-in user opens the tapped supporter's profile by "u_id".
								// Otherwise a toast is shown and the login screen opens.
								if (Constants.isLogin()) {
									MapUtils.clear();
									MapUtils.getMap().put("u_id", mAwardRankEntity.getResult().get(position).getId());
									SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PersonalInfoActivity.class, MapUtils.getMap());
								} else {
									ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_12));
									PublicApiUtils.IsOnBackPressed();
									SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
								}
							}
						});
					}
				} else {
					// On a failed status the count text is hidden, and mAwardRankEntity stays
					// null, so it cannot open the rank list.
					mNumTv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {

			}
		});
	}

	/**
	 * Builds a new TextView for every cell instead of reusing convertView. Each cell shows its
	 * amount and, when tapped, rewards that amount or sends a logged-out user to the login screen.
	 */
	private class GvAdapter extends ArrayAdapter<String> {

		GvAdapter(@NonNull Context context, int resource, List<String> objects) {
			super(context, resource, objects);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			TextView textView = new TextView(getContext());
			textView.setText("\uD83C\uDF39 x" + getItem(position));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.shape_read_now);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
			textView.setPadding(0, DpiUtils.dipTopx(10), 0, DpiUtils.dipTopx(10));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Runs before the login check, so it applies to both branches.
					ViewsUtils.setViewNotDoubleClick(view);
					if (Constants.isLogin()) {
						// getItem returns the raw amount string, without the display prefix, and
						// that string becomes the money value.
						award(getItem(position));
					} else {
						PublicApiUtils.IsOnBackPressed();
						SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
					}
				}
			});
			return textView;
		}
	}

	/**
	 * Sends a reward of num for this book on behalf of the logged-in user. Nobody logged in is
	 * sent to the login screen. tid and source are fixed values. Without the book nothing is sent.
	 */
	private void award(String num) {
		if (mBookInfoBean == null) {
			return;
		}
		if (!Constants.isLogin()) {
			PublicApiUtils.IsOnBackPressed();
			SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
			return;
		}
		// verify and key are built the same way as in getAwardRank.
		String verify = String.valueOf(NetParams.getProofReadingTime());
		String key = NetParams.getKey(verify);
		// Constants.UserInfo is read only after the isLogin() check above has passed.
		String uid = Constants.UserInfo.getResult().getId();
		String token = Constants.UserInfo.getResult().getToken();
		Map<String, String> param = NetParams.getMap();
		param.put("verify", verify);
		param.put("key", key);
		param.put("uid", uid);
		param.put("token", token);
		param.put("tid", "0");
		param.put("bid", mBookInfoBean.getId());
		// num is sent as is, whether it came from the grid or from the dialog.
		param.put("money", num);
		param.put("source", "2");
		param = CheckParams.checkNull(param);
		String url = "https://api.example/p/member_reward.php";
		LogUtil.d(url);
		OkHttpUtils.post().url(url)
				.params(param).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
			@Override
			public void onResponse(BaseEntity response, int id) {
				if (response == null) {
					return;
				} else if (getSoftReferenceActivity().isDestroyed()) {
					return;
				}
				String status = response.getStatus();
				// A relogin status shows the relogin dialog, guarded by isAdded so that a dialog
				// already attached is not shown again.
				if (status.equals(StaticKey.ResultCode.Relogin_CODE)) {
					if (!ReLoginDialog.newInstance().isAdded()) {
						ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
					}
				} else if (status.equals(StaticKey.ResultCode.SUCCESS_CODE)) {
					ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_14));
					// On success a toast confirms the reward and the balance is refreshed through
					// the activity.
					PublicApiUtils.refreshMoney(getSoftReferenceActivity());
				} else {
					// Any other status shows the server's own message.
					ToastUtils.showToast(response.getMsg());
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// A network or parse failure shows a generic error toast instead of a server
				// message.
				ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_activity_text_13));
			}
		});
	}
}
