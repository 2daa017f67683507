/*
 * Value holder for one action row in a play's detail, pairing a color and a type code with total
 * and completed figures kept as text.
 */
package com.elrator.animehead.domain.family;

/**
 * 玩法的详情的分享、签到、评论、赞、让人
 */

public class PlayDetailTypeInfo {

    /**
     * 显示图片的
     */
    public int color;
    /**
     * 签到、让人 贡献点的类型
     */
    public int type;
    /**
     * 总数
     */
    public String total;
    /**
     * 完成了多少
     */
    public String current;

    /**
     * Stores all four arguments as given, with no check that current stays within total.
     */
    public PlayDetailTypeInfo(int color, int type, String total, String current) {
        this.color = color;
        this.type = type;
        this.total = total;
        this.current = current;
    }
}
