/*
 * Response holder for the family choices offered in a picker. Each entry implements the picker
 * library's item interface, so its family_name serves as the label shown.
 */
package com.elrator.animehead.domain.family;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;

/**
 * 获取玩法家族json串
 */
public class FamilySelectInfo {

    /**
     * response_code : 9999
     * info : 您的操作已完成，祝您生活愉快！
     * count : 45
     * data : [{"id":3,"family_name":"软件测试","family_cover":"","family_desc":"","sort":"15","is_recommend":"0","create_time":"0","state":"0","play_count":"0"}]
     */

    public String response_code;
    public String count;
    /**
     * Declared as ArrayList rather than List, so it can be passed where the concrete type is
     * required.
     */
    public ArrayList<DataBean> data = new ArrayList<>();

    public static class DataBean implements IPickerViewData {
        /**
         * id : 3
         * family_name : 软件测试
         * family_cover :
         * family_desc :
         * sort : 15
         * is_recommend : 0
         * create_time : 0
         * state : 0
         * play_count : 0
         */

        public String id;
        public String family_name;
        public String family_cover;
        public String family_desc;
        public String sort;
        public String is_recommend;
        public String create_time;
        public String state;
        public String play_count;

        /**
         * Returns family_name as is, so a null name gives the picker a null label.
         */
        public String getPickerViewText() {
            return family_name;
        }

    }
}
