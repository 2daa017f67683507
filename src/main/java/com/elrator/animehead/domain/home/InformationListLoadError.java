/*
 * Carries a single category id, set at construction.
 */
package com.elrator.animehead.domain.home;

public class InformationListLoadError {
    public String categoryId;

    public InformationListLoadError(String categoryId) {
        this.categoryId = categoryId;
    }
}
