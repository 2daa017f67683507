/*
 * Binds each post in the list to one row and picks one of three layouts: audio when sound is
 * present, video when video is present and sound is not, and otherwise text with a nine-image
 * grid. getView fills the shared fields and then hands the row to itemTypeAudio, itemTypeVideo or
 * itemTypeArticle. These install click listeners that open AudioDetailActivity,
 * VideoDetailActivity or, through startMengQuanDetail, InformationDetailActivity. The shield icon
 * opens a popup from showPopupWindow that removes the post from mDatas and appends its id to a
 * JSON list stored through SPUtils under SHIELD_MENGQUAN. Rows are recycled, so each branch sets
 * the visibility of all three content areas.
 */
package com.elrator.animehead.adapter.mengquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.home.InformationDetailActivity;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.mengquan.AudioDetailInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.domain.mengquan.VideoPlayInfo;
import com.elrator.animehead.utils.DensityUtil;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.elrator.animehead.view.RecordButtonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：梦圈适配器
 * <p>
 */
public class MengQuanAdapter extends DefaultBaseAdapter<MengQuanInfo.MengQuanData> {

    public MengQuanAdapter(Context context, List<MengQuanInfo.MengQuanData> datas) {
        super(context, datas);
    }

    /**
     * Builds or reuses the row for position. It fills the avatar, title, name, time, comment count
     * and shield icon, then chooses the content branch. Sound is tested before video, so a post
     * carrying both is shown as audio.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MengQuanInfo.MengQuanData mengQuanData = mDatas.get(position);
        // An empty id is filled from quan_id and written back into the list item. Later readers,
        // such as startMengQuanDetail and the shield list, then use the same value.
        if (TextUtils.isEmpty(mengQuanData.id)) {
            mengQuanData.id = mengQuanData.quan_id;
        }
        // Inflates only when no recycled view is passed in. The lookups below run the same way on
        // a fresh row and on a reused one.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_mengquan, null);
        }
        TextView tvTitle = (TextView) ViewHolderUtil.get(convertView, R.id.tv_title);
        NineGridImageView nineGrid = (NineGridImageView) ViewHolderUtil.get(convertView, R.id.nineGrid);
        TextView tvUsername = (TextView) ViewHolderUtil.get(convertView, R.id.tv_username);
        TextView tvCreateTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_createTime);
        CircleImageView avatar = (CircleImageView) ViewHolderUtil.get(convertView, R.id.avatar);
        TextView tvCommentSize = (TextView) ViewHolderUtil.get(convertView, R.id.tv_comment_size);
        ImageView ivShield = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_shield);
        final RelativeLayout videoContent = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.video_content);
        final RelativeLayout audioContent = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.audio_content);
        final RelativeLayout rlTweetLayout = (RelativeLayout) ViewHolderUtil.get(convertView, R.id.tweet_layout_record);
        final ImageView playerButton = (ImageView)ViewHolderUtil.get(convertView, R.id.tweet_img_volume);// 播放按钮
        final TextView playerTime = (TextView) ViewHolderUtil.get(convertView, R.id.tweet_time_record);// 播放时长
        TextView tvPlayTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_play_time);
        ImageView ivVideoThumbnail = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_video_thumbnail);
        // author is dereferenced without a check here and again for the name below, so every post
        // is expected to carry an author.
        ImageLoader.getInstance().displayImage(mengQuanData.author.face, avatar);

        // The title is cleared explicitly for empty titles, because a recycled row would otherwise
        // keep the text of the post it showed before.
        if (!TextUtils.isEmpty(mengQuanData.title)) {
            tvTitle.setText(mengQuanData.title);
        } else {
            tvTitle.setText("");
        }
        // Uses username when nickname is empty, and nickname otherwise.
        tvUsername.setText(TextUtils.isEmpty(mengQuanData.author.nickname)?
                mengQuanData.author.username : mengQuanData.author.nickname);
        // The time view is hidden when there is no create_time, and shown again otherwise, because
        // a recycled row may have hidden it.
        if (TextUtils.isEmpty(mengQuanData.create_time)) {
            tvCreateTime.setVisibility(View.GONE);
        } else {
            tvCreateTime.setVisibility(View.VISIBLE);
            // Appending "000" scales the number by 1000 before parsing, e.g. "1500000000" becomes
            // 1500000000000. A non-numeric create_time makes Long.parseLong throw
            // NumberFormatException.
            String time = mengQuanData.create_time + "000";
            tvCreateTime.setText(GlobalUtil.formatDateTime(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss"));
        }
        tvCommentSize.setText(String.valueOf(mengQuanData.comment_count));

        // The shield icon is shown on every row. Its listener captures the bound position, which
        // showPopupWindow later uses to remove the item.
        ivShield.setVisibility(View.VISIBLE);
        ivShield.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                showPopupWindow(v, position);
            }
        });

        if (mengQuanData.sound != null) {
            audioContent.setVisibility(View.VISIBLE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.GONE);
            // Clears any whole-row listener that a recycled row carried from a video or article
            // post, before itemTypeAudio sets its own.
            convertView.setOnClickListener(null);
            itemTypeAudio(convertView, mengQuanData, rlTweetLayout, playerButton, playerTime);
        } else if (mengQuanData.video != null) {
            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.VISIBLE);
            nineGrid.setVisibility(View.GONE);
            itemTypeVideo(convertView, mengQuanData, tvPlayTime, ivVideoThumbnail);
        } else {
            audioContent.setVisibility(View.GONE);
            videoContent.setVisibility(View.GONE);
            nineGrid.setVisibility(View.VISIBLE);
            itemTypeArticle(convertView, mengQuanData, nineGrid);
        }

        return convertView;
    }

    /**
     * Only the first entry of video is used, so an empty list makes get(0) throw
     * IndexOutOfBoundsException. The duration gets a trailing double quote, e.g. "45" shows as
     * 45".
     */
    private void itemTypeVideo(View convertView, final MengQuanInfo.MengQuanData mengQuanData, TextView tvPlayTime, ImageView ivVideoThumbnail) {
        final MengQuanInfo.MengQuanData.VideoInfo info = mengQuanData.video.get(0);
        ImageLoader.getInstance().displayImage(info.thumbnail, ivVideoThumbnail);
        if (!TextUtils.isEmpty(info.duration)) {
            tvPlayTime.setText(info.duration + "\"");
        }
        // A row tap copies the post, the first video entry and the author into a VideoPlayInfo. It
        // then starts VideoDetailActivity with that object under the key VIDEO_DETAIL.
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                VideoPlayInfo playInfo = new VideoPlayInfo(mengQuanData.desc, info.view_count, info.favorite_count,
                        info.comment_count, info.id, mengQuanData.id, info.link, info.thumbnail);
                MengQuanInfo.MengQuanData.AuthorInfo author = mengQuanData.author;
                VideoPlayInfo.AuthorInfo authorInfo = new VideoPlayInfo.AuthorInfo(author.nickname, author.username, author.face,
                        author.aboutme, author.uid);
                playInfo.authorInfo = authorInfo;
                playInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("VIDEO_DETAIL", playInfo);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sets up playback of the first sound entry. A tap on the record area plays its url and drives
     * the button animation through RecordButtonUtil's listener. A tap elsewhere on the row opens
     * AudioDetailActivity.
     */
    private void itemTypeAudio(final View convertView, final MengQuanInfo.MengQuanData mengQuanData, final RelativeLayout rlTweetLayout, final ImageView playerButton, final TextView playerTime) {
        // Takes the animation from this row's button. If the background is not an
        // AnimationDrawable, this row has no animation.
        final AnimationDrawable rowDrawable = playerButton.getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable) playerButton.getBackground() : null;
        String duration = mengQuanData.sound.get(0).duration;
        // The duration gets an "s" suffix, e.g. "12" shows as 12s.
        playerTime.setText(duration + "s");
        // A new player helper is created on every bind, so the listeners below refer to this
        // bind's helper and this row's animation.
        final RecordButtonUtil util = new RecordButtonUtil();

        rlTweetLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The url is read at click time, not at bind time. An empty url shows a toast
                // instead of playing.
                String audioUrl = mengQuanData.sound.get(0).url;
                if (!TextUtils.isEmpty(audioUrl)) {
                    util.startPlay(audioUrl, playerTime);
                } else {
                    ToastUtil.showToast(mContext, "找不到语音,可能已经被主人删除了");
                }
            }
        });

        // The player reports start and stop through these callbacks, which start or reset the
        // animation taken from this row's button.
        util.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {
            @Override
            public void stopPlay() {
                if (rowDrawable != null) {
                    rowDrawable.stop();
                    // Shows the first frame while keeping the animation as the button's background.
                    rowDrawable.selectDrawable(0);
                }
            }

            @Override
            public void starPlay() {
                // Puts the animation back as the button's background before starting it.
                playerButton.setBackgroundDrawable(rowDrawable);
                if (rowDrawable != null) {
                    rowDrawable.start();
                }
            }
        });

        // A tap outside the record area builds an AudioDetailInfo from the first sound entry, the
        // post's desc and its author. It then opens AudioDetailActivity with it under
        // AUDIO_DETAIL.
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                MengQuanInfo.MengQuanData.SoundInfo soundInfo = mengQuanData.sound.get(0);
                AudioDetailInfo audioDetailInfo = new AudioDetailInfo(soundInfo.id, soundInfo.quan_id, soundInfo.url,
                        soundInfo.duration, soundInfo.sort, mengQuanData.desc);
                MengQuanInfo.MengQuanData.AuthorInfo author = mengQuanData.author;
                AudioDetailInfo.AuthorInfo authorInfo = new AudioDetailInfo.AuthorInfo(author.nickname, author.username, author.face,
                        author.aboutme, author.uid);
                audioDetailInfo.authorInfo = authorInfo;
                audioDetailInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("AUDIO_DETAIL", audioDetailInfo);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Copies content_image into a new list and gives it to the nine-grid. A null content_image
     * makes addAll throw NullPointerException.
     */
    private void itemTypeArticle(View convertView, final MengQuanInfo.MengQuanData mengQuanData, NineGridImageView nineGrid) {
        List<String> imgList = new ArrayList<>();
        imgList.addAll(mengQuanData.content_image);
        // The single-image size is set to the screen width in pixels, read from the display
        // metrics of UIUtil's context.
        nineGrid.setSingleImgSize(UIUtil.getContext().getResources().getDisplayMetrics().widthPixels);
        NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {
                ImageLoader.getInstance().displayImage(s, imageView);
            }

            // Delegates to the library, keeping its default image view.
            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }

            // Tapping any image opens the post detail rather than an image viewer. The index and
            // list are not used.
            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                startMengQuanDetail(mengQuanData);
            }
        };

        nineGrid.setAdapter(mAdapter);
        nineGrid.setImagesData(imgList);
        // When called from getView the row has already been inflated. A row tap opens the same
        // detail as an image tap.
        if (convertView != null) {
            convertView.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    startMengQuanDetail(mengQuanData);
                }
            });
        }
    }

    /**
     * Shows an 80 by 35 dp focusable popup anchored to the shield icon, offset 80 dp left and 30
     * dp up. Tapping its root shields the post at position.
     */
    private void showPopupWindow(View v, final int position) {
        View contentView = View
                .inflate(mContext, R.layout.pop_shield, null);
        LinearLayout llPopRoot = (LinearLayout) contentView.findViewById(R.id.ll_pop_root);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(mContext, 80), DensityUtil.dip2px(mContext, 35), true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(v, DensityUtil.dip2px(mContext, -80), DensityUtil.dip2px(mContext, -30));

        llPopRoot.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Removes the item at the position captured when the row was bound, then refreshes
                // the list so the post disappears at once.
                MengQuanInfo.MengQuanData data = mDatas.remove(position);
                notifyDataSetChanged();
                //屏蔽的规则是，只要id一样，就屏蔽
                String json = (String) SPUtils.get(mContext, "SHIELD_MENGQUAN", "");
                List<String> shieldMengQuanIds;
                if (StringUtils.isEmpty(json)) {
                    shieldMengQuanIds = new ArrayList<>();
                } else {
                    shieldMengQuanIds = GsonUtils.parseJsonToList(json, String.class);
                }
                // Appends without checking for an existing entry, so shielding the same id twice
                // stores it twice, e.g. ["12"] becomes ["12","12"].
                shieldMengQuanIds.add(data.id);
                // The whole list is serialised and overwrites the stored value before the popup is
                // dismissed.
                String saveJson = new Gson().toJson(shieldMengQuanIds).toString();
                SPUtils.put(mContext, "SHIELD_MENGQUAN", saveJson);
                popupWindow.dismiss();
            }
        });
    }

    /**跳转到梦圈帖子详情
     * @param mengQuanData
     */
    private void startMengQuanDetail(MengQuanInfo.MengQuanData mengQuanData) {
        // The id is parsed to a long for information_id, so a non-numeric id throws
        // NumberFormatException. The detail activity also gets the IS_FROM_MENGQUAN flag and the
        // whole post. This relies on getView having filled an empty id from quan_id.
        Intent intent = new Intent(mContext, InformationDetailActivity.class);
        intent.putExtra("information_id", Long.parseLong(mengQuanData.id));
        intent.putExtra("IS_FROM_MENGQUAN", true);
        intent.putExtra("MENGQUAN_DATA", mengQuanData);
        mContext.startActivity(intent);
    }

}
