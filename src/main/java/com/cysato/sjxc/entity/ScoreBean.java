/*
 * Points reply: a status code and a data object holding total, earned and spent figures, plus a
 * list of point-change entries, each with an operation type, a time and a value.
 */
package com.cysato.sjxc.entity;

import java.util.List;

/**
 * 积分统计及明细
 */
public class ScoreBean {
    /**
     * The code is a string, so any success check must compare it as text.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The summary figures are strings while each detail value is an int, so totals computed
         * from the details need a conversion before they can be compared with these.
         */
        private String totalScore;
        private String incomeScore;
        private String expendScore;
        /**
         * Never initialized here, so it is null when the reply has no details.
         */
        private List<ScoreDetailsBean> scoreDetails;

        public String getTotalScore() {
            return totalScore;
        }

        public String getIncomeScore() {
            return incomeScore;
        }

        public String getExpendScore() {
            return expendScore;
        }

        public List<ScoreDetailsBean> getScoreDetails() {
            return scoreDetails;
        }

        public static class ScoreDetailsBean {
            private String scoreOperateType;
            /**
             * A primitive long, so a missing time reads as 0, not null.
             */
            private long scoreTime;
            private int scoreValue;

            public String getScoreOperateType() {
                return scoreOperateType;
            }

            public long getScoreTime() {
                return scoreTime;
            }

            public int getScoreValue() {
                return scoreValue;
            }
        }
    }
}
