// Stand-in for the Umeng share SDK (com.umeng.socialize.bean) SHARE_MEDIA: the share/sign-in platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    /**
     * Umeng's real enum also has FACEBOOK, TWITTER and others.
     */
    GENERIC, SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SMS, EMAIL, EVERNOTE, FLICKR,
    FOURSQUARE, GOOGLEPLUS, INSTAGRAM, LINKEDIN, PINTEREST, POCKET, TUMBLR, YNOTE, MORE;

    public SnsPlatform toSnsPlatform() {
        SnsPlatform p = new SnsPlatform();
        p.mPlatform = this;
        p.mKeyword = name().toLowerCase();
        p.mShowWord = name();
        return p;
    }
}
