/*
 * Binds the comments on a video or audio post to rows that show the author, date, text, reply
 * target and praise count. The constructor casts the context to VideoDetailActivity or
 * AudioDetailActivity according to isFromVideo, and sets only the matching field. doComment later
 * focuses that activity's mEtComment and hands it the chosen comment through mQuanCommentData.
 * Tapping praise posts to /Quan/crPraise through HttpSignUtils. On success it updates both the row
 * views and the data item, so a rebind shows the praised state.
 */
package com.elrator.animehead.adapter.mengquan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mengquan.AudioDetailActivity;
import com.elrator.animehead.activity.mengquan.VideoDetailActivity;
import com.elrator.animehead.adapter.DefaultBaseAdapter;
import com.elrator.animehead.adapter.ViewHolderUtil;
import com.elrator.animehead.domain.http.mengquan.QuanPraiseParamInfo;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;
import com.elrator.animehead.domain.mengquan.MengQuanPraiseResultInfo;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.utils.GlobalUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**描述：梦圈评论
 * <p> */
public class MengQuanCommentAdapter extends DefaultBaseAdapter<MengQuanCommentInfo.MengQuanCommentData> {
    /**
     * Only one of mContext and mAudioContext is set, chosen by isFromVideo. Inside this class this
     * field hides the inherited mContext used by the base adapter.
     */
    private VideoDetailActivity mContext;
    private AudioDetailActivity mAudioContext;
    private boolean isFromVideo = false;

    /**
     * context must be a VideoDetailActivity when isFromVideo is true and an AudioDetailActivity
     * otherwise. Any other type makes the cast throw ClassCastException.
     */
    public MengQuanCommentAdapter(Context context, List<MengQuanCommentInfo.MengQuanCommentData> datas, boolean isFromVideo) {
        super(context, datas);
        this.isFromVideo = isFromVideo;
        if (isFromVideo) {
            mContext = (VideoDetailActivity) context;
        } else {
            mAudioContext = (AudioDetailActivity) context;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated with UIUtil's context, not with the activity passed to the
            // constructor.
            convertView = View.inflate(UIUtil.getContext(), R.layout.adapter_video_player_comment, null);
        }
        CircleImageView ivUserIcon = (CircleImageView) ViewHolderUtil.get(convertView, R.id.civ_user_icon);
        TextView tvUserName = (TextView) ViewHolderUtil.get(convertView, R.id.tv_username);
        TextView tvTime = (TextView) ViewHolderUtil.get(convertView, R.id.tv_time);
        TextView tvDesc = (TextView) ViewHolderUtil.get(convertView, R.id.tv_desc);
        LinearLayout llReplay = (LinearLayout) ViewHolderUtil.get(convertView, R.id.ll_replay);
        TextView tvReplayUser = (TextView) ViewHolderUtil.get(convertView, R.id.tv_replay_user);
        LinearLayout llPraise = (LinearLayout) ViewHolderUtil.get(convertView, R.id.ll_praise);
        ImageView ivPraise = (ImageView) ViewHolderUtil.get(convertView, R.id.iv_praise);
        TextView tvPraise = (TextView) ViewHolderUtil.get(convertView, R.id.tv_praise_count);
        LinearLayout llComment = (LinearLayout) ViewHolderUtil.get(convertView, R.id.ll_comment);

        final MengQuanCommentInfo.MengQuanCommentData data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.face, ivUserIcon);
        // Uses username when nickname is empty, and nickname otherwise.
        String name = "";
        if (TextUtils.isEmpty(data.nickname)) {
            name = data.username;
        } else {
            name = data.nickname;
        }
        tvUserName.setText(name);

        tvDesc.setText(data.comment);
        // Shows the date only, with create_time scaled by 1000 through the appended zeros. There
        // is no empty check here, so an empty or non-numeric create_time makes parseLong throw
        // NumberFormatException.
        tvTime.setText(GlobalUtil.formatDateTime(Long.parseLong(data.create_time + "000"), "yyyy-MM-dd"));
        tvPraise.setText(String.valueOf(data.praise_count));

