/*
 * Holds two public String fields, c and m, with no behavior.
 */
package com.elrator.animehead.domain.mengquan;

/**
 * 一条弹幕的实体，由"c"和"m"两个属性组成
 * */
public class DanmukuInfo {
    public String c;    //字幕相关信息
    public String m;    //字幕内容
}
