/*
 * Four distinct int codes, 3 through 6, one per third-party constant name.
 */
package com.elrator.animehead.constants;

/**
 * 第三方常量
 */

public interface ThirdConstants {
    int WEI_BO = 3;
    int WEI_XIN = 4;
    int QQ_IOS = 5;
    int QQ = 6;
}
