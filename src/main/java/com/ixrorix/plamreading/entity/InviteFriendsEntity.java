/*
 * Holds the invite page as entity, then ResultBean. ResultBean holds an ImgBean of four image
 * strings (head and three des slots) and a list of invited friends, each with an avatar, a contact
 * and a time. All fields have getters only and stay null unless filled from outside, so callers
 * should check img and friends_list before use.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The invite page: its images and the friends the user invited.
 */
public class InviteFriendsEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private ImgBean img;
        private List<FriendsListBean> friends_list;

        public ImgBean getImg() {
            return img;
        }

        public List<FriendsListBean> getFriends_list() {
            return friends_list;
        }

        public static class ImgBean implements Serializable {
            private String head;
            private String des1;
            private String des2;
            private String des3;

            public String getHead() {
                return head;
            }

            public String getDes1() {
                return des1;
            }

            public String getDes2() {
                return des2;
            }

            public String getDes3() {
                return des3;
            }
        }

        public static class FriendsListBean implements Serializable {
            private String pic;
            private String contact;
            /**
             * The time is kept as raw text with no format fixed here, so show it as is or parse it
             * at the caller.
             */
            private String time;

            public String getPic() {
                return pic;
            }

            public String getContact() {
                return contact;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
