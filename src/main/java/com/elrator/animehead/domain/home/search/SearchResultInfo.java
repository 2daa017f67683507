package com.elrator.animehead.domain.home.search;

import com.elrator.animehead.domain.subscribe.detail.SubscribeDetailInfo;

/**
 * 搜索结果
 */
public class SearchResultInfo extends SubscribeDetailInfo {
}
