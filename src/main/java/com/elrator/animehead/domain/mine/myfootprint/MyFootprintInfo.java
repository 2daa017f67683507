/*
 * Adds nothing to SubscribeDetailInfo, reusing its code, count and item list as is.
 */
package com.elrator.animehead.domain.mine.myfootprint;

import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;

public class MyFootprintInfo extends SubscribeDetailInfo {
}
