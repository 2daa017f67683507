/*
 * Pairs entered article text with a single image path.
 */
package com.elrator.animehead.domain.main.publish;

public class SavedArticleInfo {
    /**
     * inputStr:String类型，输入的文章内容
     * imagePath：String类型，图片路径
     */
    public String inputStr;
    public String imagePath;
}
