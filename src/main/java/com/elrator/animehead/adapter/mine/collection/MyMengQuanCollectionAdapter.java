/*
 * Binds a list of collected posts, each shown as one of three row layouts: an audio clip, a video,
 * or a text post with an image grid. getView picks the layout by which field of the row's data is
 * set and binds the shared header fields. It then hands off to one of itemTypeAudio, itemTypeVideo
 * or itemTypeArticle, which set the row's click targets. Taps copy the collected item into the
 * model type each detail screen reads and start that activity. The delete button sends an
 * uncollect request; on success the row is removed from the shared mDatas list, and when that list
 * is empty the presenter reloads.
 */
package com.elrator.animehead.adapter.mine.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.mengquan.AudioDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.VideoPlayInfo;
import com.elrator.animehead.domain.mine.mycollection.MyMengQuanCollectionInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.mine.MyCollectionPresenter;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.RecordButtonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Rows come from mDatas and mContext held by DefaultBaseAdapter; cancelCollection removes entries
 * from that same list, so positions shift after a delete.
 */
public class MyMengQuanCollectionAdapter extends DefaultBaseAdapter<MyMengQuanCollectionInfo.MyMengQuanCollectionData>{
    public MyMengQuanCollectionAdapter(Context mContext, List<MyMengQuanCollectionInfo.MyMengQuanCollectionData> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row's data is final because every listener created below captures it; a listener
        // fires for the item bound most recently to this view, not the one first shown in it.
        final MyMengQuanCollectionInfo.MyMengQuanCollectionData mengQuanData = mDatas.get(position);
        // Rows are recycled, so each bind must reset visibility and listeners for every view it
        // touches, or a recycled row would keep the previous item's state.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.adapter_mengquan, null);
        }
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.tv_title);
        NineGridImageView nineGrid = ViewHolderUtil.get(convertView, R.id.nineGrid);
        TextView tvUsername = ViewHolderUtil.get(convertView, R.id.tv_username);
        TextView tvCreateTime = ViewHolderUtil.get(convertView, R.id.tv_createTime);
        CircleImageView avatar = ViewHolderUtil.get(convertView, R.id.avatar);
        TextView tvCommentSize = ViewHolderUtil.get(convertView, R.id.tv_comment_size);
        Button btnDelete = ViewHolderUtil.get(convertView, R.id.btn_delete);
        //语音
        RelativeLayout videoContent = ViewHolderUtil.get(convertView, R.id.video_content);
        RelativeLayout audioContent = ViewHolderUtil.get(convertView, R.id.audio_content);
        RelativeLayout rlTweetLayout = ViewHolderUtil.get(convertView, R.id.tweet_layout_record);
        ImageView playerButton = ViewHolderUtil.get(convertView, R.id.tweet_img_volume);
        TextView playerTime = ViewHolderUtil.get(convertView, R.id.tweet_time_record);

        TextView tvPlayTime = ViewHolderUtil.get(convertView, R.id.tv_play_time);
        ImageView ivVideoThumbnail = ViewHolderUtil.get(convertView, R.id.iv_video_thumbnail);

        ImageLoader.getInstance().displayImage(mengQuanData.author.face, avatar);//加载头像
        // If the title is empty, the title text is cleared. If create_time below is empty, the
        // recycled view keeps the previous row's time text.
        if(!TextUtils.isEmpty(mengQuanData.title)){
            tvTitle.setText(mengQuanData.title);
        }else{
            tvTitle.setText("");
        }
        // Falls back to username when nickname is empty or null.
        tvUsername.setText(TextUtils.isEmpty(mengQuanData.author.nickname)?mengQuanData.author.username:mengQuanData.author.nickname);//网络名
        if(!TextUtils.isEmpty(mengQuanData.create_time)){
            // create_time is a seconds count held as a string; appending "000" turns it into
            // milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            String time = mengQuanData.create_time+"000";
            tvCreateTime.setText(GlobalUtil.formatDateTime(Long.parseLong(time),"yyyy-MM-dd HH:mm:ss"));//时间
        }
        // comment_count is a String here, and goToDetail parses it with Integer.parseInt.
        tvCommentSize.setText(String.valueOf(mengQuanData.comment_count));//评论数
        //删除按钮
        doDelete(position,btnDelete, mengQuanData);


        // Checked in this order, so an item with both sound and video shows as audio; an item with
        // neither is treated as a text post with images.
        if(mengQuanData.sound != null){
            //语音
            audioContent.setVisibility(View.VISIBLE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.GONE);
            // Clears the previous row target first; itemTypeAudio then sets the audio detail
            // listener on the row.
            convertView.setOnClickListener(null);
            itemTypeAudio(convertView, mengQuanData,
                    rlTweetLayout,playerButton,playerTime);

        }else if(mengQuanData.video != null){
            //视频
            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.VISIBLE);
            nineGrid.setVisibility(View.GONE);
            itemTypeVideo(convertView,mengQuanData,tvPlayTime,ivVideoThumbnail);
        }else{
            //混合文章
            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.VISIBLE);
            itemTypeArticle(convertView, mengQuanData,nineGrid);
        }

        return convertView;
    }

    /**
     * 视频
     */
    private void itemTypeVideo(View convertView, final MyMengQuanCollectionInfo.MyMengQuanCollectionData mengQuanData, TextView tvPlayTime, ImageView ivVideoThumbnail) {
        // Only the first video entry is shown; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        final MyMengQuanCollectionInfo.MyMengQuanCollectionData.VideoInfo info=mengQuanData.video.get(0);
        ImageLoader.getInstance().displayImage(info.thumbnail, ivVideoThumbnail);
        if(!TextUtils.isEmpty(info.duration)){
            // The duration gets a trailing double-quote mark, e.g. "15" shows as 15".
            tvPlayTime.setText(info.duration+"\"");
        }
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View view) {
                super.onMyOnClick(view);
                // The collected item's fields are copied into VideoPlayInfo, which
                // VideoDetailActivity receives under the key "VIDEO_DETAIL"; desc and quan_id come
                // from the post, the rest from the video entry.
                VideoPlayInfo videoPlayInfo = new VideoPlayInfo(
                        mengQuanData.desc, info.view_count,
                        info.favorite_count, info.comment_count,
                        info.id, mengQuanData.quan_id, info.link, info.thumbnail);
                MyMengQuanCollectionInfo.MyMengQuanCollectionData.AuthorData authorData = mengQuanData.author;
                VideoPlayInfo.AuthorInfo authorInfo = new VideoPlayInfo.AuthorInfo(
                        authorData.nickname,
                        authorData.username,
                        authorData.face,
                        authorData.aboutme,
                        authorData.uid);
                videoPlayInfo.authorInfo = authorInfo;
                videoPlayInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("VIDEO_DETAIL",videoPlayInfo);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 语音
     */
    private void itemTypeAudio(View convertView, final MyMengQuanCollectionInfo.MyMengQuanCollectionData mengQuanData,
                               RelativeLayout rlTweetLayout, final ImageView playerButton, final TextView playerTime) {
        // The animation is taken from this row's own button, so the listeners below start and
        // stop the animation of the row that was tapped.
        final AnimationDrawable drawable = playerButton.getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable) playerButton.getBackground() : null;

        // Only the first sound entry is used, and its duration is shown with an "s" suffix, e.g.
        // "8" shows as 8s.
        String duration = mengQuanData.sound.get(0).duration;
        playerTime.setText(duration+"s");
        // A new RecordButtonUtil is made on each bind; the play area and the play callbacks below
        // share this one instance, so playback state belongs to this bind.
        final RecordButtonUtil util = new RecordButtonUtil();
        // Tapping the record area plays the clip inline, while tapping elsewhere on the row
        // (listener below) opens the audio detail screen.
        rlTweetLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View view) {
                super.onMyOnClick(view);
                String audioUrl = mengQuanData.sound.get(0).url;
                // An empty or null URL shows a toast instead of starting playback.
                if(!TextUtils.isEmpty(audioUrl)){
                    util.startPlay(audioUrl,playerTime);
                }else{
                    ToastUtil.showToast(mContext,"找不到语音,可能已经被主人删除了");
                }
            }
        });
        // RecordButtonUtil reports start and end of playback through this listener, which drives
        // the speaker animation.
        util.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {
            @Override
            public void stopPlay() {
                if(drawable != null){
                    drawable.stop();
                    // Showing frame 0 resets the icon to its idle image after playback, while the
                    // animation stays the button's background.
                    drawable.selectDrawable(0);
                }
            }

            @Override
            public void starPlay() {
                // Re-sets the animation as the background before starting it; when drawable is
                // null this clears the button's background.
                playerButton.setBackgroundDrawable(drawable);
                if(drawable != null){
                    drawable.start();
                }
            }
        });
        // Builds an AudioDetailInfo from the first sound entry plus the post's desc and author,
        // and passes it to AudioDetailActivity under the key "AUDIO_DETAIL".
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View view) {
                super.onMyOnClick(view);
                MyMengQuanCollectionInfo.MyMengQuanCollectionData.SoundInfo soundInfo = mengQuanData.sound.get(0);
                AudioDetailInfo audioDetailInfo = new AudioDetailInfo(
                        soundInfo.id,
                        soundInfo.quan_id,
                        soundInfo.url,
                        soundInfo.duration,
                        soundInfo.sort,
                        mengQuanData.desc);
                MyMengQuanCollectionInfo.MyMengQuanCollectionData.AuthorData authorData = mengQuanData.author;
                AudioDetailInfo.AuthorInfo authorInfo = new AudioDetailInfo.AuthorInfo(
                        authorData.nickname,
                        authorData.username,
                        authorData.face,
                        authorData.aboutme,
                        authorData.uid);
                audioDetailInfo.authorInfo = authorInfo;
                // The play value is copied from the post, as in the video branch.
                audioDetailInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("AUDIO_DETAIL",audioDetailInfo);
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 文章
     */
    private void itemTypeArticle(View convertView,
                                 final MyMengQuanCollectionInfo.MyMengQuanCollectionData mengQuanData,
                                 NineGridImageView nineGrid) {
        //内容图片九宫格
        final List<String> imgList = new ArrayList<>();
        // The images are copied into a new list before being handed to the grid; a null image
        // field makes addAll throw NullPointerException.
        imgList.addAll(mengQuanData.image);
        // A grid with one image sizes it to the screen width in pixels.
        nineGrid.setSingleImgSize(UIUtil.getContext().getResources().getDisplayMetrics().widthPixels);
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                ImageLoader.getInstance().displayImage(s, imageView);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }

            // The tapped index is ignored; any image opens the same detail screen as tapping the
            // row.
            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                goToDetail(mengQuanData);
            }
        };
        nineGrid.setAdapter(mAdapter);
        nineGrid.setImagesData(imgList);

        if(convertView != null){
            // Tapping the row outside the image grid opens the same detail screen.
            convertView.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View view) {
                    super.onMyOnClick(view);
                    goToDetail(mengQuanData);
                }
            });
        }
    }


    /**
     * Converts the collected item into the MengQuanInfo.MengQuanData type that
     * InformationDetailActivity reads under "MENGQUAN_DATA", along with the numeric id and the
     * IS_FROM_MENGQUAN flag.
     */
    private void goToDetail(MyMengQuanCollectionInfo.MyMengQuanCollectionData data) {
        //拼接数据
        MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
        mengQuanData.id = data.quan_id;
        mengQuanData.title = data.title;
        mengQuanData.create_time = data.create_time;
        mengQuanData.desc = data.desc;
        // Integer.parseInt and Long.parseLong below throw NumberFormatException if comment_count
        // or quan_id is not a plain integer string.
        mengQuanData.comment_count = Integer.parseInt(data.comment_count);
        mengQuanData.content_image = data.image;
        // AuthorInfo is an inner class, so it needs an enclosing instance; a separate MengQuanData
        // is created only for that. The author is then attached to mengQuanData, not to that extra
        // instance.
        final MengQuanInfo.MengQuanData.AuthorInfo authorInfo = new MengQuanInfo.MengQuanData().new AuthorInfo();
        authorInfo.aboutme = data.author.aboutme;
        authorInfo.nickname = data.author.nickname;
        authorInfo.username = data.author.username;
        authorInfo.face = data.author.face;
        authorInfo.uid = data.author.uid;
        mengQuanData.author = authorInfo;

        Intent intent = new Intent(mContext, InformationDetailActivity.class);
        intent.putExtra("information_id",Long.parseLong(data.quan_id));
        intent.putExtra("IS_FROM_MENGQUAN",true);
        intent.putExtra("MENGQUAN_DATA",mengQuanData);
        mContext.startActivity(intent);
    }

    /**
     * 删除收藏
     */
    private void doDelete(final int position, Button btnDelete, final MyMengQuanCollectionInfo.MyMengQuanCollectionData data) {
        // Visibility comes from a flag stored on each data item, so it survives view recycling.
        if(data.isShowDeleteBtn){
            btnDelete.setVisibility(View.VISIBLE);
        }else{
            btnDelete.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so the captured position matches the current
        // place of this item in mDatas.
        btnDelete.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View view) {
                super.onMyOnClick(view);
                cancelCollection(data,position);
            }
        });
    }

    //取消收藏
    private void cancelCollection(MyMengQuanCollectionInfo.MyMengQuanCollectionData data,final int position) {
        // Sends quan_id and the stored user_id; when no user_id is saved, SPUtils returns the
        // default empty string and that is sent.
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<>(String.class);
        Map<String,String> params = new HashMap<>();
        params.put("quan_id",String.valueOf(data.quan_id));
        params.put("user_id",(String) SPUtils.get(mContext,"user_id",""));
        // The request runs asynchronously, and its result arrives through these callbacks.
        httpObjectUtils.doObjectWithSignJsonMJPost("/QuanCollect/uncollect",params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A missing or non-integer response_code or data field throws JSONException;
                    // that is caught below, so no toast is shown.
                    int response_code = jsonObject.getInt("response_code");
                    int dataT = jsonObject.getInt("data");
                    // The delete counts as done only when response_code equals the SUCCESS
                    // constant and data equals 1; any other pair shows the failure toast.
                    if(response_code == HttpConstants.MengjiongStatusCode.SUCCESS && dataT == 1){
                        ToastUtil.showToast(mContext,"删除成功");
                        //删除后更新列表 删除后如果没有数据了则刷新
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        // Once the last row is gone, the presenter's static loader is called with
                        // 1 to refill the list.
                        if(mDatas.size() == 0){
                            MyCollectionPresenter.loadMengQuanContentItemData(1);
                        }
                    }else{
                       ToastUtil.showToast(mContext,"删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network or server error prints the stack trace and shows the same failure
                // toast as an unsuccessful response.
                throwable.printStackTrace();
                ToastUtil.showToast(mContext,"删除失败");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
