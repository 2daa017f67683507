/*
 * Holds a code, a message and a data object carrying the new face value; data is null until
 * assigned, and ChangeIconData, being non-static, needs an enclosing instance.
 */
package com.elrator.animehead.domain.mine.login;

/**
 * 更换头像返回结果
 */
public class ChangeIconInfo {
    public int response_code;
    public String info;
    public ChangeIconData data;

    public class ChangeIconData{
        public String face;
    }
}
