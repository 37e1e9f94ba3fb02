/*
 * Lists the supporters of a book in rank order, taken from the AwardRankEntity that AwardActivity
 * puts in mMap under "bean". The header shows the logged-in user's avatar and name, and the button
 * returns to the previous screen. Each row opens that supporter's profile for a logged-in user, or
 * the login screen otherwise.
 */
package com.ixrorix.plamreading.activity.book;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.personal.PersonalInfoActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.entity.AwardRankEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

public class AwardRankActivity extends BaseActivity {

	private AwardRankEntity mAwardRankEntity;

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_award_rank);
		// Read before any view exists. ListAdapter's constructor calls getResult() on this entity,
		// so it must be present when doSomethingOnCreate runs.
		mAwardRankEntity = (AwardRankEntity) mMap.get("bean");
	}

	@Override
	public void doSomethingOnCreate() {
		showRootView();
		isShowActionBar(false);
		showBaseStatusView(false);
		View statusBar = findViewById(R.id.award_rank_action_bar);
		// Here the action bar is pushed down by a top margin equal to the status bar height, and
		// the cast requires a RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
		layoutParams.topMargin = StatusBarCompat.getStatusBarHeight(getSoftReferenceContext());
		statusBar.setLayoutParams(layoutParams);
		ImageView imageView = findViewById(R.id.my_avatar);
		TextView textView = findViewById(R.id.my_name);
		TextView btn = findViewById(R.id.go_to_award);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Without a login, the avatar and name keep their layout defaults.
		if (Constants.isLogin()) {
			ImageByGlide.setAvatarImage(AwardRankActivity.this, (Constants.UserInfo.getResult().getPic()), imageView);
			textView.setText(Constants.UserInfo.getResult().getContact());
		}

		((ListView) findViewById(R.id.list_view)).setAdapter(new ListAdapter());

	}

	@Override
	public void doSomethingOnResume() {
		// The day colour is always used here, while AwardActivity picks the colour by theme.
		setBackView(R.id.back_iv, R.color.white);
	}

	@Override
	public void reLoadData() {
	}

	/**
	 * Backed by the entity's result list. Each row is inflated once and then reused through the
	 * ViewHolder kept in its tag.
	 */
	private class ListAdapter extends ArrayAdapter {

		ListAdapter() {
			super(getSoftReferenceContext(), 0, mAwardRankEntity.getResult());
		}

		@NonNull
		@Override
		public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.item_award_rank_layout, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.item = convertView.findViewById(R.id.item);
				viewHolder.item_num = convertView.findViewById(R.id.rank_num);
				viewHolder.item_iv = convertView.findViewById(R.id.awarder_avatar);
				viewHolder.item_name = convertView.findViewById(R.id.awarder_name);
				viewHolder.item_lever = convertView.findViewById(R.id.lever);
				viewHolder.item_money = convertView.findViewById(R.id.award_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rank is the position plus one, so the first row shows 1, and the server's list order
			// is taken as the ranking.
			String num = String.valueOf(position + 1);
			viewHolder.item_num.setText(num);
			AwardRankEntity.ResultBean resultBean = mAwardRankEntity.getResult().get(position);
			ImageByGlide.setAvatarImage(getSoftReferenceContext(), resultBean.getPic(), viewHolder.item_iv);
			viewHolder.item_name.setText(resultBean.getContact());
			viewHolder.item_money.setText(resultBean.getSum());
			// A new listener is set on every bind, so a reused row always opens the supporter now
			// at its position.
			viewHolder.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewsUtils.setViewNotDoubleClick(view);
					if (Constants.isLogin()) {
						MapUtils.clear();
						MapUtils.getMap().put("u_id", mAwardRankEntity.getResult().get(position).getId());
						SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), PersonalInfoActivity.class, MapUtils.getMap());
					} else {
						ToastUtils.showToast(getSoftReferenceContext().getResources().getString(R.string.award_rank_activity_text_1));
						PublicApiUtils.IsOnBackPressed();
						SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			View item;
			TextView item_num;
			ImageView item_iv;
			TextView item_name;
			ImageView item_lever;
			TextView item_money;
		}
	}
}
