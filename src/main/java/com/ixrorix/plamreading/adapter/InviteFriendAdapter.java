/*
 * Supplies PersonalListAdapter with the two texts for each InviteFriend row.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;

import com.ixrorix.plamreading.bean.personal.InviteFriend;

import java.util.List;

/**
 * The invited friends: nickname, then the join time and the vouchers earned.
 */
public class InviteFriendAdapter extends PersonalListAdapter<InviteFriend> {

    public InviteFriendAdapter(Context context, List<InviteFriend> list) {
        super(context, list);
    }

    @Override
    protected String title(InviteFriend item) {
        return item.getNickname();
    }

    @Override
    protected String info(InviteFriend item) {
        // A reward of 5 gives the time, then two spaces, then "+5书券".
        return item.getTime() + "  +" + item.getReward() + "书券";
    }
}
