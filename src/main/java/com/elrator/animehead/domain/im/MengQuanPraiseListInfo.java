/*
 * Holds a praise-list response whose data is a bare list of the same entry type that
 * MengQuanCommentListInfo nests under data.list.
 */
package com.elrator.animehead.domain.im;

import java.util.ArrayList;
import java.util.List;

public class MengQuanPraiseListInfo {

    /**
     * count : 0
     * data : [{"user_id":"676224","quan_id":"2600248579","username":"示例用户","nickname":"示例昵称","face":"http://img.example/Data/User/avatar.jpg-th3","is_sound":0,"comment_id":"2017041416351389533","reply_id":"2361744917","comment":"是","reply_title":"第一！"}]
     * response_code : 1000
     */

    public String count;
    /**
     * Empty by default, so callers need no null check when data is never assigned.
     */
    public List<MengQuanCommentListInfo.DataBean.MengQuanCommentListData> data = new ArrayList<>();
    public String response_code;
}
