/*
 * Binds a list of feed posts to rows, each showing the author's avatar and name, a title, the post
 * time, the comment count and a shield button. The body of each row takes one of three forms,
 * chosen by the post's fields: audio when sound is set, else video when video is set, else an
 * image grid. Audio and video rows open their own detail screens with a copy of the post's data,
 * and grid rows open a shared information detail screen. The shield button opens a small popup
 * that removes the post from the shared list and appends its id to a JSON list kept in
 * preferences.
 */
package com.elrator.animehead.adapter.mengquan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

public class MengQuanRCAdapter extends RecyclerView.Adapter<MengQuanRCAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy: shielding a post removes it here, which also changes
     * the caller's list.
     */
    public List<MengQuanInfo.MengQuanData> mDatas;
    public Context mContext;

    public MengQuanRCAdapter(Context context, List<MengQuanInfo.MengQuanData> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mengquan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows are recycled, so every view below is set on each bind, including the empty title,
        // so no row keeps text left from another post.
        final MengQuanInfo.MengQuanData mengQuanData = mDatas.get(position);
        ImageLoader.getInstance().displayImage(mengQuanData.author.face, holder.avatar);
        if (!TextUtils.isEmpty(mengQuanData.title)) {
            holder.tvTitle.setText(mengQuanData.title);
        } else {
            holder.tvTitle.setText("");
        }
        holder.tvUsername.setText(TextUtils.isEmpty(mengQuanData.author.nickname) ? mengQuanData.author.username : mengQuanData.author.nickname);
        if (TextUtils.isEmpty(mengQuanData.create_time)) {
            holder.tvCreateTime.setVisibility(View.GONE);
        } else {
            holder.tvCreateTime.setVisibility(View.VISIBLE);
            //create_time 以秒为单位,转换为毫秒
            String time = mengQuanData.create_time + "000";
            holder.tvCreateTime.setText(GlobalUtil.formatDateTime(Long.parseLong(time), "yyyy-MM-dd HH:mm:ss"));
        }
        holder.tvCommentSize.setText(String.valueOf(mengQuanData.comment_count));
        holder.ivShield.setVisibility(View.VISIBLE);
        holder.ivShield.setOnClickListener(new PreventDoubleClickListener(){
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The position is the one captured at this bind. It stays correct after a removal
                // only because the removal calls notifyDataSetChanged, which rebinds every row.
                showPopupWindow(v, position);
            }
        });
        // The order of the checks decides the form: a post with both sound and video shows as
        // audio, and one with neither shows the grid.
        if (mengQuanData.sound != null) {
            holder.audioContent.setVisibility(View.VISIBLE);
            holder.videoContent.setVisibility(View.GONE);
            holder.nineGrid.setVisibility(View.GONE);
            holder.llRoot.setOnClickListener(null);
            itemTypeAudio(holder.llRoot, mengQuanData, holder.rlTweetLayout, holder.playerButton, holder.playerTime);
        } else if (mengQuanData.video != null) {
            holder.audioContent.setVisibility(View.GONE);
            holder.videoContent.setVisibility(View.VISIBLE);
            holder.nineGrid.setVisibility(View.GONE);
            itemTypeVideo(holder.llRoot, mengQuanData, holder.tvPlayTime, holder.ivVideoThumbnail);
        } else {
            holder.audioContent.setVisibility(View.GONE);
            holder.videoContent.setVisibility(View.GONE);
            holder.nineGrid.setVisibility(View.VISIBLE);
            itemTypeArticle(holder.llRoot, mengQuanData, holder.nineGrid);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only the first entry of video is used, so the list must hold at least one item or get(0)
     * throws.
     */
    private void itemTypeVideo(View convertView, final MengQuanInfo.MengQuanData mengQuanData, TextView tvPlayTime, ImageView ivVideoThumbnail) {
        final MengQuanInfo.MengQuanData.VideoInfo info = mengQuanData.video.get(0);
        ImageLoader.getInstance().displayImage(info.thumbnail, ivVideoThumbnail);
        if (!TextUtils.isEmpty(info.duration)) {
            // A trailing double quote is appended, so "12" is shown as 12".
            tvPlayTime.setText(info.duration + "\"");
        }
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // Merges the post's own fields (desc, id, play) with the first video's counts,
                // link and thumbnail into one object. The object travels in the intent, so it must
                // be Serializable or Parcelable.
                VideoPlayInfo playInfo = new VideoPlayInfo(mengQuanData.desc, info.view_count,
                        info.favorite_count, info.comment_count,
                        info.id, mengQuanData.id, info.link, info.thumbnail);
                MengQuanInfo.MengQuanData.AuthorInfo author = mengQuanData.author;
                VideoPlayInfo.AuthorInfo authorInfo = new VideoPlayInfo.AuthorInfo(
                        author.nickname, author.username, author.face, author.aboutme, author.uid);
                playInfo.authorInfo = authorInfo;
                playInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("VIDEO_DETAIL", playInfo);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Only the first sound entry is used, for the duration label, for playback and for the detail
     * screen.
     */
    private void itemTypeAudio(View convertView, final MengQuanInfo.MengQuanData mengQuanData, RelativeLayout rlTweetLayout,
                               final ImageView playerButton, final TextView playerTime) {
        // The drawable is taken from this row's own button when its background is an
        // AnimationDrawable, so each row animates only its own button.
        final AnimationDrawable rowDrawable = playerButton.getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable) playerButton.getBackground() : null;
        // A duration of "8" is shown as 8s. A null duration would show as nulls.
        String duration = mengQuanData.sound.get(0).duration;
        playerTime.setText(duration + "s");
        // A new player helper is made on each bind. Its listener below ties start and stop events
        // to this row's button drawable.
        final RecordButtonUtil util = new RecordButtonUtil();
        rlTweetLayout.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                String audioUrl = mengQuanData.sound.get(0).url;
                if (!TextUtils.isEmpty(audioUrl)) {
                    // The helper is given the time label as well as the URL. The tweet layout
                    // plays the sound in place, while a tap elsewhere on the row opens the detail
                    // screen.
                    util.startPlay(audioUrl, playerTime);
                } else {
                    ToastUtil.showToast(mContext, "找不到语音,可能已经被主人删除了");
                }
            }
        });
        util.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {
            @Override
            public void stopPlay() {
                if (rowDrawable != null) {
                    // Stopping alone would leave the button on whatever frame it had reached, so
                    // frame 0 is selected to show the idle state again.
                    rowDrawable.stop();
                    rowDrawable.selectDrawable(0);
                }
            }

            @Override
            public void starPlay() {
                // The drawable is set back on the button before it starts, so the animation runs
                // on this row's own view.
                playerButton.setBackgroundDrawable(rowDrawable);
                if (rowDrawable != null) {
                    rowDrawable.start();
                }
            }
        });
        convertView.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                MengQuanInfo.MengQuanData.SoundInfo soundInfo = mengQuanData.sound.get(0);
                // The detail screen gets the first sound's id, quan_id, url, duration and sort,
                // plus the post's desc, author and play value.
                AudioDetailInfo audioDetailInfo = new AudioDetailInfo(soundInfo.id, soundInfo.quan_id,
                        soundInfo.url, soundInfo.duration, soundInfo.sort, mengQuanData.desc);
                MengQuanInfo.MengQuanData.AuthorInfo author = mengQuanData.author;
                AudioDetailInfo.AuthorInfo authorInfo = new AudioDetailInfo.AuthorInfo(
                        author.nickname, author.username, author.face, author.aboutme, author.uid);
                audioDetailInfo.authorInfo = authorInfo;
                audioDetailInfo.play = mengQuanData.play;
                Intent intent = new Intent(mContext, AudioDetailActivity.class);
                intent.putExtra("AUDIO_DETAIL", audioDetailInfo);
                mContext.startActivity(intent);
            }
        });
    }

    private void itemTypeArticle(View convertView, final MengQuanInfo.MengQuanData mengQuanData, NineGridImageView nineGrid) {
        // Builds a new list from content_image for the grid. addAll throws NullPointerException if
        // content_image is null.
        List<String> imgList = new ArrayList<>();
        imgList.addAll(mengQuanData.content_image);

        // The size of a lone image is set to the full screen width in pixels.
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

            // A tap on any image opens the same detail screen as a tap on the row. The index and
            // list are not used.
            @Override
            protected void onItemImageClick(Context context, int index, List<String> list) {
                startMengQuanDetail(mengQuanData);
            }
        };
        // The adapter is set before the data, so the grid already knows how to load each URL when
        // it gets the images.
        nineGrid.setAdapter(mAdapter);
        nineGrid.setImagesData(imgList);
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
     * Finds every child view once when a row is inflated, so binds reuse the references instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        NineGridImageView nineGrid;
        TextView tvUsername;
        TextView tvCreateTime;
        CircleImageView avatar;
        TextView tvCommentSize;
        ImageView ivShield;
        RelativeLayout videoContent;
        RelativeLayout audioContent;
        //音频界面的内容
        RelativeLayout rlTweetLayout;
        ImageView playerButton;  //声音播放按钮的
        TextView  playerTime;//声音播放长度的
        //视频界面内容
        TextView  tvPlayTime;//时间
        ImageView ivVideoThumbnail;//缩略图
        //点击弹出详情
        LinearLayout llRoot;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            nineGrid = (NineGridImageView) view.findViewById(R.id.nineGrid);
            tvUsername = (TextView) view.findViewById(R.id.tv_username);
            tvCreateTime = (TextView) view.findViewById(R.id.tv_createTime);
            avatar = (CircleImageView) view.findViewById(R.id.avatar);
            tvCommentSize = (TextView) view.findViewById(R.id.tv_comment_size);
            ivShield = (ImageView)view.findViewById(R.id.iv_shield);
            videoContent = (RelativeLayout) view.findViewById(R.id.video_content);
            audioContent = (RelativeLayout) view.findViewById(R.id.audio_content);
            //音频播放
            rlTweetLayout = (RelativeLayout) view.findViewById(R.id.tweet_layout_record);
            playerButton = (ImageView)view.findViewById(R.id.tweet_img_volume );
            playerTime = (TextView)view.findViewById(R.id.tweet_time_record);
            //视频播放
            tvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
            ivVideoThumbnail = (ImageView) view.findViewById(R.id.iv_video_thumbnail);
            //点击弹出详情
            llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }

    /**
     * Shows an 80×35 dp popup next to the shield icon. The whole popup is one tap target that
     * shields the post at the given position.
     */
    private void showPopupWindow(View v, final int position) {
        View contentView = View.inflate(mContext, R.layout.pop_shield, null);
        LinearLayout llPopRoot = (LinearLayout) contentView.findViewById(R.id.ll_pop_root);
        // Passing true makes the popup focusable, so it takes touches first while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(mContext, 80), DensityUtil.dip2px(mContext, 35), true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that a touch outside the popup, which outside-touchable
        // allows, closes it on the Android versions where dismissal needs a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The offsets move the popup 80 dp left of the anchor's left edge and 30 dp up from the
        // anchor's bottom, so it overlaps the icon rather than dropping below it.
        int xOffset = DensityUtil.dip2px(mContext, -80);
        int yOffset = DensityUtil.dip2px(mContext, -30);
        popupWindow.showAsDropDown(v, xOffset, yOffset);
        llPopRoot.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                // The post is removed from the shared list first, and its id is read from the
                // returned object.
                MengQuanInfo.MengQuanData data = mDatas.remove(position);
                notifyDataSetChanged();
                //保存屏蔽的id
                String json = (String) SPUtils.get(mContext, "SHIELD_MENGQUAN", "");
                List<String> shieldMengQuanIds;
                // With no saved value, the default "" gives a new empty list. Otherwise the stored
                // JSON array of id strings is parsed.
                if (StringUtils.isEmpty(json)) {
                    shieldMengQuanIds = new ArrayList<>();
                } else {
                    shieldMengQuanIds = GsonUtils.parseJsonToList(json, String.class);
                }
                // Ids are appended without checking for duplicates. For example, a stored ["12"]
                // plus post id "34" is saved as ["12","34"].
                shieldMengQuanIds.add(data.id);
                String saveJson = new Gson().toJson(shieldMengQuanIds).toString();
                SPUtils.put(mContext, "SHIELD_MENGQUAN", saveJson);
                // The popup is dismissed only after the preference write, so the write happens
                // inside this one click.
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Grid posts and their image taps both come here. The id must be a decimal string, since
     * Long.parseLong throws NumberFormatException otherwise.
     */
    private void startMengQuanDetail(MengQuanInfo.MengQuanData mengQuanData) {
        Intent intent = new Intent(mContext, InformationDetailActivity.class);
        intent.putExtra("information_id", Long.parseLong(mengQuanData.id));
        intent.putExtra("IS_FROM_MENGQUAN", true);
        // Sends the numeric id, a flag for the detail screen, and the whole post object, so the
        // post type must be Serializable or Parcelable.
        intent.putExtra("MENGQUAN_DATA", mengQuanData);
        mContext.startActivity(intent);
    }

}
