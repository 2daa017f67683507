/*
 * Serializable reply whose data carries point, rank and integral values as strings.
 */
package com.elrator.animehead.domain.mine.sign;

import java.io.Serializable;

public class SignSuccessInfo implements Serializable{

    public int response_code;
    public String info;
    public SignSuccessData data;

    public static class SignSuccessData implements Serializable{
        public String pay_point;
        public String increase;
        public String rank_point;
        public String rank;
        public String rank_name;
        /**
         * continuous is the only int in data; every other value here is a string.
         */
        public int continuous;
        public String integral_name;
    }
}
