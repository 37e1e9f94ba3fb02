/*
 * Shows one comment passed in through mMap under "comment", with no request: book title, author,
 * space-joined tags, like count and full text. With no comment it shows the empty view instead.
 * The title is set again on each resume.
 */
package com.ixrorix.plamreading.activity.personal;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.bean.Comment;

/**
 * One comment of mine, opened from my comments ("comment" extra): the book and its author, the
 * tags, the likes and the whole text.
 */
public class PersonalMyCommentDetailActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_personal_mycomment_detail);
    }

    @Override
    public void doSomethingOnCreate() {
        Comment comment = (Comment) mMap.get("comment");
        // Without a comment there is nothing to show, so the empty view replaces the page and the
        // fields stay unset.
        if (comment == null) {
            showEmptyView();
            return;
        }
        ((TextView) findViewById(R.id.comment_detail_title)).setText(comment.getTitle());
        ((TextView) findViewById(R.id.comment_detail_author)).setText(comment.getAuthor());
        ((TextView) findViewById(R.id.comment_detail_tags)).setText(TextUtils.join(" ", comment.getTags()));
        ((TextView) findViewById(R.id.comment_detail_likes)).setText("赞 " + comment.getLikes());
        ((TextView) findViewById(R.id.comment_detail_content)).setText(comment.getContent());
        // Reached only with a comment. For example, tags ["a","b"] show as "a b" and 3 likes as "赞
        // 3".
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("评论详情");
    }

    @Override
    public void reLoadData() {
    }
}
