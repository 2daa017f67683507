/*
 * Lets the user pick up to three characters, from a list grouped by their series or from a row of
 * up to six popular ones, and returns the picks to the caller. loadData sends three signed POST
 * requests and restores any earlier picks passed in the intent. The series and character replies
 * each bump a shared counter, and the grouped list is built only once both have arrived. The two
 * pickers and the chip row of chosen characters all share mSelectedPlayMap and mSelectedPlayList,
 * which every click handler keeps in step before refreshing the views and the "(n/3)" label.
 */
package com.elrator.animehead.activity.family;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.adapter.family.RelatePlayAdapter;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.FamilySelectInfo;
import com.elrator.animehead.domain.family.PlaySelectInfo;
import com.elrator.animehead.domain.http.family.FamilyParamInfo2;
import com.elrator.animehead.domain.http.family.PlayParamInfo2;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关联番剧-角色列表
 *
 */
public class RelatePlayListActivity extends SimpleBaseActivity {

    @ViewInject(R.id.el_list)
    private ExpandableListView mElListView;
    @ViewInject(R.id.tvl_selected)
    private TagFlowLayout mTvlSelected;
    @ViewInject(R.id.tv_selected)
    private TextView mTvSelected;
    private TagFlowLayout mTvlHot;
    private RelatePlayAdapter mListAdapter;
    /**
     * Maps a series id to its characters, built by getMapByKey from each character's family_id.
     * onChildClick looks a group's children up here by the group's series id.
     */
    private Map<String, List<PlaySelectInfo.DataBean>> mListMap;
    /**
     * Counts how many of the series and character replies have arrived. loadData resets it to 0,
     * so a reload after an error starts counting again.
     */
    private int mSuccessCount = 0;
    /**
     * Decides whether loadData shows the loading view. The error handlers set it back to true so a
     * retry shows the spinner again.
     */
    private boolean isShowLoading = true;
    /**
     * Wraps mSelectedPlayList itself, so changes made to that list appear after notifyDataChanged.
     */
    private TagAdapter<PlaySelectInfo.DataBean> mSelectedTagAdapter;
    //网络数据
    private ArrayList<PlaySelectInfo.DataBean> mPlayData = new ArrayList<>();
    //选中数据
    private ArrayList<PlaySelectInfo.DataBean> mSelectedPlayList = new ArrayList<>();
    //番剧数据
    private ArrayList<FamilySelectInfo.DataBean> mFamilyData = new ArrayList<>();
    //已选角色map
    private Map<String, PlaySelectInfo.DataBean> mSelectedPlayMap = new HashMap<>();

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_relate_play_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // Injection has to run before the @ViewInject fields are touched, because initHeaderView
        // and loadData use them.
        x.view().inject(this);

