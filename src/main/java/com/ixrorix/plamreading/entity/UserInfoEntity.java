/*
 * Keeps the logged-in user's account: the id and token that go into signed requests, the profile
 * fields, three int balances and the monthly subscription. getInstance() restores the account from
 * disk, and setResult swaps the whole account in one step. ResultBean is Serializable, so it can
 * be written to ACache together with the entity.
 */
package com.ixrorix.plamreading.entity;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.ACache;

import java.io.Serializable;

/**
 * The logged-in user. It is stored in the "UserInfoLocalACache" cache under
 * StaticKey.ACacheKey.USER_INFO, so a login survives a restart; no result means logged out.
 */
public class UserInfoEntity extends BaseEntity {
    private ResultBean result;

    /**
     * Loads the stored user through its own ACache, as Constants.UserInfo is set before
     * Constants.sUserInfoLocalACache.
     */
    public static UserInfoEntity getInstance() {
        Object stored = ACache.get(MainApplication.getContext(), "UserInfoLocalACache").getAsObject(StaticKey.ACacheKey.USER_INFO);
        // When the read returns null or some other type, instanceof fails and an empty instance
        // with a null result comes back, so getInstance() never returns null.
        return stored instanceof UserInfoEntity ? (UserInfoEntity) stored : new UserInfoEntity();
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Replaces the whole account in one step; passing null puts this object in the logged-out
     * state. Nothing is written to the cache here.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String id;
        private String token;
        private String contact;
        private String pic;
        private String sex;
        /**
         * bi, vouchers and wx are ints that read 0 when the reply leaves them out.
         */
        private int bi;
        private int vouchers;
        private int wx;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setContact(String contact) {
            this.contact = contact;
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

        public int getBi() {
            return bi;
        }

        public int getVouchers() {
            return vouchers;
        }

        public int getWx() {
            return wx;
        }

        /**
         * The monthly subscription: month "1" = open, month_time its expiry (seconds).
         */
        private String month;
        private String month_time;

        public String getMonthlyStatus() {
            return month;
        }

        public String getMonthlyExpireTime() {
            return month_time;
        }
    }
}
