/*
 * Scrollable editor whose single vertical LinearLayout holds text blocks and image blocks in
 * order. It starts with one empty EditText, and a focus listener on every text block keeps
 * mLastFocusEdit pointing at the last focused one. insertImage splits that block at the cursor and
 * places an image block and a new text block after it, while addEditText, addImageView and
 * createEmptyEdit append at the end. buildEditData walks the children in order and returns one
 * EditData per block, telling text from images by view type.
 */
package com.elrator.animehead.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elrator.animehead.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器: allLayout里依次是文字块(EditText)和图片块(edit_imageview布局, 内有DataImageView)
 */
public class RichTextEditor extends ScrollView {

    /**
     * Every child must be either an EditText or an inflated edit_imageview layout, because
     * buildEditData depends on that.
     */
    public LinearLayout allLayout;
    /**
     * 最后获得焦点的文字块, 插入图片时从它的光标处分开
     */
    private EditText mLastFocusEdit;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView takes only one direct child, so all blocks go into allLayout rather than
        // into the editor itself.
        addView(allLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 初始有一个空的文字块
        EditText firstEdit = createEditText("请输入内容");
        allLayout.addView(firstEdit);
        // Set here so that insertImage has a target even before the user focuses anything.
        mLastFocusEdit = firstEdit;
    }

    private EditText createEditText(String hint) {
        EditText editText = new EditText(getContext());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        editText.setTextColor(0xff333333);
        editText.setHint(hint);
        // Only gaining focus updates mLastFocusEdit; losing focus leaves it alone, so it keeps the
        // last block used.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mLastFocusEdit = (EditText) v;
                }
            }
        });
        return editText;
    }

    /**
     * 在末尾加一个文字块; 末尾是空文字块时直接填进去
     */
    public void addEditText(String text) {
        View last = allLayout.getChildAt(allLayout.getChildCount() - 1);
        // Example: right after construction, addEditText("hi") fills the starting empty block
        // instead of adding a second one.
        if (last instanceof EditText && ((EditText) last).getText().length() == 0) {
            ((EditText) last).setText(text);
        } else {
            addEditTextAtIndex(allLayout.getChildCount(), text);
        }
    }

    private EditText addEditTextAtIndex(int index, String text) {
        EditText editText = createEditText("");
        editText.setText(text);
        allLayout.addView(editText, index);
        return editText;
    }

    /**
     * 在末尾加一个图片块
     */
    public void addImageView(Bitmap bitmap, String imagePath) {
        addImageViewAtIndex(allLayout.getChildCount(), bitmap, imagePath);
    }

    private void addImageViewAtIndex(int index, Bitmap bitmap, String imagePath) {
        View imageLayout = inflate(getContext(), R.layout.edit_imageview, null);
        DataImageView imageView = (DataImageView) imageLayout.findViewById(R.id.edit_imageView);
        imageView.setImageBitmap(bitmap);
        imageView.setAbsolutePath(imagePath);
        allLayout.addView(imageLayout, index);
    }

    /**
     * 在末尾加一个空文字块, 以便接着输入
     */
    public void createEmptyEdit() {
        mLastFocusEdit = addEditTextAtIndex(allLayout.getChildCount(), "");
    }

    /**
     * 在当前文字块的光标处插入图片: 光标前的文字留在原块, 图片之后是装着光标后文字的新文字块
     */
    public void insertImage(String imagePath) {
        // The image is scaled to the editor's current width; before layout that width is 0, and
        // the bitmap is then kept at its decoded size.
        Bitmap bitmap = getScaledBitmap(imagePath, getWidth());
        String text = mLastFocusEdit.getText().toString();
        // getSelectionStart can be -1 when there is no selection, so it is clamped to 0 and all
        // the text moves below the image.
        int cursor = Math.max(0, mLastFocusEdit.getSelectionStart());
        int index = allLayout.indexOfChild(mLastFocusEdit);
        // Example: "abcdef" with the cursor at 3 keeps "abc" here, then the image, then a new
        // block holding "def"; both halves are trimmed.
        mLastFocusEdit.setText(text.substring(0, cursor).trim());
        addImageViewAtIndex(index + 1, bitmap, imagePath);
        EditText after = addEditTextAtIndex(index + 2, text.substring(cursor).trim());
        // Focus moves to the new block so that typing continues below the image.
        after.requestFocus();
        mLastFocusEdit = after;
    }

    /**
     * 按块的顺序取出内容: 文字块给inputStr, 图片块给imagePath, index是块在allLayout中的位置
     */
    public List<EditData> buildEditData() {
        List<EditData> dataList = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View itemView = allLayout.getChildAt(i);
            EditData itemData = new EditData();
            if (itemView instanceof EditText) {
                itemData.inputStr = ((EditText) itemView).getText().toString();
            } else {
                // Any child that is not an EditText is taken to be an image layout, and its
                // DataImageView supplies the path.
                DataImageView imageView = (DataImageView) itemView.findViewById(R.id.edit_imageView);
                itemData.imagePath = imageView.getAbsolutePath();
            }
            // index counts every block, so text and image entries share one sequence.
            itemData.index = i;
            dataList.add(itemData);
        }
        return dataList;
    }

    /**
     * 读取图片并缩放到给定宽度(宽度<=0时不缩放), 读不到时返回null
     */
    public static Bitmap getScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read here; no pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        // 先按2的倍数采样, 避免大图占用太多内存
        int sampleSize = 1;
        // Example: a 4000 px wide image with width 1000 grows the sample to 2, then 4, and stops
        // because 4000/8 = 500 is below 1000, so it decodes at 1000 px; sampling never takes it
        // below width.
        while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode, a width of 0 or less, or a zero-width bitmap returns the decode result
        // unscaled.
        if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // Height keeps the aspect ratio: 1000x750 scaled to width 500 gives 375, and max(1, ...)
        // keeps a very wide image from getting a height of 0.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * One block of content: inputStr is set for text blocks and imagePath for image blocks, with
     * the other left null.
     */
    public static class EditData {
        public String inputStr;
        public String imagePath;
        public int index;
    }
}
