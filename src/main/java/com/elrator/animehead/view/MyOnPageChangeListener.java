package com.elrator.animehead.view;

import android.support.v4.view.ViewPager;

/**
 * OnPageChangeListener 的空实现，调用处只覆写 onPageSelected
 */
public class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
