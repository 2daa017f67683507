package com.elrator.animehead.domain.mine.login;

/**
 * 一键注册结果返回类
 */
public class OneKeyQuickRegisterResultInfo extends QuickRegisterResultInfo {
}
