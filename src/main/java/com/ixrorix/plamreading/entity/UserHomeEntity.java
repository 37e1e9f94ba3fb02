/*
 * Read-only holder of another user's profile, kept apart from UserInfoEntity: it carries no token,
 * balances or subscription, only what a profile page shows. sex stays a String code, and award_sum
 * reads 0 when unset.
 */
package com.ixrorix.plamreading.entity;

/**
 * A user's public profile (user_home.php): name, avatar, sex "1" male / "2" female, coins given
 * as rewards.
 */
public class UserHomeEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String id;
        private String contact;
        private String pic;
        private String sex;
        private int award_sum;

        public String getId() {
            return id;
        }

        public String getContact() {
            return contact;
        }

        public String getPic() {
            return pic;
        }

        public String getSex() {
            return sex;
        }

        public int getAward_sum() {
            return award_sum;
        }
    }
}
