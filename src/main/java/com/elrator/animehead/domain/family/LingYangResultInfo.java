/*
 * Response holder for an adoption result: code, info and an eagerly created data block with a
 * total and one completion figure per action.
 */
package com.elrator.animehead.domain.family;

/**
 *  灵漾接口返回结果信息
 */
public class LingYangResultInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * data : {"total":0,"share_complete":"0","sign_complete":"0","comment_complete":"0","praise_complete":"0","quan_complete":"0","rank_complete":"0"}
     */

    public String response_code;
    public String info;
    public DataBean data = new DataBean();

    public static class DataBean {
        /**
         * total : 0
         * share_complete : 0
         * sign_complete : 0
         * comment_complete : 0
         * praise_complete : 0
         * quan_complete : 0
         * rank_complete : 0
         */

        public int total;
        public double share_complete;
        public double sign_complete;
        public double comment_complete;
        public double praise_complete;
        public double quan_complete;
        public double rank_complete;
    }
}
