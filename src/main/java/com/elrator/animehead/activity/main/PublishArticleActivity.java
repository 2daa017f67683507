/*
 * Runs an article editor screen with a title field and a rich text editor made of text and image
 * blocks, plus an optional row of related plays shown as tags with a count out of 3. Images picked
 * from the gallery go through a PhotoUtil step, are inserted into the editor and uploaded through
 * MengQuanPresenter. Upload results arrive as EventBus events and fill the maps that link each
 * local image path to its server path. Publishing turns the blocks into paragraph HTML that uses
 * those server paths and posts it to "/Quan/publish". Drafts are kept per user through SPUtils,
 * together with the title and the picture maps, and the user is offered the draft again when the
 * screen next opens.
 */
package com.elrator.animehead.activity.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.elrator.animehead.R;
import com.elrator.animehead.activity.family.RelatePlayListActivity;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.family.PlaySelectInfo;
import com.elrator.animehead.domain.http.home.PublishArticleParamInfo;
import com.elrator.animehead.domain.main.publish.PublishArticleSuccessInfo;
import com.elrator.animehead.domain.main.publish.SavedArticleInfo;
import com.elrator.animehead.domain.main.publish.UploadPicSuccessInfo;
import com.elrator.animehead.editor.DataImageView;
import com.elrator.animehead.editor.RichTextEditor;
import com.elrator.animehead.http.HttpSignUtils;
import com.elrator.animehead.pesenter.mengquan.MengQuanPresenter;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.PhotoUtil;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.StringUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;
import com.elrator.animehead.view.CustomDialog;
import com.elrator.animehead.view.PreventDoubleClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.common.util.FileUtil;

