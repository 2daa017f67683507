/*
 * Full-screen dialog for the article editor, holding a title field, a rich text editor, publish,
 * save, cancel, insert-image and bind controls, and a progress bar. Many fields are public so the
 * owning code can reach the views and keep publish and upload state here. That state includes maps
 * and sets of picture entries grouped by upload outcome. Every click goes to one listener supplied
 * from outside, which must tell the views apart itself. The back key does nothing, so only code
 * can close the dialog.
 */
package com.elrator.animehead.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrator.animehead.R;
import com.elrator.animehead.editor.RichTextEditor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 编辑文章面板dialog
 */
public class PanelDialog extends Dialog {
    private PreventDoubleClickListener mListener;
    private TextView mTvCancel;
    private ImageView mIvPhoto;
    public RichTextEditor mRichTextEditor;
    public RelativeLayout mRlTitleBar;
    public TextView mTvPublish;
    public EditText mEtTitle;
    public boolean isEnterPublishBtn = false;
    public String mArticleTitle;
    public boolean isPublishSuccess = false;
    /**
     * The dialog itself never reads or writes these collections, counters or flags; they are
     * shared state for the code that holds the dialog.
     */
    public Map<String, String> mUploadSuccessPicMap = new HashMap<>();
    public Map<String, String> mPicAddressMap = new HashMap<>();
    public Set<String> mErrorUploadPicSet = new HashSet<>();
    public Set<String> mWaitingUploadPicSet = new HashSet<>();
    public int mArticleMemberSize = 0;
    private TextView mTvSave;
    private Activity mActivity;
    private LinearLayout mLlInsertImg;
    public Button mBtnBind;
    public ProgressBar mProgressBar;

    public PanelDialog(Activity activity) {
        super(activity, R.style.Dialog_Fullscreen);
        mActivity = activity;
    }

    /**
     * Call this only after onCreate has run, for example after show, because initEvent uses the
     * views looked up there. A null listener is ignored, and any listener set earlier stays in
     * place.
     */
    public void setDialogOnClickListener(PreventDoubleClickListener listener) {
        if (listener != null) {
            mListener = listener;
            initEvent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onBackPressed() {
        // 禁用回退键
    }

    private void initEvent() {
        mTvCancel.setOnClickListener(mListener);
        mRichTextEditor.setOnClickListener(mListener);
        mTvPublish.setOnClickListener(mListener);
        mTvSave.setOnClickListener(mListener);
        mLlInsertImg.setOnClickListener(mListener);
        mBtnBind.setOnClickListener(mListener);
    }

    private void initView() {
        setContentView(R.layout.dialog_editor_panel);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mRichTextEditor = (RichTextEditor) findViewById(R.id.richEditor);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mLlInsertImg = (LinearLayout) findViewById(R.id.ll_insert_img);
        mBtnBind = (Button) findViewById(R.id.btn_bind);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    }


}
