/*
 * Handles taps on home banner slides by looking up the tapped slide's data and opening a screen
 * for it: a web view for ads, the shop, or otherwise the news detail for that id.
 */
package com.elrator.animehead.adapter.home;

import android.content.Context;
import android.content.Intent;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.home.ShopActivity;
import com.elrator.animehead.activity.mine.SimpleWebViewActivity;
import com.elrator.animehead.domain.home.BannerInfo;
import com.elrator.animehead.utils.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter implements OnItemClickListener {
    List<BannerInfo.BannerData> mBannerDatas = new ArrayList<>();
    private Context mContext;

    public HomeBannerAdapter(Context context, List<BannerInfo.BannerData> data) {
        mContext = context;
        // The caller's list is stored by reference, replacing the empty default, so later changes
        // to it are seen here.
        mBannerDatas = data;
    }

    @Override
    public void onItemClick(int position) {
        BannerInfo.BannerData data = mBannerDatas.get(position);
        // Flags are checked in order: is_ad=1 wins even when is_shop is also 1, and any other
        // values fall through to the detail page.
        if (data.is_ad == 1) {
            Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
            intent.putExtra("WEB_VIEW_NAME", data.caption);
            intent.putExtra("WEB_VIEW_SIMPLE_URL", data.img_link);
            mContext.startActivity(intent);
        } else if (data.is_shop == 1) {
            GlobalUtil.startActivity(mContext, ShopActivity.class);
        } else {
            Intent intent = new Intent(mContext, InformationDetailActivity.class);
            intent.putExtra("information_id", mBannerDatas.get(position).id);
            intent.putExtra("INFORMATION_TITLE", "萌囧最新资讯");
            mContext.startActivity(intent);
        }
    }
}
