/*
 * Serializable per-user record of the new-user offer: its taken and end times, the number of
 * pay-page visits, the time of the first visit and the user id. The caller records visits and the
 * taking of the offer through the setters, caches the object, and later asks isShowDialog with its
 * own clock whether the offer may still appear.
 */
package com.ixrorix.plamreading.bean;

import java.io.Serializable;

/**
 * State of the new-user bonus offer of the reader, cached per user.
 */
public class IsShowNewUserWelfare implements Serializable {
    /**
     * How long after the first visit to the pay page the offer may show.
     */
    private static final long SHOW_PERIOD = 24 * 3600 * 1000L;

    private int before_pay_bi;
    private long end_time;
    private long get_welfare_time;
    private String uid;
    /**
     * Milliseconds, in the same unit as SHOW_PERIOD and the now passed to isShowDialog; 0 means no
     * visit has been recorded.
     */
    private long first_open_time;
    private int open_pay_activity_num;

    /**
     * True when the offer was not taken yet (end_time 0), the pay page was left at least twice
     * without a top-up, and the first of those visits is less than SHOW_PERIOD before now.
     */
    public boolean isShowDialog(long now) {
        // Example with SHOW_PERIOD = 86,400,000: first_open_time 1,000 and now 86,400,999 give a
        // difference of 86,399,999, so the result is true, provided end_time is 0 and there were
        // two or more visits; now 86,401,000 gives false. A first_open_time of 0 always gives
        // false.
        return end_time == 0 && open_pay_activity_num >= 2 && first_open_time != 0 && now - first_open_time < SHOW_PERIOD;
    }

    public int getBefore_pay_bi() {
        return before_pay_bi;
    }

    public void setBefore_pay_bi(int before_pay_bi) {
        this.before_pay_bi = before_pay_bi;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getGet_welfare_time() {
        return get_welfare_time;
    }

    public void setGet_welfare_time(long get_welfare_time) {
        this.get_welfare_time = get_welfare_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getFirst_open_time() {
        return first_open_time;
    }

    public void setFirst_open_time(long first_open_time) {
        this.first_open_time = first_open_time;
    }

    public int getOpen_pay_activity_num() {
        return open_pay_activity_num;
    }

    public void setOpen_pay_activity_num(int open_pay_activity_num) {
        this.open_pay_activity_num = open_pay_activity_num;
    }
}
