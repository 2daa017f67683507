package com.elrator.animehead.domain.family;

/**
 * 刷玩法的信息信息
 */
public class LookPlayInfo {
}
