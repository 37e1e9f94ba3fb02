/*
 * Shows the user's comment list, filled with 16 copies of one sample Comment, in a load-more list
 * view with a footer row. Tapping a row opens PersonalMyCommentDetailActivity with that Comment as
 * an extra. Reaching the list end shows the footer, marks loading, advances the page counter and
 * shows a toast. Create-time setup must run views, then data, then listeners, since each step uses
 * fields set by the one before.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.jframework.widget.LoadMoreListView;
import com.ixrorix.jframework.widget.progressbar.MaterialProgressBar;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.adapter.CommentListAdapter;

import com.ixrorix.plamreading.bean.Comment;
import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 */
public class PersonalMyCommentActivity extends
		BaseActivity implements View.OnClickListener {
	private ImageView backButton,moreButton;
	private TextView titleView;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	private CommentListAdapter adapter;
	private LoadMoreListView commentListView;
	private View footerView;
	private MaterialProgressBar footerProgressBar;
	private TextView footerNotice;

	private List<Comment> comments;
	
	private int pageNo = FIRST_PAGE;// 当前页
	/**
	 * Only the load-more callback touches this flag, and nothing here sets it back to false, so
	 * only the first load-more event takes effect.
	 */
	private boolean isLoading = false;
	public static final int FIRST_PAGE = 1;// 起始页

	@Override
	public void setRootView() {
		initRootView(R.layout.activity_personal_mycomment);
	}

	@Override
	public void doSomethingOnCreate() {
		// Order matters: initData and initListeners dereference the views found in initViews.
		showRootView();
		isShowActionBar(false);
		initViews();
		initData();
		initListeners();
	}

	@Override
	public void doSomethingOnResume() {
	}

	@Override
	public void reLoadData() {
	}

	protected void initViews() {
		backButton = findViewById(R.id.navigation_back);
		
		titleView= findViewById(R.id.navigation_title);
		moreButton= findViewById(R.id.navigation_more);
		
		swipeRefreshLayout= findViewById(R.id.swipe_refresh_layout);
		
		commentListView = findViewById(R.id.loadMoreLV_comment);

		// The null guard inflates the footer once, even if initViews runs again.
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.view_list_footer, null);
			footerProgressBar = (MaterialProgressBar) footerView
					.findViewById(R.id.footer_progressBar);
			footerNotice = footerView.findViewById(R.id.footer_notice);
		}
		
	}

	protected void initData() {
		initNavigationBar();
		
		comments=new ArrayList<Comment>();
		String[] tags=new String[]{"爽文","虐恋","总裁","宠文"};
		Comment comment=new Comment("宠妻攻略:狼性首席夜夜欢","青石","刚刚回国就被霸王硬上弓，一纸契约强行被囚禁在他身边。他惩罚她的离开，对她百般掠夺，夜夜缠欢中他却身心沦陷，契约到期，她选择离开，却被他绑回来扔上床。他凑在她耳边，语气暧昧，却带着一种嗜血的可怕，“还有力气逃跑？看来是我",1,tags);
		// The bound 0..15 inclusive adds 16 references to the same Comment instance.
		for (int i = 0; i <=15; i++) {
			comments.add(comment);
		}
		
		adapter=new CommentListAdapter(this, comments);

		// The footer is added only once and before setAdapter, which older ListView versions
		// require; it stays hidden until load-more shows it.
		if (commentListView.getFooterViewsCount() == 0) {
			commentListView.addFooterView(footerView);
			footerView.setVisibility(View.GONE);
		}
		commentListView.setAdapter(adapter);
		
		
	}

	protected void initListeners() {
		backButton.setOnClickListener(this);
		
		commentListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				if(!isLoading){
					footerView.setVisibility(View.VISIBLE);
					footerNotice.setText("假装在加载...");;
					footerProgressBar.setVisibility(View.VISIBLE);
					isLoading=true;
					pageNo++;
					ToastUtils.showToast("做加载更多操作");
				}
			}
			
		});
		
		
		
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer counts as a row, so with 16 comments a tap at position 16 is the
				// footer and is skipped.
				if(position<comments.size()){
					Intent intent=new Intent(PersonalMyCommentActivity.this,PersonalMyCommentDetailActivity.class);
					// Passing the Comment as an extra means it must be Serializable or Parcelable.
					intent.putExtra("comment", comments.get(position));
					startActivity(intent);
				}
			}
		});
		
	}

	protected void recycle() {
	}

	private void initNavigationBar() {
		titleView.setText("我的评论");
		// INVISIBLE hides the button but keeps its space, so the title stays in place.
		moreButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_back:
			finish();
			break;

		default:
			break;
		}
	}

}
