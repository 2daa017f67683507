/*
 * Holds a list of selectable report types, each with an id, a name and an isSelected flag that
 * starts false.
 */
package com.elrator.animehead.domain.home;

import java.io.Serializable;
import java.util.List;

public class ReportTypeInfo implements  Serializable{
    public String response_code;
    public int count;
    /**
     * Null until assigned.
     */
    public List<ReportTypeData> data;

    public static class ReportTypeData   implements  Serializable {
        public String id;
        public String type_name;
        public boolean isSelected = false;
    }
}
