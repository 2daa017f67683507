/*
 * Holds a push extra with content, int pageType and quanType values and four string ids.
 */
package com.elrator.animehead.domain.push;

public class JpushExtra {
    public String content;
    public int pageType;
    public int quanType;
    public String aid;
    public String mid;
    public String tid;
    public String qid;
}