        // An already-praised comment gets no click listener. Any listener left on a recycled row
        // from an earlier unpraised comment is cleared.
        if (data.is_praise == 1) {
            ivPraise.setImageResource(R.mipmap.quan_have_praise);
            llPraise.setOnClickListener(null);
        } else {
            ivPraise.setImageResource(R.mipmap.quan_praise);
            llPraise.setOnClickListener(new PreventDoubleClickListener() {
                @Override
                public void onMyOnClick(View v) {
                    super.onMyOnClick(v);
                    // The row views are passed along so the response callback can update this row
                    // directly.
                    doPraise(data, ivPraise, tvPraise, llPraise);
                }
            });
        }

        // Reply rows show the target as "@name:", preferring replyNickname, e.g. nickname "abc"
        // gives "@abc:". Other rows hide the line, because a recycled row may have shown it.
        if (data.isReply) {
            llReplay.setVisibility(View.VISIBLE);
            tvReplayUser.setText("@"+(TextUtils.isEmpty(data.replyNickname)?
                    data.replyUsername : data.replyNickname) +":");
        } else {
            llReplay.setVisibility(View.GONE);
        }

        // Every row, praised or not, can start a reply to its comment.
        llComment.setOnClickListener(new PreventDoubleClickListener() {
            @Override
            public void onMyOnClick(View v) {
                super.onMyOnClick(v);
                doComment(data);
            }
        });

        return convertView;
    }

    /**点赞
     * @param data
     */
    private void doPraise(final MengQuanCommentInfo.MengQuanCommentData data,
                          final ImageView ivPraise, final TextView tvPraise, final LinearLayout llPraise) {
        // Sends data.id only when commentId is empty; otherwise id stays "" and commentId is sent.
        // For example, commentId "7" sends id "" and commentId "7".
        HttpSignUtils<MengQuanPraiseResultInfo> httpSignUtils = new HttpSignUtils<>(MengQuanPraiseResultInfo.class);
        String id = "";
        if (TextUtils.isEmpty(data.commentId)) {
            id = data.id;
        }
        QuanPraiseParamInfo paramInfo = new QuanPraiseParamInfo("/Quan/crPraise", id, data.commentId);
        httpSignUtils.doObjectPost("/Quan/crPraise", paramInfo, new HttpSignUtils.OnSignListener<MengQuanPraiseResultInfo>() {
            @Override
            public void onSuccess(MengQuanPraiseResultInfo resultInfo) {
                // The listener is removed on any successful response, even one that carries
                // exMessage. The icon, count and data change only when exMessage is empty. The
                // count shown is the server's data value, while praise_count is raised by one
                // locally for later rebinds.
                llPraise.setOnClickListener(null);
                if (TextUtils.isEmpty(resultInfo.exMessage)) {
                    ivPraise.setImageResource(R.mipmap.quan_have_praise);
                    tvPraise.setText(resultInfo.data);
                    data.is_praise = 1;
                    data.praise_count = data.praise_count+1;
                }
            }

            // Errors leave the row unchanged and its listener in place, so the praise can be
            // tapped again.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**评论
     * @param data
     */
    private void doComment(MengQuanCommentInfo.MengQuanCommentData data) {
        // Both branches do the same work on different activities: they focus mEtComment, ask the
        // input method to show the keyboard, and set a reply hint with the commenter's name. They
        // then store the comment in mQuanCommentData.
        if (isFromVideo) {
            mContext.mEtComment.setFocusable(true);
            mContext.mEtComment.setFocusableInTouchMode(true);
            mContext.mEtComment.requestFocus();

            InputMethodManager inputManager =
                    (InputMethodManager) mContext.mEtComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mContext.mEtComment, 0);

            String name = "";
            if (TextUtils.isEmpty(data.nickname)) {
                name = data.username;
            } else {
                name = data.nickname;
            }
            mContext.mEtComment.setHint(" 回复" + name);
            mContext.mQuanCommentData = data;
        } else {
            mAudioContext.mEtComment.setFocusable(true);
            mAudioContext.mEtComment.setFocusableInTouchMode(true);
            mAudioContext.mEtComment.requestFocus();

            InputMethodManager inputManager =
                    (InputMethodManager) mAudioContext.mEtComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mAudioContext.mEtComment, 0);

            String name = TextUtils.isEmpty(data.nickname) ? data.username : data.nickname;
            mAudioContext.mEtComment.setHint(" 回复" + name);
            mAudioContext.mQuanCommentData = data;
        }
    }
}
