/*
 * Binds each of the user's own posts to one shared row layout, and picks one of three content
 * shapes per post. getView fills the common header fields and wires the delete button through
 * doDelete. It then routes to itemTypeAudio when sound is present, otherwise to itemTypeVideo when
 * video is present, otherwise to itemTypeArticle for the image grid. Each shape sets a click
 * handler that copies the post into a detail object and opens a detail screen. Deletion posts to
 * the server, and on a matching success reply it removes the post from the adapter's list and
 * refreshes.
 */
package com.elrator.animehead.adapter.mine.mengquan;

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
import com.elrator.animehead.domain.mine.mymengquan.MyMengQuanInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.pesenter.mine.MyMengQuanPresenter;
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
 * Rows are recycled views, so each bind must set every visibility and click listener itself, or
 * the previous post's state would show through.
 */
public class MyMengQuanAdapter extends DefaultBaseAdapter<MyMengQuanInfo.MyMengQuanData> {
    public MyMengQuanAdapter(Context context, List<MyMengQuanInfo.MyMengQuanData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position comes from the list widget and must be within mDatas, which belongs to the
        // base adapter.
        final MyMengQuanInfo.MyMengQuanData mengQuanData = mDatas.get(position);

        // A layout is inflated only when there is no recycled view to reuse; otherwise the old
        // view keeps whatever the last bind left on it.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_mengquan,null);
        }