        setTitle("关联角色列表");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("保存");
        // The popular-characters header goes into the list here, before doLoadDataSuccess sets the
        // adapter.
        initHeaderView();
        mElListView.setGroupIndicator(null);
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (isShowLoading) {
            showLoading();
        }
        mSuccessCount = 0;
        loadFamilyData();
        loadPlayData();
        loadHotPlayData();
        //选中回显
        ArrayList<PlaySelectInfo.DataBean> selectedList = getIntent().getParcelableArrayListExtra("SELECTED_PLAY");
        if (selectedList != null) {
            mSelectedPlayList = selectedList;
        }
        // The map is rebuilt from the list so that both hold the same characters.
        // doLoadDataSuccess reads this map to tick the matching rows once the list is built.
        mSelectedPlayMap.clear();
        for (PlaySelectInfo.DataBean bean : mSelectedPlayList) {
            mSelectedPlayMap.put(bean.id, bean);
        }
        // The chip adapter is created after mSelectedPlayList may have been replaced by the
        // intent's list, so it wraps the list that is current now.
        initSelectedPlayAdapter();
    }

    private void initHeaderView() {
        //热门角色的头部view
        View headerView = View.inflate(mActivity, R.layout.view_relate_adapter_header, null);
        mTvlHot = headerView.findViewById(R.id.tvl_hot);
        mElListView.addHeaderView(headerView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mElListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Finds the clicked character through the group's series id, so this only works if
                // RelatePlayAdapter orders its groups as mFamilyData and its children as mListMap.
                FamilySelectInfo.DataBean familyBean = mFamilyData.get(groupPosition);
                PlaySelectInfo.DataBean playBean = mListMap.get(familyBean.id).get(childPosition);
                // The flag is flipped first and put back to false if the pick is rejected, so a
                // rejected tap leaves the row unchecked.
                playBean.isSelected = !playBean.isSelected;
                if (playBean.isSelected) {//如果选中
                    // The limit is checked against the map's size. With three characters already
                    // chosen, a fourth tap shows the toast and changes nothing.
                    if (mSelectedPlayMap.size() >= 3) {//如果已经选了3个则停止
                        ToastUtil.showToast(mActivity, "最多只能选择三个角色");
                        playBean.isSelected = false;
                        return true;
                    }
                    if (mSelectedPlayMap.containsKey(playBean.id)) {//已经选了这个角色
                        ToastUtil.showToast(mActivity, "不能重复选择相同的角色");
                        playBean.isSelected = false;
                        return true;
                    }
                    mSelectedPlayMap.put(playBean.id, playBean);

                    // The map guards against duplicates and counts picks, while the list keeps the
                    // order used for the chips and for the returned result.
                    mSelectedPlayList.add(playBean);
                } else {//如果未选中
                    // Unchecking removes the character by id from both collections, so the count
                    // and the chips drop it together.
                    mSelectedPlayMap.remove(playBean.id);
                    for (int i = 0; i < mSelectedPlayList.size(); i++) {
                        if (mSelectedPlayList.get(i).id.equals(playBean.id)) {
                            mSelectedPlayList.remove(mSelectedPlayList.get(i));
                        }
                    }
                }
                mListAdapter.notifyDataSetChanged();
                mSelectedTagAdapter.notifyDataChanged();
                mTvSelected.setText("(" + mSelectedPlayMap.size() + "/3)");
                return true;
            }
        });

        mTvRight.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                //返回选中的角色数据
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("SELECTED_PLAY", mSelectedPlayList);
                // Returns the chosen list in display order with result code 2000 under
                // "SELECTED_PLAY".
                setResult(2000, intent);
                finish();
            }
        });
    }

    /**
     * 已选角色adapter
     *
     */
    private void initSelectedPlayAdapter() {
        // The label starts from the restored list's size. Afterwards each handler sets it from
        // mSelectedPlayMap.
        mTvSelected.setText("(" + mSelectedPlayList.size() + "/3)");
        mSelectedTagAdapter = new TagAdapter<PlaySelectInfo.DataBean>(mSelectedPlayList) {
            @Override
            public View getView(FlowLayout parent, int position, PlaySelectInfo.DataBean o) {
                View view = View.inflate(mActivity, R.layout.adapter_flow_play_selected, null);
                SelectableRoundedImageView sivIcon = view.findViewById(R.id.siv_icon);
                TextView tvName = view.findViewById(R.id.tv_name);
                ImageLoader.getInstance().displayImage(o.play_cover, sivIcon);
                tvName.setText(o.play_name);
                return view;
            }
        };
        mTvlSelected.setAdapter(mSelectedTagAdapter);
        mTvlSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Removing a chip clears the pick everywhere. It unsets the flag on the chosen
                // object, drops it from the list and the map, and clears the flag on any item in
                // mPlayData with the same id. That last step matters because a pick made from the
                // popular row is a different object from the grouped list's item.
                PlaySelectInfo.DataBean dataBean = mSelectedPlayList.get(position);
                for (int i = 0; i < mSelectedPlayList.size(); i++) {
                    if (mSelectedPlayList.get(i).id.equals(dataBean.id)) {
                        mSelectedPlayList.get(i).isSelected = false;
                        mSelectedPlayList.remove(mSelectedPlayList.get(i));
                    }
                }
                mSelectedPlayMap.remove(dataBean.id);
                for (int i = 0; i < mPlayData.size(); i++) {
                    if (mPlayData.get(i).id.equals(dataBean.id)) {
                        mPlayData.get(i).isSelected = false;
                    }
                }
                mSelectedTagAdapter.notifyDataChanged();
                // The grouped list may not be built yet if the chip is tapped before both replies
                // arrive, so its adapter can still be null.
                if (mListAdapter != null) {
                    mListAdapter.notifyDataSetChanged();
                }
                mTvSelected.setText("(" + mSelectedPlayMap.size() + "/3)");
                return true;
            }
        });
    }

    /**
     * 加载数据完毕
     *
     */
    private void doLoadDataSuccess() {
        //转成map
        mListMap = getMapByKey(mPlayData);
        for (PlaySelectInfo.DataBean bean : mPlayData) {
            if (mSelectedPlayMap.containsKey(bean.id)) {
                bean.isSelected = true;
            }
        }
        mListAdapter = new RelatePlayAdapter(this, mFamilyData, mListMap);
        // Runs only when the second of the two replies arrives, so it sees both mFamilyData and
        // mPlayData as filled by their replies.
        hideAll();
        mElListView.setAdapter(mListAdapter);
    }

    /**
     * 设置热门角色
     *
     */
    private void setHotTagData(final List<PlaySelectInfo.DataBean> data) {
        mTvlHot.setAdapter(new TagAdapter<PlaySelectInfo.DataBean>(data) {
            @Override
            public View getView(FlowLayout parent, int position, PlaySelectInfo.DataBean o) {
                View view = View.inflate(mActivity, R.layout.adapter_flow_play, null);
                SelectableRoundedImageView sivIcon = view.findViewById(R.id.siv_icon);
                TextView tvName = view.findViewById(R.id.tv_name);
                ImageLoader.getInstance().displayImage(o.play_cover, sivIcon);
                tvName.setText(o.play_name);
                return view;
            }
        });
        mTvlHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (mSelectedPlayMap.size() >= 3) {//如果已经选了3个则停止
                    ToastUtil.showToast(mActivity, "最多只能选择三个角色");
                } else {
                    // The popular item is its own object, so besides flagging it, the loop flags
                    // the first item in mPlayData with the same id. That keeps the grouped list in
                    // step. The popular object is what goes into the map and the list.
                    PlaySelectInfo.DataBean bean = data.get(position);
                    if (!mSelectedPlayMap.containsKey(bean.id)) {//没有选这个角色
                        //将列表中相同的角色也标记为选中
                        bean.isSelected = true;
                        for (int i = 0; i < mPlayData.size(); i++) {
                            PlaySelectInfo.DataBean tempData = mPlayData.get(i);
                            if (tempData.id.equals(bean.id)) {
                                tempData.isSelected = true;
                                break;
                            }
                        }
                        mSelectedPlayMap.put(bean.id, bean);

                        mSelectedPlayList.add(bean);

                        mSelectedTagAdapter.notifyDataChanged();
                        if (mListAdapter != null) {
                            mListAdapter.notifyDataSetChanged();
                        }
                        // The return is true both when a pick is added and when it is refused.
                        mTvSelected.setText("(" + mSelectedPlayMap.size() + "/3)");
                        return true;
                    } else {//已经选了这个角色
                        ToastUtil.showToast(mActivity, "不能重复选择相同的角色");
                    }
                }
                return true;
            }
        });
    }

    /**
     * 获取热门角色
     *
     */
    private void loadHotPlayData() {
        HttpSignUtils<PlaySelectInfo> httpSignUtils = new HttpSignUtils<>(PlaySelectInfo.class);
        PlayParamInfo2 paramInfo = new PlayParamInfo2("/Play/getList2");
        paramInfo.is_hot = "1";
        httpSignUtils.doObjectPost("/Play/getList2", paramInfo, new HttpSignUtils.OnSignListener<PlaySelectInfo>() {
            @Override
            public void onSuccess(PlaySelectInfo resultInfo) {
                if (resultInfo != null) {
                    if (resultInfo.data != null && resultInfo.data.size() > 0) {
                        // Keeps at most the first six popular characters. A reply of ten shows
                        // six, and a reply of four shows all four. An empty or failed reply leaves
                        // the header row empty.
                        List<PlaySelectInfo.DataBean> beenList = resultInfo.data.subList(0, Math.min(6, resultInfo.data.size()));
                        setHotTagData(beenList);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 获取所有的角色
     *
     */
    private void loadPlayData() {
        HttpSignUtils<PlaySelectInfo> httpSignUtils = new HttpSignUtils<>(PlaySelectInfo.class);
        PlayParamInfo2 paramInfo = new PlayParamInfo2("/Play/getList2");
        httpSignUtils.doObjectPost("/Play/getList2", paramInfo, new HttpSignUtils.OnSignListener<PlaySelectInfo>() {
            @Override
            public void onSuccess(PlaySelectInfo resultInfo) {
                if (resultInfo != null) {
                    if (resultInfo.data != null && resultInfo.data.size() > 0) {
                        // An empty reply keeps the previous list, which starts out empty, but it
                        // still counts toward the two replies needed.
                        mPlayData = resultInfo.data;

                    }
                }
                mSuccessCount++;
                // Both requests increment mSuccessCount when they reply, so
                // the list is built only after the family and play replies both arrive. Whichever
                // response comes second triggers doLoadDataSuccess.
                if (mSuccessCount == 2) {
                    doLoadDataSuccess();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // After a failure the counter never reaches 2, so the grouped list is not built
                // until loadData runs again and resets the counter.
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        });
    }

    /**
     * 获取番剧
     *
     */
    private void loadFamilyData() {
        HttpSignUtils<FamilySelectInfo> httpSignUtils = new HttpSignUtils<>(FamilySelectInfo.class);
        FamilyParamInfo2 paramInfo = new FamilyParamInfo2("/Family/getList2");
        httpSignUtils.doObjectPost("/Family/getList2", paramInfo, new HttpSignUtils.OnSignListener<FamilySelectInfo>() {
            @Override
            public void onSuccess(FamilySelectInfo resultInfo) {
                if (resultInfo != null) {
                    if (resultInfo.data != null && resultInfo.data.size() > 0) {
                        // Same rule as the character reply: empty data keeps the old list, and the
                        // reply still counts toward the two.
                        mFamilyData = resultInfo.data;
                    }
                }
                mSuccessCount++;
                if (mSuccessCount == 2) {
                    doLoadDataSuccess();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                showErrorData();
                isShowLoading = true;
            }
        });
    }

    /**
     * 这个方法用于将集合中的对象，按照 key 相同来进行分组，并在最后封装为 Map
     *
     */
    public static Map getMapByKey(ArrayList<PlaySelectInfo.DataBean> list) {
        // Keeps the input order inside each group. For example, characters A(series 1), B(series
        // 2), C(series 1) give {1: [A, C], 2: [B]}. A null list gives an empty map. The map is raw
        // and unchecked, so every key is a family_id string and every value a list of characters.
        Map map = new HashMap();
        for (int i = 0; list != null && i < list.size(); i++) {
            PlaySelectInfo.DataBean obj = list.get(i);
            String key = obj.family_id;
            if (map.containsKey(key)) {
                List lists = (List) map.get(key);
                lists.add(obj);
            } else {
                List lists = new ArrayList();
                lists.add(obj);
                map.put(key, lists);
            }
        }
        return map;
    }
}
