/*
 * Turns the JSON array of invited friends into InviteFriend objects, reading each element's
 * nickname, time and reward as strings. The getters are read-only.
 */
package com.ixrorix.plamreading.bean.personal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A friend who joined through my invitation (p/invite_friends.php friends_list).
 */
public class InviteFriend {
    private String nickname;
    private String time;
    private String reward;

    public static List<InviteFriend> parseList(JSONArray array) {
        List<InviteFriend> list = new ArrayList<>();
        // The null test is part of the loop condition, so a null array gives an empty list, never
        // null. Missing keys give empty strings through optString.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            InviteFriend friend = new InviteFriend();
            friend.nickname = json.optString("nickname");
            friend.time = json.optString("time");
            friend.reward = json.optString("reward");
            list.add(friend);
        }
        return list;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTime() {
        return time;
    }

    public String getReward() {
        return reward;
    }
}