        Button btnDelete = (Button) ViewHolderUtil.get(convertView, R.id.btn_delete);
        TextView tvTitle = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
        NineGridImageView nineGrid = (NineGridImageView) ViewHolderUtil.get(convertView, R.id.nineGrid);
        TextView tvUsername = (TextView) ViewHolderUtil.get(convertView, R.id.tv_username);
        TextView tvCreateTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_createTime);
        CircleImageView avatar = (CircleImageView) ViewHolderUtil.get(convertView,  R.id.avatar);
        TextView tvCommentSize = (TextView) ViewHolderUtil.get(convertView, R.id.tv_comment_size);
        RelativeLayout videoContent = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.video_content);
        RelativeLayout audioContent = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.audio_content);

        //录音
            RelativeLayout rlTweetLayout = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.tweet_layout_record);
            ImageView playerButton = (ImageView) ViewHolderUtil.get(convertView, R.id.tweet_img_volume);
            TextView playerTime = (TextView) ViewHolderUtil.get(convertView, R.id.tweet_time_record);


            //视频
            TextView tvPlayTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_play_time);
            ImageView ivPlay = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_play);
            TextView tvWait = (TextView) ViewHolderUtil.get(convertView, R.id.tv_wait);
            ImageView ivVideoThumbnail = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_video_thumbnail);


        // Every branch below reads author fields, so author must be non-null for any post.
        ImageLoader.getInstance().displayImage(mengQuanData.author.face,avatar);
        // The explicit empty text clears a title left on a recycled row by an earlier post.
        if (!TextUtils.isEmpty(mengQuanData.title)) {
            tvTitle.setText(mengQuanData.title);
        } else {
            tvTitle.setText("");
        }
        // The nickname is preferred, and the username is shown only when the nickname is empty.
        tvUsername.setText(TextUtils.isEmpty(mengQuanData.author.nickname) ? mengQuanData.author.username : mengQuanData.author.nickname);
        // create_time holds seconds; appending "000" as text turns it into milliseconds, e.g.
        // "1500000000" becomes 1500000000000. Long.parseLong throws NumberFormatException if the
        // field is not all digits.
        String time = mengQuanData.create_time + "000";
        tvCreateTime.setText(GlobalUtil.formatDateTime(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss"));
        tvCommentSize.setText(String.valueOf(mengQuanData.comment_count));

        // The delete button is rebound on every call, so a recycled row never keeps the handler of
        // the post it showed before.
        doDelete(position, btnDelete, mengQuanData);

        //先判断sound跟video字段是否为null,如果都为null就是图文


        if(mengQuanData.sound!=null) {//音频
            //录音
            audioContent.setVisibility(View.VISIBLE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            itemTypeAudio(convertView, mengQuanData,rlTweetLayout,playerButton,playerTime);

        } else if(mengQuanData.video!=null) {//视频

            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.VISIBLE);
            nineGrid.setVisibility(View.GONE);
            itemTypeVideo(convertView, mengQuanData,tvPlayTime,ivVideoThumbnail,ivPlay,tvWait);

        } else{
            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.VISIBLE);
            itemTypeArticle(convertView, mengQuanData,nineGrid);

        }
        return convertView;
    }

    /**
     * Shows only the first video's thumbnail and duration, so video must hold at least one
     * element. The whole row becomes the click target for opening the player.
     */
    private void itemTypeVideo(View convertView, final MyMengQuanInfo.MyMengQuanData mengQuanData, TextView tvPlayTime, ImageView ivVideoThumbnail, ImageView ivPlay, TextView tvWait) {

        final MyMengQuanInfo.MyMengQuanData.VideoInfo info = mengQuanData.video.get(0);
        ImageLoader.getInstance().displayImage(info.thumbnail, ivVideoThumbnail);//网络加载图片并显示
        if (!TextUtils.isEmpty(info.duration)) {
            // The duration gets a trailing double quote as a seconds mark, e.g. "15" is shown as
            // 15".
            tvPlayTime.setText(info.duration + "\"");
        }
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Only state "1" opens the player; any other value shows a review-pending toast.
                // Calling equals on the field requires state to be non-null.
                if (mengQuanData.state.equals("1")) {
                    // The player object takes the post's desc and id together with the video's
                    // counts, id, link and thumbnail; author and play are filled in after
                    // construction.
                    VideoPlayInfo playInfo = new VideoPlayInfo(mengQuanData.desc, info.view_count, info.favorite_count, info.comment_count,
                            info.id, mengQuanData.id, info.link, info.thumbnail);
                    MyMengQuanInfo.MyMengQuanData.AuthorBean author = mengQuanData.author;
                    VideoPlayInfo.AuthorInfo authorInfo = new VideoPlayInfo.AuthorInfo(author.nickname, author.username, author.face, author.aboutme, author.uid);
                    playInfo.authorInfo = authorInfo;
                    playInfo.play = mengQuanData.play;
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("VIDEO_DETAIL", playInfo);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "视频审核中,请等待.....");
                }
            }
        });
    }
    /**
     * Shows the first sound's duration and sets two separate taps: the record area plays the clip
     * in place, and the rest of the row opens the audio detail screen. The sound list must be
     * non-empty.
     */
    private void itemTypeAudio(View convertView, final MyMengQuanInfo.MyMengQuanData mengQuanData, RelativeLayout rlTweetLayout, final ImageView playerButton, final TextView playerTime) {
        // The animation is taken from this row's own button, so each row animates only itself.
        final AnimationDrawable rowDrawable = playerButton.getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable) playerButton.getBackground() : null;
        String duration = mengQuanData.sound.get(0).duration;
        // The duration is shown with an "s" suffix, e.g. "8" becomes 8s.
        playerTime.setText(duration+"s");

        // A fresh player helper is created on each bind, so its listener and playback belong only
        // to this binding of the row.
        final RecordButtonUtil util = new RecordButtonUtil();

        rlTweetLayout.setOnClickListener(new PreventDoubleClickListener(){
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The URL is read at click time, not bind time, and an empty one shows a not-found
                // toast instead of playing.
                String audioUrl = mengQuanData.sound.get(0).url;
                if (!TextUtils.isEmpty(audioUrl)) {
                    util.startPlay(audioUrl, playerTime);//开始
                } else {
                    ToastUtil.showToast(mContext,"找不到语音,可能已经被主人删除了");
                }
            }
        });

        util.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {
            @Override
            public void stopPlay() {
                if(rowDrawable!=null){
                    // After stopping, the animation is rewound to frame 0 so the icon returns to
                    // its resting frame.
                    rowDrawable.stop();
                    rowDrawable.selectDrawable(0);
                }
            }
            @Override
            public void starPlay() {

                // The row's own drawable is put back as the background before start, so the
                // animation runs on this row's button.
                playerButton.setBackgroundDrawable(rowDrawable);
                if(rowDrawable!=null){
                rowDrawable.start();
            }
        }});

        //目前只要是音频就直接跳转到语音详情
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                MyMengQuanInfo.MyMengQuanData.SoundInfo soundInfo = mengQuanData.sound.get(0);
                // The detail object is built from the first sound entry plus the post's desc, then
                // author and play are attached.
                AudioDetailInfo audioDetailInfo = new AudioDetailInfo(soundInfo.id, soundInfo.quan_id, soundInfo.url, soundInfo.duration, soundInfo.sort, mengQuanData.desc);
                MyMengQuanInfo.MyMengQuanData.AuthorBean author = mengQuanData.author;
                AudioDetailInfo.AuthorInfo authorInfo = new AudioDetailInfo.AuthorInfo(author.nickname, author.username, author.face, author.aboutme, author.uid);
                audioDetailInfo.authorInfo = authorInfo;
                audioDetailInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("AUDIO_DETAIL", audioDetailInfo);
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * Copies the post's image URLs into a new list and sizes a single image to the screen width.
     * The grid then loads each URL through ImageLoader, and both image taps and row taps open the
     * same detail page.
     */
    private void itemTypeArticle(View convertView, final MyMengQuanInfo.MyMengQuanData mengQuanData, NineGridImageView nineGrid) {
        List<String> imgList = new ArrayList<String>();
        // addAll throws NullPointerException if content_image is null, so text-and-image posts
        // must carry a list, even an empty one.
        imgList.addAll(mengQuanData.content_image);
        // The width is in pixels, taken from the application context's display metrics rather than
        // the adapter's context.
        nineGrid.setSingleImgSize(UIUtil.getContext().getResources().getDisplayMetrics().widthPixels);


        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                ImageLoader.getInstance().displayImage(s,imageView);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }

            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                goToDetail(mengQuanData);
            }
        };

        nineGrid.setAdapter(mAdapter);
        nineGrid.setImagesData(imgList);
        if (convertView != null) {
            convertView.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    goToDetail(mengQuanData);
                }
            });
        }

    }

    /**
     * Converts this list's post type into the MengQuanInfo form that the detail screen reads. Only
     * id, title, time, desc, comment count, images and author are copied.
     */
    private void goToDetail(MyMengQuanInfo.MyMengQuanData data) {
        MengQuanInfo.MengQuanData mengQuanData = new MengQuanInfo.MengQuanData();
        mengQuanData.id =data.id;
        mengQuanData.title =data.title;
        mengQuanData.create_time =data.create_time;
        mengQuanData.desc =data.desc;
        mengQuanData.comment_count =data.comment_count;
        mengQuanData.content_image =data.content_image;
        // AuthorInfo is an inner class, so creating it needs an enclosing MengQuanData instance; a
        // throwaway one is made for that purpose.
        MengQuanInfo.MengQuanData.AuthorInfo authorInfo = new MengQuanInfo.MengQuanData().new AuthorInfo();
        authorInfo.aboutme =data.author.aboutme;
        authorInfo.nickname =data.author.nickname;
        authorInfo.username =data.author.username;
        authorInfo.face =data.author.face;
        authorInfo.uid =data.author.uid;
        mengQuanData.author = authorInfo;

        Intent intent = new Intent(mContext, InformationDetailActivity.class);
        // The id is passed as a long, so Long.parseLong throws if data.id is not numeric.
        intent.putExtra("information_id", Long.parseLong(data.id));
        intent.putExtra("IS_FROM_MENGQUAN", true);
        intent.putExtra("MENGQUAN_DATA", mengQuanData);
        mContext.startActivity(intent);
    }

    /**
     * Shows the delete button only when the post's isShowDeleteBtn flag is set, and sends a tap on
     * it to cancelCollection.
     */
    private void doDelete(final int position, Button btnDelete, final MyMengQuanInfo.MyMengQuanData data) {
        if (data.isShowDeleteBtn) {
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnDelete.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is hidden, so it is ready whenever the
        // flag makes the button visible.
        btnDelete.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                cancelCollection(data, position);
            }
        });
    }

    /**
     * Posts a signed delete request for this post on behalf of the stored user; the reply arrives
     * through the callback below.
     */
    private void cancelCollection(final MyMengQuanInfo.MyMengQuanData data, final int position) {
        HttpObjectUtils<String> httpObjectUtils = new HttpObjectUtils<String>(String.class);
        Map<String, String> params = new HashMap<>();
        params.put("quan_id", String.valueOf(data.id));
        // When no user_id has been saved, the default empty string is sent.
        params.put("user_id", (String) SPUtils.get(mContext, "user_id", ""));
        httpObjectUtils.doObjectWithSignJsonMJPost("/Quan/delQuan", params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int responseCode = jsonObject.getInt("response_code");
                    String info = jsonObject.getString("info");
                    // Success needs both the success code and this exact info text; if either
                    // differs, the failure toast is shown and the list is left unchanged.
                    if (responseCode == HttpConstants.MengjiongStatusCode.SUCCESS && info.equals("萌圈删除成功")) {
                        ToastUtil.showToast(mContext, "萌圈删除成功");
                        // The item is removed by the data object captured when the row was bound.
                        mDatas.remove(data);
                        notifyDataSetChanged();
                        // When the last post is removed, the presenter's static loader fetches
                        // page 1 so the list can refill.
                        if (mDatas.size() == 0) {
                            MyMengQuanPresenter.loadItemData(1);
                        }
                    } else {
                        ToastUtil.showToast(mContext, "萌圈删除失败");
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks either key is only logged, with no
                    // toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors are logged and reported with a generic failure toast.
                ex.printStackTrace();
                ToastUtil.showToast(mContext, "删除失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