public class PublishArticleActivity extends SimpleBaseActivity {
    /**
     * Request and result codes for this screen: the zoom code is handed to PhotoUtil, so its
     * result returns to onActivityResult with CODE_ZOOM.
     */
    private static final int REQUEST_CODE_PICK_COVER_IMAGE = 1024;
    private static final int REQUEST_CODE_PICK_IMAGE = 1023;
    private static final int CODE_ZOOM = 1025;
    public RelativeLayout mRlTitleBar;
    private TextView mTvCancel;
    private ImageView mIvPhoto;
    public TextView mTvPublish;
    public EditText mEtTitle;
    private LinearLayout mLlInsertImg;
    private LinearLayout mLlInsertLabel;
    public ProgressBar mProgressBar;
    public RichTextEditor mRichTextEditor;
    public boolean isEnterPublishBtn = false;
    /**
     * Checked by doCancel together with mArticleMemberSize to decide whether leaving needs a save
     * prompt.
     */
    public boolean isPublishSuccess = false;
    //key:本地图片路径　value:服务器图片路径
    public Map<String, String> mUploadSuccessPicMap = new HashMap<>();
    /**
     * Holds every image inserted during this session, keyed by local path. The value is "" until
     * an upload returns a server path. handlePublish reads the server path from here, and an image
     * whose value is still empty is left out of the published HTML.
     */
    public Map<String, String> mPicAddressMap = new HashMap<>();
    /**
     * Holds the local paths whose upload event came back without a server path. While this set is
     * non-empty, handlePublish does not publish and instead shows re-upload buttons.
     */
    public Set<String> mErrorUploadPicSet = new HashSet<>();
    /**
     * Holds the local paths of images inserted and sent for upload. Its size is compared against
     * mUploadSuccessPicMap before publishing.
     */
    public Set<String> mWaitingUploadPicSet = new HashSet<>();
    public String mArticleTitle;
    /**
     * Holds the editor block count taken at the last saveArticleInfo call. doCancel compares it
     * with the current count to judge whether the content changed since saving.
     */
    public int mArticleMemberSize = 0;
    private PreventDoubleClickListener mListener;
    private Gson mGson = new Gson();
    private TextView mTvSave;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, but only the write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    /**
     * Holds the local file path for the image currently being picked. It is set when the
     * insert-image button is pressed and read again when the CODE_ZOOM result arrives.
     */
    private String path;
    /**
     * Compared against the resultCode, not the requestCode, when the play picker returns.
     */
    private static final int SELECT_PLAY = 2000;
    private TagFlowLayout mTvlSelected;
    private TagAdapter<PlaySelectInfo.DataBean> mSelectedTagAdapter;
    /**
     * Scratch list that is rebuilt from mSelectedPlayList on each publish, giving the ids sent as
     * the "play" parameter.
     */
    private List<String> mPlayIdList = new ArrayList<>();
    private ArrayList<PlaySelectInfo.DataBean> mSelectedPlayList = new ArrayList<>();
    private TextView mTvSelected;
    /**
     * Holds the selected plays keyed by id. It removes duplicate ids when the picker returns and
     * is kept in step when a tag is removed.
     */
    private Map<String,PlaySelectInfo.DataBean> mSelectedPlayMap = new HashMap<>();
    /**
     * One listener serves all of the screen's buttons. The dispatch happens in onMyOnClick, after
     * the super call.
     */
    private PreventDoubleClickListener mDialogClickListener = new PreventDoubleClickListener() {

        @Override
        public void onMyOnClick(View v) {
            super.onMyOnClick(v);

            switch (v.getId()) {
                case R.id.tv_cancel:
                    doCancel();
                    break;
                case R.id.tv_save:
                    saveArticleInfo();
                    break;

                case R.id.tv_publish:
                    //发布文章
                    new CustomDialog.Builder(mActivity)
                            .setCancelable(true)
                            .setTitle("发布文章")
                            .setMessage("是否发布文章?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    doPublish();
                                    dialog.dismiss();
                                }
                            })
                            .show();

                    break;
                case R.id.ll_insert_img:
                    //插入图片
                    final File file = new File(FileUtil.getCacheDir("mengjiong_article"), System.currentTimeMillis() + ".jpg");
                    path = file.getAbsolutePath();//获取到当前的绝对路径
                    openPhotoAlbum(REQUEST_CODE_PICK_IMAGE);
                    break;
                case R.id.ll_insert_label:
                    //插入标签
                    Intent intent = new Intent(mActivity, RelatePlayListActivity.class);
                    // The current selection is passed to the picker so it can show what is already
                    // chosen. Its answer comes back with resultCode SELECT_PLAY.
                    intent.putParcelableArrayListExtra("SELECTED_PLAY", mSelectedPlayList);
                    startActivityForResult(intent, 1);
                    break;

            }
        }
    };

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.dialog_editor_panel;
    }

    /**
     * Setup order matters: EventBus is registered first so upload and login events are not missed.
     * Views must be found before the draft dialog and the tag adapter use them.
     */
    @Override
    protected void initData() {
        hideTitleBar();
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView2();
        verifyStoragePermissions(mActivity);
        showSavedInfo();
        initSelectedPlayAdapter();
    }



    @Override
    protected void onDestroy() {
        // Unregisters from EventBus so that events arriving after the screen is destroyed are not
        // delivered to it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initEvent() {
        mTvCancel.setOnClickListener(mDialogClickListener);
        mRichTextEditor.setOnClickListener(mDialogClickListener);
        mTvPublish.setOnClickListener(mDialogClickListener);
        mTvSave.setOnClickListener(mDialogClickListener);
        mLlInsertImg.setOnClickListener(mDialogClickListener);
        mLlInsertLabel.setOnClickListener(mDialogClickListener);

    }

    /**
     * Binds the tag layout directly to mSelectedPlayList. The list must therefore be changed in
     * place, followed by notifyDataChanged, and never replaced.
     */
    private void initSelectedPlayAdapter() {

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

                // Tapping a tag removes that play. Every entry with the same id is unselected and
                // dropped, so the picker no longer shows it as chosen.
                final PlaySelectInfo.DataBean dataBean = mSelectedPlayList.get(position);
                for (int i = 0; i < mSelectedPlayList.size(); i++) {
                    if (mSelectedPlayList.get(i).id.equals(dataBean.id)) {
                        mSelectedPlayList.get(i).isSelected = false;
                        mSelectedPlayList.remove(mSelectedPlayList.get(i));
                    }
                }

                // The map, the tag view and the counter are updated together. For example, with 3
                // plays selected, one tap leaves "(2/3)".
                mSelectedPlayMap.remove(dataBean.id);
                mSelectedTagAdapter.notifyDataChanged();
                mTvSelected.setText("(" + mSelectedPlayList.size() + "/3)");
                return true;

            }
        });


    }

    /**
     * 检查权限
     *
     * @param activity activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Asks for both storage permissions only when write access is not yet granted. Otherwise
        // nothing happens.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }


    /**
     * Offers to restore a draft when opening. SAVED_ARTICLE holds a JSON object that maps each
     * user id to that user's JSON array of blocks, so only the current user's entry counts.
     */
    private void showSavedInfo() {
        if (SPUtils.contains(mActivity, "SAVED_ARTICLE")) {
            Map<String, Object> map = GsonUtils.parseJsonToMaps((String) SPUtils.get(mActivity, "SAVED_ARTICLE", ""));
            if (map == null) {
                return;
            }
            // deleteSavedArticleInfo writes "" rather than removing the key, so both the map and
            // the entry may be missing or empty here. Either case means there is no draft.
            final String savedArticleInfo = (String) map.get(SPUtils.get(mActivity, "user_id", ""));
            if (TextUtils.isEmpty(savedArticleInfo)) {
                return;
            }

            // Declining deletes the stored draft. Accepting rebuilds the editor from it.
            new CustomDialog.Builder(mActivity)
                    .setCancelable(true)
                    .setTitle("是否恢复草稿")
                    .setMessage("之前有未完成的文章，是否恢复草稿?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSavedArticleInfo();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            insertSavedInfo(savedArticleInfo);
                        }
                    })
                    .show();

        }
    }

    /**
     * Rebuilds the editor from a draft JSON array. It then restores the title and the picture maps
     * so that publishing can still find the server paths of images uploaded before the draft was
     * saved.
     */
    public void insertSavedInfo(String savedArticleInfo) {
        if (!TextUtils.isEmpty(savedArticleInfo)) {
            ArrayList<SavedArticleInfo> editDatas =
                    GsonUtils.fromJsonList(savedArticleInfo, SavedArticleInfo.class);
            // The blocks are restored in their saved order. A block with text is taken as text
            // even if it also has an image path. Images are scaled to the width of the title
            // field.
            for (int i = 0; i < editDatas.size(); i++) {
                SavedArticleInfo itemData = editDatas.get(i);
                if (!TextUtils.isEmpty(itemData.inputStr)) {
                    Logger.e("commit textStr ---> " + itemData.inputStr);
                    mRichTextEditor.addEditText(itemData.inputStr);
                } else if (!TextUtils.isEmpty(itemData.imagePath)) {
                    Logger.e("commit imgStr ---> " + itemData.imagePath);
                    mRichTextEditor.addImageView(RichTextEditor.getScaledBitmap(itemData.imagePath, mEtTitle.getWidth()), itemData.imagePath);
                }
            }
            // Adds an empty text block after the restored blocks.
            mRichTextEditor.createEmptyEdit();
            String title = (String) SPUtils.get(mActivity, "SAVED_ARTICLE_TITLE", "");
            if (!TextUtils.isEmpty(title)) {
                mEtTitle.setText(title);
            }

            // Each picture map is replaced only when its stored JSON is non-empty. Otherwise the
            // current, empty in-memory value is kept.
            String allPics = (String) SPUtils.get(PublishArticleActivity.this, "SAVED_ARTICLE_ALL_PICS", "");
            String allSuccessPics = (String) SPUtils.get(PublishArticleActivity.this, "SAVED_ARTICLE_UPLOAD_SUCCESS_PICS", "");
            String allErrorPics = (String) SPUtils.get(PublishArticleActivity.this, "SAVED_ARTICLE_UPLOAD_ERROR_PICS", "");
            if (!TextUtils.isEmpty(allPics)) {
                mPicAddressMap = GsonUtils.parseJsonToMaps(allPics);
            }

            if (!TextUtils.isEmpty(allSuccessPics)) {
                mUploadSuccessPicMap = GsonUtils.parseJsonToMaps(allSuccessPics);
            }

            if (!TextUtils.isEmpty(allErrorPics)) {
                mErrorUploadPicSet = GsonUtils.parseJsonToSet(allErrorPics, String.class);
            }
        }
    }

    /**
     * 发布文章
     */
    private void doPublish() {
        // A title is required. If the user is not logged in, the login screen opens with
        // FROM_PUBLISH, and onCommonEvent resumes publishing after a PUBLISH_LOGIN_SUCCESS
        // message.
        mArticleTitle = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(mArticleTitle)) {
            ToastUtil.showToast(mActivity, "文章标题不能为空!");
            return;
        }
        if (SPUtils.contains(mActivity, "user_id")) {
            handlePublish();
        } else {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("FROM_PUBLISH", "FROM_PUBLISH");
            startActivity(intent);
        }


    }

    /**
     * Stops early when no phone number is stored. When any image failed to upload, it shows
     * re-upload buttons and does not publish. Otherwise it builds the HTML and calls
     * requestPublish.
     */
    private void handlePublish() {
        if (TextUtils.isEmpty((String) SPUtils.get(mActivity, "PHONE", ""))) {
            ToastUtil.showToast(mActivity, "请先到个人中心绑定手机号!");
        } else {
            isEnterPublishBtn = true;
            // For each failed local path, it finds the editor block with the same image path. It
            // then shows that block's re-upload button, which uploads the image again.
            if (mErrorUploadPicSet.size() > 0) {
                ToastUtil.showToast(PublishArticleActivity.this, "有图片没有上传成功，请在图片上点击重新上传");
                List<RichTextEditor.EditData> editDatas = mRichTextEditor.buildEditData();

                Iterator<String> iterator = mErrorUploadPicSet.iterator();
                while (iterator.hasNext()) {
                    //errorPath是本地地址
                    final String errorPath = iterator.next();
                    for (RichTextEditor.EditData itemData : editDatas) {
                        if (!TextUtils.isEmpty(itemData.imagePath)) {
                            if (errorPath.equals(itemData.imagePath)) {
                                int index = itemData.index;
                                // The block's index is used as a child position in the editor
                                // layout, so this relies on buildEditData indexes matching the
                                // child order.
                                View view = mRichTextEditor.allLayout.getChildAt(index);
                                final TextView tvReUpload = (TextView) view.findViewById(R.id.tv_re_upload);
                                final DataImageView item = (DataImageView) view.findViewById(R.id.edit_imageView);
                                final String localPath = item.getAbsolutePath();

                                tvReUpload.setVisibility(View.VISIBLE);
                                tvReUpload.setOnClickListener(new PreventDoubleClickListener() {
                                    @Override
                                    public void onMyOnClick(View v) {
                                        super.onMyOnClick(v);
                                        // The path is read from the image view when the button is
                                        // set up, not when it is tapped.
                                        if (!TextUtils.isEmpty(localPath)) {
                                            uploadPhotoAsFile(localPath);
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                // Builds the body from the blocks in order. Text becomes one <p> per line, and an
                // image becomes <p><img src="serverPath"/></p>.
                StringBuffer articleContentBuffer = new StringBuffer();
                String desc = "";
                List<RichTextEditor.EditData> editDatas = mRichTextEditor.buildEditData();
                for (RichTextEditor.EditData itemData : editDatas) {
                    if (!TextUtils.isEmpty(itemData.inputStr)) {
                        Logger.e("commit str ---> " + itemData.inputStr);
                        // desc ends up as the text of the last non-empty text block, not the
                        // first.
                        desc = itemData.inputStr;
                        // For example, "a\nb" gives "<p>a</p><p>b</p>". Java's split drops
                        // trailing empty strings, so text made only of newlines gives an empty
                        // array. That case is sent to the else branch as a single <p>.
                        String[] split = itemData.inputStr.split("\n");
                        if (split.length > 0) {
                            for (int i = 0; i < split.length; i++) {
                                articleContentBuffer.append("<p>").append(split[i]).append("</p>");
                            }
                        } else {
                            articleContentBuffer.append("<p>").append(itemData.inputStr).append("</p>");

                        }
                    } else if (!TextUtils.isEmpty(itemData.imagePath)) {
                        Logger.e("commit str ---> " + itemData.imagePath);
                        //拼接所有提交数据到服务器的字符串(其中包含服务器返回的图片地址)
                        String serverImgPath = mPicAddressMap.get(itemData.imagePath);
                        if (!TextUtils.isEmpty(serverImgPath)) {
                            articleContentBuffer.append("<p>").append("<img src=\"").append(serverImgPath).append("\"/>").append("</p>");
                        }
                    }
                }
                Logger.e("发布的内容:  " + articleContentBuffer.toString());

                // Publishes only when the success count has reached the waiting count. For
                // example, with 3 images waiting and 2 succeeded, it only logs and nothing is
                // sent.
                if (mWaitingUploadPicSet.size() <= mUploadSuccessPicMap.size()) {
                    requestPublish(desc,articleContentBuffer.toString());
                } else {
                    Logger.e("数量不统一......");
                }


            }
        }
    }

    /**
     * Sends the signed post with the user id, the trimmed title, the description and the HTML
     * body. The related play ids are added only when at least one play is selected.
     */
    private void requestPublish(String desc,String articleContent) {
        HttpSignUtils<PublishArticleSuccessInfo> httpSignUtils = new HttpSignUtils<>(PublishArticleSuccessInfo.class);
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        PublishArticleParamInfo paramInfo =
                new PublishArticleParamInfo("/Quan/publish",
                        userId,
                       mEtTitle.getText().toString().trim()
                        , desc
                        , "#"
                        , articleContent);
        if (mSelectedPlayList.size() > 0) {
            mPlayIdList.clear();
            for (PlaySelectInfo.DataBean dataBean : mSelectedPlayList) {
                mPlayIdList.add(dataBean.id);
            }
            // The ids are joined with ',' by StringUtils.listToString. For example, ids 5 and 9
            // give the play value built from ["5", "9"].
            String playIds = StringUtils.listToString(mPlayIdList, ',');
            Logger.e(playIds);
            paramInfo.play = playIds;
        }
        // On success, the toast shows only when the returned data has a non-empty id, but the
        // draft is deleted and the screen closes either way. On error, only a toast is shown and
        // the editor stays open.
        httpSignUtils.doObjectPost("/Quan/publish",paramInfo, new HttpSignUtils.OnSignListener<PublishArticleSuccessInfo>() {
            @Override
            public void onSuccess(PublishArticleSuccessInfo resultInfo) {
                if(!TextUtils.isEmpty(resultInfo.data.id)){
                    ToastUtil.showToast(mActivity,"文章发布成功");
                }
                deleteSavedArticleInfo();
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.e(ex.getMessage());
                ToastUtil.showToast(mActivity, "文章发布失败，请稍后重试");
            }
        });

    }

    /**
     * 打开相册
     *
     * @param requestCodePickImage int
     */
    private void openPhotoAlbum(int requestCodePickImage) {
        // Opens the gallery for one image. The chosen result returns to onActivityResult under the
        // given request code.
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCodePickImage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The play picker's answer is recognised by resultCode alone. Entries are deduplicated by
        // id through the map. Because HashMap iteration has no fixed order, the tag order can
        // differ from the order the picker returned.
        if(resultCode == SELECT_PLAY){
            ArrayList<PlaySelectInfo.DataBean> temp
                    = data.getParcelableArrayListExtra("SELECTED_PLAY");
            mSelectedPlayList.clear();
            mSelectedPlayMap.clear();
            for (PlaySelectInfo.DataBean bean : temp) {
                mSelectedPlayMap.put(bean.id,bean);
            }
            for (Map.Entry<String, PlaySelectInfo.DataBean> entry : mSelectedPlayMap.entrySet()) {
                mSelectedPlayList.add(entry.getValue());
            }

            mSelectedTagAdapter.notifyDataChanged();
            mTvSelected.setText("("+mSelectedPlayList.size()+"/3"+")");
        }
        if (resultCode == RESULT_OK) {//只有resultCode为-1（即RESULT_OK）的时候才继续处理数据
            if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // Hands the picked data and the prepared path to PhotoUtil with CODE_ZOOM. The
                // image is inserted only when that later result arrives.
                PhotoUtil.onPhotoFromPick(this, CODE_ZOOM, path, data, -1, -1, 1);
            }

            // Inserts the image and records it in the waiting set and in the address map with an
            // empty server path. It then starts the upload. This order keeps every uploaded path
            // present in mPicAddressMap before its event can fill it in.
            if (requestCode == CODE_ZOOM) {
                if (!TextUtils.isEmpty(path)) {
                    insertBitmap(path);
                    mWaitingUploadPicSet.add(path);
                    mPicAddressMap.put(path, "");
                    uploadPhotoAsFile(path);

                }

            }
        }
    }

    /**
     * Makes a file with PhotoUtil.onPhotoZoom and uploads it. The original local path goes along,
     * and onUploadPicSuccessEvent matches results by the same local path.
     */
    private void uploadPhotoAsFile(String imagePath) {
        File photoFile = PhotoUtil.onPhotoZoom(imagePath, 1000, 1000, 90);
        MengQuanPresenter.uploadPic(photoFile, imagePath);
    }

    private void insertBitmap(String imagePath) {
        mRichTextEditor.insertImage(imagePath);
    }

    /**
     * Decides whether leaving needs a save prompt. If the block count still equals the count at
     * the last save, it compares the last block with the last block of the stored draft.
     */
    public void doCancel() {
        List<RichTextEditor.EditData> editDatas = mRichTextEditor.buildEditData();
        if (isPublishSuccess || mArticleMemberSize == editDatas.size()) {
            // Takes the last editor block. Its text is what gets compared with the stored draft.
            RichTextEditor.EditData editData = editDatas.get(editDatas.size() - 1);
            // This branch runs when the last block has no text, or when a draft key exists. With a
            // draft, an empty last block or differing text prompts to save, and matching text
            // closes the screen directly.
            if (TextUtils.isEmpty(editData.inputStr) || SPUtils.contains(mActivity, "SAVED_ARTICLE")) {
                if (SPUtils.contains(mActivity, "SAVED_ARTICLE")) {
                    Map<String, Object> map = GsonUtils.parseJsonToMaps((String) SPUtils.get(mActivity, "SAVED_ARTICLE", ""));
                    if (map == null) {
                        return;
                    }
                    // If the draft for the current user is missing or empty, the method returns
                    // and the screen stays open.
                    final String savedArticleInfoJson = (String) map.get(SPUtils.get(mActivity, "user_id", ""));
                    if (TextUtils.isEmpty(savedArticleInfoJson)) {
                        return;
                    }
                    ArrayList<SavedArticleInfo> savedArticleInfos = GsonUtils.fromJsonList(savedArticleInfoJson, SavedArticleInfo.class);

                    // Takes the last block of the stored draft for the comparison below.
                    SavedArticleInfo info = savedArticleInfos.get(savedArticleInfos.size() - 1);
                    // 草稿最后一块是图片时inputStr为null, 用TextUtils.equals比较
                    if (TextUtils.isEmpty(editData.inputStr) || !TextUtils.equals(info.inputStr, editData.inputStr)) {
                        showSaveArtilceDialog();
                    } else {
                        finish();
                    }

                }

            } else {
                finish();
            }


        } else if ((editDatas.size() <= 1) && TextUtils.isEmpty(mEtTitle.getText().toString().trim())) {
            finish();
        } else {
            showSaveArtilceDialog();
        }
    }

    /**
     * Either choice closes the screen. Declining also erases the stored draft, and accepting saves
     * it first.
     */
    private void showSaveArtilceDialog() {
        new CustomDialog.Builder(this)
                .setCancelable(true)
                .setTitle("是否保存草稿")
                .setMessage("该文章还未发布成功,是否保存草稿?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSavedArticleInfo();
                        finish();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        saveArticleInfo();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Blanks the draft, cover and title keys instead of removing them, so readers must treat "" as
     * no draft. The saved picture-map keys are not touched.
     */
    public void deleteSavedArticleInfo() {
        SPUtils.put(mActivity, "SAVED_ARTICLE", "");
        SPUtils.put(mActivity, "SAVED_ARTICLE_COVER", "");
        SPUtils.put(mActivity, "SAVED_ARTICLE_TITLE", "");
    }

    /**
     * Saves the current blocks as this user's entry in the shared SAVED_ARTICLE map, keeping other
     * users' entries. It also stores the title and the three picture collections as JSON.
     */
    public void saveArticleInfo() {
        List<RichTextEditor.EditData> editDatas = mRichTextEditor.buildEditData();
        // This count is what doCancel later compares against the live block count.
        mArticleMemberSize = editDatas.size();
        List<SavedArticleInfo> savedArticleInfos = new ArrayList<>();
        // Blocks that have neither text nor an image path are not saved. Text takes precedence
        // when both are present.
        for (int i = 0; i < editDatas.size(); i++) {
            RichTextEditor.EditData data = editDatas.get(i);
            SavedArticleInfo info = new SavedArticleInfo();
            if (!TextUtils.isEmpty(data.inputStr)) {
                info.inputStr = data.inputStr;
                savedArticleInfos.add(info);
            } else if (!TextUtils.isEmpty(data.imagePath)) {
                info.imagePath = data.imagePath;
                savedArticleInfos.add(info);
            }
        }

        String json = mGson.toJson(savedArticleInfos);
        Logger.json(json);
        Logger.e(json);

        Map<String, String> userSavedArticleInfoMap;
        // A missing key and the "" left by deleteSavedArticleInfo both start a fresh map.
        if (SPUtils.contains(mActivity, "SAVED_ARTICLE")) {
            String savedArticleJson = (String) SPUtils.get(mActivity, "SAVED_ARTICLE", "");
            if (!TextUtils.isEmpty(savedArticleJson)) {
                userSavedArticleInfoMap = GsonUtils.parseJsonToMaps((String) SPUtils.get(mActivity, "SAVED_ARTICLE", ""));
            } else {
                userSavedArticleInfoMap = new HashMap<>();
            }
        } else {
            userSavedArticleInfoMap = new HashMap<>();
        }

        // Keyed by the stored user id, so each user keeps at most one draft.
        userSavedArticleInfoMap.put((String) SPUtils.get(mActivity, "user_id", ""), json);
        String savedArticleJson = mGson.toJson(userSavedArticleInfoMap);
        SPUtils.put(mActivity, "SAVED_ARTICLE", savedArticleJson);

        String articleTitle = mEtTitle.getText().toString().trim();
        // An empty title is not written, so a title saved earlier stays in place.
        if (!TextUtils.isEmpty(articleTitle)) {
            SPUtils.put(mActivity, "SAVED_ARTICLE_TITLE", articleTitle);
        }

        // The picture maps are saved so that a restored draft can still publish with the server
        // paths of images already uploaded.
        String picAddressJson = mGson.toJson(mPicAddressMap);
        String uploadSuccessJson = mGson.toJson(mUploadSuccessPicMap);
        String picsErrorJson = mGson.toJson(mErrorUploadPicSet);

        if (!TextUtils.isEmpty(picAddressJson)) {
            SPUtils.put(this, "SAVED_ARTICLE_ALL_PICS", picAddressJson);
        }
        if (!TextUtils.isEmpty(uploadSuccessJson)) {
            SPUtils.put(this, "SAVED_ARTICLE_UPLOAD_SUCCESS_PICS", uploadSuccessJson);
        }

        if (!TextUtils.isEmpty(picsErrorJson)) {
            SPUtils.put(this, "SAVED_ARTICLE_UPLOAD_ERROR_PICS", picsErrorJson);
        }

        ToastUtil.showToast(mActivity, "保存成功");
    }

    /**
     * Looks up all views. Must run before initEvent, initSelectedPlayAdapter and showSavedInfo use
     * these fields.
     */
    private void initView2() {
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mRichTextEditor = (RichTextEditor) findViewById(R.id.richEditor);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        mTvPublish = (TextView) findViewById(R.id.tv_publish);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mLlInsertImg = (LinearLayout) findViewById(R.id.ll_insert_img);
        mLlInsertLabel = (LinearLayout) findViewById(R.id.ll_insert_label);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mTvlSelected = (TagFlowLayout) findViewById(R.id.tvl_selected);
        mTvSelected = (TextView) findViewById(R.id.tv_selected);
    }






    /**
     * Continues publishing once the login started by doPublish reports success.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onCommonEvent(CommonMsg msg) {
        if (msg.getMsg().equals("PUBLISH_LOGIN_SUCCESS")) {
            handlePublish();
        }
    }

    /**
     * Handles an upload result by local path. A non-empty server path is stored in both maps. If
     * the path was in the failed set, it is removed and that block's re-upload button is hidden.
     * An empty server path marks the image as failed.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUploadPicSuccessEvent(UploadPicSuccessInfo info) {
        if (!TextUtils.isEmpty(info.serverPath)) {
            mPicAddressMap.put(info.localPath, info.serverPath);
            mUploadSuccessPicMap.put(info.localPath, info.serverPath);

            if (mErrorUploadPicSet.size() > 0) {
                List<RichTextEditor.EditData> editDatas = mRichTextEditor.buildEditData();
                Iterator<String> iterator = mErrorUploadPicSet.iterator();
                while (iterator.hasNext()) {
                    //errorPath是本地地址
                    final String errorPath = iterator.next();
                    if (errorPath.equals(info.localPath)) {
                        // Removal goes through the iterator because the set is being iterated.
                        // Calling remove on the set directly here would throw
                        // ConcurrentModificationException.
                        iterator.remove();

                        for (RichTextEditor.EditData itemData : editDatas) {
                            if (!TextUtils.isEmpty(itemData.imagePath)) {
                                if (errorPath.equals(itemData.imagePath)) {
                                    int index = itemData.index;
                                    // As in handlePublish, the block index is used as the child
                                    // position in the editor layout.
                                    View view = mRichTextEditor.allLayout.getChildAt(index);
                                    final TextView tvReUpload = (TextView) view.findViewById(R.id.tv_re_upload);
                                    tvReUpload.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                }
            }

        } else {
            // Once the path is in this set, handlePublish refuses to publish until a later
            // successful event removes it.
            mErrorUploadPicSet.add(info.localPath);
        }
    }
    /**
     * Does the same as requestPublish's success callback: it shows a toast when an id is present,
     * deletes the draft and closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPublicArticleSuccessEvent(PublishArticleSuccessInfo info){
        if(!TextUtils.isEmpty(info.data.id)){
            ToastUtil.showToast(this,"文章发布成功");
        }
        deleteSavedArticleInfo();
        finish();
    }

    /**
     * Back is routed through doCancel so that unsaved content prompts to save. The back key skips
     * super.onKeyDown, so only doCancel's own finish calls close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doCancel();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
