/*
 * String message posted on EventBus; receivers compare getMsg with known strings.
 */
package com.elrator.animehead.domain.eventbus;

/**
 * EventBus 通用消息：presenter 发出一个字符串，页面按字符串区分处理
 */
public class CommonMsg {

    private String msg;

    public CommonMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
