/*
 * Shows the image URLs passed in the intent as swipeable full-screen pages, starting at the one
 * that was tapped. initData reads the URL list and the current URL, makes sure the current URL is
 * in the list, then hands the list to an inner PagerAdapter that builds one ImageView per page.
 * The page-change listener and the first call both go through showPosition, so the title always
 * reads position plus one over the list size.
 */
package com.elrator.animehead.activity.home;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrator.animehead.R;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 查看资讯中的图片: 从点击的那张开始, 左右滑动浏览文章的全部图片, 标题显示第几张
 */
public class ShowWebImageActivity extends SimpleBaseActivity {

    @ViewInject(R.id.vp_image)
    private ViewPager mVpImage;

    /**
     * All edits to this list happen before setAdapter, because the adapter reads its size and
     * items straight from it.
     */
    private ArrayList<CharSequence> mImgUrls;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_show_web_image;
    }

    @Override
    protected void initData() {
        x.view().inject(this);
        String currentUrl = getIntent().getStringExtra("CURRENT_IMG_URL");
        mImgUrls = getIntent().getCharSequenceArrayListExtra("ALL_IMG_URL");
        if (mImgUrls == null) {
            mImgUrls = new ArrayList<>();
        }
        // 列表里没有当前图片时只显示这一张
        int current = mImgUrls.indexOf(currentUrl);
        // Example: list [a, b] with current c gives indexOf -1, so c goes to the front, the list
        // becomes [c, a, b] and the title shows 1/3.
        if (current < 0) {
            mImgUrls.add(0, currentUrl);
            current = 0;
        }
        mVpImage.setAdapter(new ImagePagerAdapter());
        mVpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        mVpImage.setCurrentItem(current);
        // showPosition is called directly, so the first title does not depend on whether
        // setCurrentItem reports a page change.
        showPosition(current);
    }

    private void showPosition(int position) {
        setTitle((position + 1) + "/" + mImgUrls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the ImageView itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mActivity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage(String.valueOf(mImgUrls.get(position)), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
