/* Replacement for the unserved com.cjj MaterialRefreshLayout library: only the members the app calls. */
package com.cjj;

/**
 * 刷新监听: 下拉时 onRefresh, 上拉到底时 onRefreshLoadMore, 刷新结束 (finishRefresh) 时 onfinish.
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    public void onfinish() {
    }
}
