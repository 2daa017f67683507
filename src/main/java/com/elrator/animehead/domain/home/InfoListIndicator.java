/*
 * Holds a message and a list of indicator entries with id, parent id, path, name, sort and
 * content, all Serializable.
 */
package com.elrator.animehead.domain.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InfoListIndicator implements Serializable {
    public String msg;
    public List<InfoListIndicatorData> data = new ArrayList<>();

    /**
     * Being a non-static inner class, it is serialized together with its enclosing
     * InfoListIndicator.
     */
    public class InfoListIndicatorData implements Serializable {
        public long id;
        public long parent_id;
        public String path;
        public String name;
        public int sort;
        public int issys;
        public String img;
        public String content;
    }
}
