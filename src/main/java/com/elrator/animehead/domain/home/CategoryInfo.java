/*
 * Pairs a category id with a page number.
 */
package com.elrator.animehead.domain.home;

public class CategoryInfo {
    public String categoryId;
    public int pageNo;

    /**
     * Leaves categoryId null and pageNo 0.
     */
    public CategoryInfo() {
    }

    public CategoryInfo(String categoryId, int pageNo) {
        this.categoryId = categoryId;
        this.pageNo = pageNo;
    }
}
