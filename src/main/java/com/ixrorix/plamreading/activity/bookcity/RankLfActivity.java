/*
 * Shows one book ranking list, whose heading and ranking type arrive as the intent extras "title"
 * and "rank_type". Creation finds the views, sets the title and an empty RankBookAdapter, wires
 * the listeners and shows the root view, and only then starts the first load. Every load goes
 * through reload, whether it comes from creation, reLoadData or the retry button. reload shows the
 * progress dialog and posts a signed request whose response and error listeners receive this
 * activity, and showEmptyState switches the empty view between a no-content look and a
 * network-failure look.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.adapter.RankBookAdapter;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;
import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.entity.RankBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankLfActivity extends BaseActivity implements View.OnClickListener {
	private String title;
	private String rankType;

	private ImageView backButton;
	private TextView titleView;
	private ImageView moreButton;

	private ListView listView;
	RankBookAdapter adapter;
	View emptyView;
	private Button retryButton;

	protected boolean onBeforeCreate(Bundle savedInstanceState) {
		return false;
	}

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_rank_lf);
		isShowActionBar(false);
	}

	@Override
	public void doSomethingOnCreate() {
		initViews();
		initData();
		initListeners();
		showRootView();
		onPostCreateHook();
	}

	@Override
	public void doSomethingOnResume() {
	}

	@Override
	public void reLoadData() {
		reload();
	}

	private String tag = "RankLfActivity";

	/**
	 * progressDialog is inherited from BaseActivity; each call replaces its message before showing
	 * it.
	 */
	private void showProgressDialog(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	protected void initViews() {
		backButton = findViewById(R.id.navigation_back);
		titleView = findViewById(R.id.navigation_title);
		moreButton = findViewById(R.id.navigation_more);
		listView = findViewById(R.id.content_lv);
		emptyView = findViewById(R.id.empty_view);
		retryButton = emptyView.findViewById(R.id.retry);
	}

	/**
	 * Must run after initViews because initTitle writes to titleView and moreButton. Without an
	 * intent, both extras stay null.
	 */
	protected void initData() {
		if (getIntent() != null) {
			title = getIntent().getStringExtra("title");
			rankType = getIntent().getStringExtra("rank_type");
		}
		initTitle();
		adapter = new RankBookAdapter(this, new ArrayList<RankBook>());
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		moreButton.setVisibility(View.INVISIBLE);
		titleView.setText(title);

	}

	protected void initListeners() {
		backButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		listView.setOnItemClickListener(new RankItemClickListener(this));
	}
	/**
	 * Called last in doSomethingOnCreate, so the request starts only after the views and the
	 * adapter exist.
	 */
	protected void onPostCreateHook() {
		reload();
	}
	
	public void reload() {
		showProgressDialog("数据加载中");
		requestRank(rankType);
	}

	private void requestRank(String type) {
		Map<String, String> realParams = new HashMap<String, String>();
		// One timestamp string is both passed to NetParams.getKey and sent as verify, so the key
		// is derived from exactly the verify value sent with it.
		String timestamp = "" + NetParams.getProofReadingTime();
		realParams.put("type", type);
		realParams.put("key", NetParams.getKey(timestamp));
		realParams.put("verify", timestamp);
		String url = "http://m.novel.example/api/app/leaderboard.php";
		LogUtil.log(tag, "http请求地址:" + url + "\nhttp请求数据:" + realParams.toString());
		JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, realParams, new RankResponseListener(this), new RankErrorListener(this));
		RequestManager.getInstance(this).add(request);
	}

	/**
	 * State 0 hides the image and the retry button and shows a no-content hint; state 1 shows both
	 * with a network-failure message so the user can retry. Any other value leaves the view
	 * unchanged.
	 */
	final void showEmptyState(int state) {
		switch (state) {
		case 0:
			emptyView.findViewById(R.id.empty_image).setVisibility(View.GONE);
			emptyView.findViewById(R.id.retry).setVisibility(View.GONE);
			((TextView) emptyView.findViewById(R.id.empty_text)).setText("暂无内容，试试其他类别吧");
			break;
		case 1:
			emptyView.findViewById(R.id.empty_image).setVisibility(View.VISIBLE);
			emptyView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
			((TextView) emptyView.findViewById(R.id.empty_text)).setText("网络貌似不给力");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			finish();
			break;
		// Repeats the same request, using the rankType read at creation.
		case R.id.retry:
			reload();
			break;
		}
	}
}
