/* Plain stand-in for the Alibaba IM (OpenIM) SDK, which is not served: it only lets the app's code run. */
package com.alibaba.mobileim.contact;

/**
 * 联系人：应用只用到这个类型本身。
 */
public interface IYWContact {
}
