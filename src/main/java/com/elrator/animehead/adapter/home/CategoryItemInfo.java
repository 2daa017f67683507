/*
 * Subclasses HomeItemInfo without adding any members, so it carries the same data.
 */
package com.elrator.animehead.adapter.home;

import com.elrator.animehead.domain.home.HomeItemInfo;

public class CategoryItemInfo extends HomeItemInfo {
}
