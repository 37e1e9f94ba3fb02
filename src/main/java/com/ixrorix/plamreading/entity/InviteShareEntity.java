/*
 * Holds the poster reply as a flat list under result. Each entry holds only a bpic string, and the
 * list may be null or empty.
 */
package com.ixrorix.plamreading.entity;

import java.util.List;

/**
 * The invite share posters: result is a list of {bpic}.
 */
public class InviteShareEntity extends BaseEntity {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String bpic;

        public String getBpic() {
            return bpic;
        }
    }
}
