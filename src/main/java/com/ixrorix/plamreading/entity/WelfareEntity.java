/*
 * Read-only tree for the earn page: result holds mission, which groups the account figures
 * (UserinfoBean), two task lists sharing TaskBean, the rolling notices (RollBean) and the reading
 * record (ReadBean with its RlBean entries). Every class in the tree is Serializable, so the whole
 * page can be serialized as one object. The list fields start as empty ArrayLists, so callers can
 * iterate them without a null check unless null is assigned over them; the single objects userinfo
 * and read have no default and may be null.
 */
package com.ixrorix.plamreading.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The earn page: the user's ingots and cash, newcomer and daily tasks, the rolling notices and
 * this week's reading stages.
 */
public class WelfareEntity extends BaseEntity {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {
        private MissionBean mission;

        public MissionBean getMission() {
            return mission;
        }

        public static class MissionBean implements Serializable {
            private UserinfoBean userinfo;
            /**
             * tiro and day have the same TaskBean shape; only the list a task sits in tells a
             * newcomer task from a daily one.
             */
            private List<TaskBean> tiro = new ArrayList<>();
            private List<TaskBean> day = new ArrayList<>();
            private List<RollBean> roll = new ArrayList<>();
            private ReadBean read;

            public UserinfoBean getUserinfo() {
                return userinfo;
            }

            public List<TaskBean> getTiro() {
                return tiro;
            }

            public List<TaskBean> getDay() {
                return day;
            }

            public List<RollBean> getRoll() {
                return roll;
            }

            public ReadBean getRead() {
                return read;
            }

            public static class UserinfoBean implements Serializable {
                private String invite_img;
                private String redpack_img;
                /**
                 * ingots is an int that reads 0 when unset, while cash is kept as the String it
                 * arrives as.
                 */
                private int ingots;
                private String cash;

                public String getInvite_img() {
                    return invite_img;
                }

                public String getRedpack_img() {
                    return redpack_img;
                }

                public int getIngots() {
                    return ingots;
                }

                public String getCash() {
                    return cash;
                }
            }

            public static class TaskBean implements Serializable {
                private int id;
                private String title;
                /**
                 * Here ingots is a String, unlike UserinfoBean.ingots, so a task's reward can't be
                 * added to the balance without parsing.
                 */
                private String ingots;
                /**
                 * statusX is an int code whose values come from the server; it reads 0 when unset.
                 */
                private int statusX;
                private String url;

                public int getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getIngots() {
                    return ingots;
                }

                public int getStatusX() {
                    return statusX;
                }

                public String getUrl() {
                    return url;
                }
            }

            public static class RollBean implements Serializable {
                private String name;
                private String content;

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }
            }

            public static class ReadBean implements Serializable {
                private int rd;
                /**
                 * rl holds one RlBean per stage of the week; it starts empty, so a reply without
                 * it still iterates.
                 */
                private List<RlBean> rl = new ArrayList<>();

                public int getRd() {
                    return rd;
                }

                public List<RlBean> getRl() {
                    return rl;
                }

                public static class RlBean implements Serializable {
                    private String tim;
                    private String pic;
                    /**
                     * min and sta are int values that read 0 when unset, as rd above does.
                     */
                    private int min;
                    private int sta;

                    public String getTim() {
                        return tim;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public int getMin() {
                        return min;
                    }

                    public int getSta() {
                        return sta;
                    }
                }
            }
        }
    }
}
