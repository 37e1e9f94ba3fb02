/*
 * Feeds my comments to PersonalListAdapter. The title line reads "book · author  赞N". The info
 * line puts the space-joined tags in brackets before the text, so tags a and b give "[a b] text".
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.ixrorix.plamreading.bean.Comment;

import java.util.List;

/**
 * My comments: the book and its author, then the tags and my text.
 */
public class CommentListAdapter extends PersonalListAdapter<Comment> {

    public CommentListAdapter(Context context, List<Comment> list) {
        super(context, list);
    }

    @Override
    protected String title(Comment item) {
        return item.getTitle() + " · " + item.getAuthor() + "  赞" + item.getLikes();
    }

    @Override
    protected String info(Comment item) {
        return "[" + TextUtils.join(" ", item.getTags()) + "] " + item.getContent();
    }
}
