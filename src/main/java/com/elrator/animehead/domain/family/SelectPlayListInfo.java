/*
 * Holds a list of plays identified by play_id, each usable as a picker entry that shows its
 * play_name.
 */
package com.elrator.animehead.domain.family;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

public class SelectPlayListInfo {
    public String response_code;
    public String count;
    /**
     * Starts empty rather than null.
     */
    public ArrayList<DataBean> data = new ArrayList<>();

    public static class DataBean implements IPickerViewData {
        public String play_id;
        public String play_cover ;
        public String play_name ;
        public String play_desc ;
        public String family_id ;
        public String user_id ;
        public String family_name ;
        public String create_time;

        public String have_from;

        public DataBean(){

        }

        /**
         * Sets only play_id and play_name; every other field stays null.
         */
        public DataBean(String id , String name){
            this.play_id = id ;
            this.play_name = name ;
        }

        @Override
        public String getPickerViewText() {
            return play_name;
        }
    }
}
