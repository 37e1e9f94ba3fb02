/*
 * Narrows the comment list to the logged-in user's own comments by overriding the URL and adding
 * uid and token to the common params. When no one is logged in, getParams returns null and the
 * base class shows the empty view without sending a request.
 */
package com.ixrorix.plamreading.fragment;

import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;

import java.util.Map;

/**
 * 描述: 我的书评（需登录）
 */
public class CommentSquareMineFragment extends CommentSquareFragment {

    @Override
    protected String getUrl() {
        return "https://api.reading.example/api/comment/mine";
    }

    @Override
    protected Map<String, String> getParams() {
        if (!Constants.isLogin()) {
            return null;
        }
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        return map;
    }
}
