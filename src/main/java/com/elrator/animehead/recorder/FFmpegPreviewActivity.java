/*
 * Previews a recorded video from the intent's "path" extra, looping it on a TextureView, and lets
 * the user enter a description and attach related plays before publishing. The MediaPlayer is
 * created in onCreate and is prepared and started once the texture surface exists. It is paused in
 * onStop and when the video is tapped, and released in onDestroy. Selected plays are kept in a
 * list that backs the tag layout and in a map keyed by id. RelatePlayListActivity returns a new
 * selection, and the publish button packs the path, description and play ids into a MediaItemInfo
 * for UploadVideoDialog.
 */
package com.elrator.animehead.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.RelatePlayListActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.family.PlaySelectInfo;
import com.elrator.animehead.domain.main.publish.MediaItemInfo;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.view.UploadVideoDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FFmpegPreviewActivity extends SimpleBaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnCompletionListener {

    private String path;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    private TextView mTvSelected;
    private LinearLayout mLlSelectedPlay;
    private TagFlowLayout mTvlSelected;
    /**
     * Scratch list of ids, cleared and refilled from the selection on each publish tap.
     */
    private List<String> mPlayIdList = new ArrayList<>();
    private TagAdapter<PlaySelectInfo.DataBean> mSelectedTagAdapter;
    private ProgressBar mProgressBar;
    /**
     * The selection in display order; it is the adapter's backing list and the extra sent to the
     * picker, so it is changed in place rather than replaced.
     */
    private ArrayList<PlaySelectInfo.DataBean> mSelectedPlayList = new ArrayList<>();
    /**
     * Copy of the selection keyed by id, used to merge entries that share an id when a picker
     * result arrives.
     */
    private Map<String, PlaySelectInfo.DataBean> mSelectedPlayMap = new HashMap<>();
    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRlTitleBar.setBackgroundColor(getResources().getColor(R.color.video_preview_bg));
        mTvSelected = (TextView) findViewById(R.id.tv_selected);
        mTvlSelected = (TagFlowLayout) findViewById(R.id.tvl_selected);
        mLlSelectedPlay = (LinearLayout) findViewById(R.id.ll_selected_play);
        mLlSelectedPlay.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("发布");
        mTvRight.setTextSize(16);
        mTvRight.setTextColor(Color.WHITE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("萌圈视频");
        mTvTitle.setTextSize(17f);
        mTvTitle.setTextColor(Color.WHITE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        textureView = (TextureView) findViewById(R.id.preview_video);
        textureView.setSurfaceTextureListener(this);
        textureView.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        path = getIntent().getStringExtra("path");
        // The player gets no data source here; prepare supplies the path and surface once the
        // texture is available.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        initSelectedPlayAdapter();
    }

    private void initSelectedPlayAdapter() {
        // The adapter keeps this same list, so later edits to it show only after notifyDataChanged
        // is called.
        mSelectedTagAdapter = new TagAdapter<PlaySelectInfo.DataBean>(mSelectedPlayList) {
            @Override
            public View getView(FlowLayout parent, int position, PlaySelectInfo.DataBean o) {
                View view = View.inflate(mActivity, R.layout.adapter_flow_play_selected, null);
                SelectableRoundedImageView sivIcon = (SelectableRoundedImageView) view.findViewById(R.id.siv_icon);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                ImageLoader.getInstance().displayImage(o.play_cover, sivIcon);
                tvName.setText(o.play_name);
                return view;
            }
        };
        mTvlSelected.setAdapter(mSelectedTagAdapter);
        mTvlSelected.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Removes each entry whose id matches the tapped tag and clears its isSelected
                // flag, then drops the id from the map and updates the counter; with three plays
                // chosen, one tap shows (2/3).
                PlaySelectInfo.DataBean dataBean = mSelectedPlayList.get(position);
                for (int i = 0; i < mSelectedPlayList.size(); i++) {
                    if (mSelectedPlayList.get(i).id.equals(dataBean.id)) {
                        mSelectedPlayList.get(i).isSelected = false;
                        mSelectedPlayList.remove(mSelectedPlayList.get(i));
                    }
                }
                mSelectedPlayMap.remove(dataBean.id);
                mSelectedTagAdapter.notifyDataChanged();
                mTvSelected.setText("(" + mSelectedPlayList.size() + "/3)");
                return true;
            }
        });
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_ffmpeg_preview;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onStop() {
        // Paused rather than stopped so the prepared player can resume; only stop() ends
        // playback and the activity, and the player is released in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released only here, so it stays usable across onStop and a later return to
        // the activity.
        mediaPlayer.release();
        super.onDestroy();
    }

    private void prepare(Surface holder) {
        try {
            // reset returns the player to idle, so this setup can run again each time the texture
            // becomes available.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(holder);
            // Looping restarts the clip when it ends, and the synchronous prepare blocks until the
            // file is ready, after which playback is positioned at 0.
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();// 缓冲
            mediaPlayer.seekTo(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Playback starts as soon as a surface exists, so the preview begins without any user
        // action.
        prepare(new Surface(surface));
        mediaPlayer.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the caller rather than to the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                stop();
                break;
            case R.id.tv_right:
                MediaItemInfo mediaItem = new MediaItemInfo();
                mediaItem.data = path;
                String desc = mEtContent.getText().toString().trim();
                // A description that is empty after trimming stops here with a toast, and no
                // dialog is shown.
                if (TextUtils.isEmpty(desc)) {
                    ToastUtil.showToast(mActivity, "请输入内容");
                    return;
                } else {
                    mediaItem.name = desc;
                }
                // The ids are passed in list order to StringUtils.listToString with ',' as the
                // separator, and the result is stored as play; with nothing selected, play is left
                // unset.
                if (mSelectedPlayList.size() > 0) {
                    mPlayIdList.clear();
                    for (PlaySelectInfo.DataBean dataBean : mSelectedPlayList) {
                        mPlayIdList.add(dataBean.id);
                    }
                    String playIds = StringUtils.listToString(mPlayIdList, ',');
                    Logger.e(playIds);
                    mediaItem.play = playIds;
                }
                UploadVideoDialog uploadDialog = new UploadVideoDialog(mActivity, mediaItem);
                // setCancelable(false) stops the back key and taps outside the dialog from
                // dismissing the upload dialog.
                uploadDialog.setCancelable(false);
                uploadDialog.show();
                break;
            case R.id.preview_video:
                // A tap on the video only pauses it; nothing in this handler resumes playback.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                break;
            case R.id.ll_selected_play://进入关联剧目选择界面
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
                Intent intent = new Intent(mActivity, RelatePlayListActivity.class);
                // The current selection is sent to the picker under SELECTED_PLAY so the picker
                // can show it; the result comes back to onActivityResult with request code 1.
                intent.putParcelableArrayListExtra("SELECTED_PLAY", mSelectedPlayList);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只有关联角色页点"保存"(结果码2000)才带回数据; 返回键退出时没有数据
        if (resultCode != 2000) {
            return;
        }
        // The returned list replaces the whole selection. Passing it through the HashMap drops
        // repeated ids, so [A, B, A] gives two tags, but the list order then follows the map's
        // iteration order rather than the picker's order.
        ArrayList<PlaySelectInfo.DataBean> playList = data.getParcelableArrayListExtra("SELECTED_PLAY");
        mSelectedPlayList.clear();
        mSelectedPlayMap.clear();
        for (PlaySelectInfo.DataBean object : playList) {
            mSelectedPlayMap.put(object.id, object);
        }
        for (Map.Entry<String, PlaySelectInfo.DataBean> entry : mSelectedPlayMap.entrySet()) {
            mSelectedPlayList.add(entry.getValue());
        }
        mSelectedTagAdapter.notifyDataChanged();
        mTvSelected.setText("(" + mSelectedPlayList.size() + "/3)");
    }

    /**
     * Stops playback and then finishes the activity; both the back arrow and the system back key
     * come here.
     */
    private void stop() {
        mediaPlayer.stop();
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity finishes only through stop.
        stop();
    }

}
