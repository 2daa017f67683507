/*
 * Builds and configures scrolling comment overlays (danmaku) with the DanmakuFlameMaster library.
 * Comment texts become JSON entries whose c field holds time, colour, mode, size and text, with
 * the time and colour picked at random from the two static tables. createParser reads such a
 * stream into a parser, and initDanmaku builds the display context with line and overlap limits.
 * addDanmaku creates a single extra entry timed after a given moment, while BackgroundCacheStuffer
 * and createSpannable are styling helpers for a filled background or an inline image.
 */
package com.elrator.animehead.pesenter.mengquan;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.google.gson.Gson;
import com.elrator.animehead.domain.mengquan.DanmukuInfo;
import com.elrator.animehead.domain.mengquan.MengQuanCommentInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AcFunDanmakuParser;

/**
 * 弹幕Presenter
 */

public class DanmukuPresenter {

    /**
     * Colours are decimal strings, matching the second field of the c string. One is picked at
     * random per entry.
     */
    public static String[] mDanmukuColor = {"16777215", "65280", "3407616", "16737996", "65535", "16711833", "13421772", "16737792", "3381759", "16711680", "13369344", "13434624"};
    /**
     * Start times are in seconds, and one is picked at random per entry, so entries spread out
     * instead of all appearing together.
     */
    public static String[] mDanmukuTime = {"12.253", "7.693", "12.619", "15.499", "3.259", "15.927", "23.519", "15.539", "3.291", "14.476", "5.724", "16.229", "7.791", "8.617",
            "9.188", "10.625", "2.933", "8.711", "7.8", "11.512", "5.673", "12.84", "2.79"};

    /**
     * 将服务器返回的评论信息转化为JSON格式
     * @param datas 评论信息
     * @return
     */
    public static String parseDataToJson(List<MengQuanCommentInfo.MengQuanCommentData> datas) {
        Gson gson = new Gson();
        List<DanmukuInfo> mDanmukuInfos = new ArrayList<>();
        // Each comment yields one DanmukuInfo, in list order. An empty list serialises to the JSON
        // "[]".
        for (MengQuanCommentInfo.MengQuanCommentData data : datas) {
            DanmukuInfo dankuInfo = createDamakuInfo(data);
            mDanmukuInfos.add(dankuInfo);
        }
        return gson.toJson(mDanmukuInfos);
    }

    /**
     * 将给定的String转为弹幕JSON格式
     * @param datas String列表集合
     * @return
     */
    public static String parseDataToJson2(List<String> datas) {
        Gson gson = new Gson();
        List<DanmukuInfo> mDanmukuInfos = new ArrayList<>();
        for (String data : datas) {
            DanmukuInfo dankuInfo = createDamakuInfo(data);
            mDanmukuInfos.add(dankuInfo);
        }
        return gson.toJson(mDanmukuInfos);
    }

    /**
     * 创建弹幕信息
     * @param data String 数据
     * @return
     */
    private static DanmukuInfo createDamakuInfo(String data) {
        DanmukuInfo dankuInfo = new DanmukuInfo();
        dankuInfo.m = data;
        // Math.random() lies in [0, 1), so the cast yields an index from 0 to length-1. With 12
        // colours, a draw of 0.5 gives index 6.
        int colorIndex = (int) (Math.random() * mDanmukuColor.length);
        String color = mDanmukuColor[colorIndex];
        int timeIndex = (int) (Math.random() * mDanmukuTime.length);
        String time = mDanmukuTime[timeIndex];
        // The fields are time, colour, mode 1 (scrolling), size 25 (medium), the text and a
        // trailing 0. For example, data "hi" with time "3.259" and colour "65280" gives
        // "3.259,65280,1,25,hi,0".
        dankuInfo.c = time + "," + color + "," + "1,25,"+ data +",0";
        return dankuInfo;
    }

    /**
     * 创建弹幕信息
     * @param data MengQuanCommentInfo.MengQuanCommentData 数据
     * 对应JSON结构：
     string	"0.971,2294935,1,25,一期后戳:    5
     -7",0
     注：
     第一部分是以逗号隔开的内容
     第一个逗号之前的是出现的时间（秒），
     第二个逗号之前的是颜色（十进制），
     第三个逗号之前的是模式（5顶端，4底端，1滚动）的
     第四个逗号之前的是字号（12非常小，16特小，18小，25中，36大，45很大，64特别大），
     后面是弹幕内容，以双引号结尾。
     其中逗号后面的0不清除。
     * @return
     */
    @NonNull
    private static DanmukuInfo createDamakuInfo(MengQuanCommentInfo.MengQuanCommentData data) {
        DanmukuInfo dankuInfo = new DanmukuInfo();
        dankuInfo.m = data.comment;
        // Time and colour are drawn the same way as in the String overload, so repeated calls give
        // differing start times and colours.
        int colorIndex = (int) (Math.random() * mDanmukuColor.length);
        String color = mDanmukuColor[colorIndex];
        int timeIndex = (int) (Math.random() * mDanmukuTime.length);
        String time = mDanmukuTime[timeIndex];
        dankuInfo.c = time + "," + color + "," + "1,25,"+ data.face +",0";
        return dankuInfo;
    }

    /**
     * 初始化创建解析器
     * @param stream
     * @return BaseDanmakuParser
     */
    public static BaseDanmakuParser createParser(InputStream stream) {

        // A null stream yields a parser whose parse returns an empty Danmakus, so the view can
        // still be prepared with no data.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };

        }

        // The loader uses the AcFun tag, matching the AcFunDanmakuParser created below.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);

        try {
            // An IllegalDataException is only printed. A parser is still built from the loader's
            // data source and returned.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new AcFunDanmakuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * 向弹幕View中添加一条弹幕
     * @param mContext
     * @param content
     * @param lastTime
     * @param mParser
     */
    public static BaseDanmaku addDanmaku(DanmakuContext mContext, String content, long lastTime, BaseDanmakuParser mParser) {
        // The factory may return null. In that case no danmaku is built and null is returned to
        // the caller.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return null;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 一定会显示, 一般用于本机发送的弹幕
        danmaku.isLive = false;
        // The entry is placed 1200 after lastTime on the danmaku timeline, so it shows shortly
        // after that moment.
        danmaku.time = lastTime + 1200;
        // The size scales with screen density: at density 2.0 it is 25 × 1.4 = 35.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.RED;
        danmaku.textShadowColor = Color.WHITE;
        danmaku.borderColor = Color.GREEN;

        // The danmaku is only created here, not added to any view. The caller must hand it to the
        // view.
        return danmaku;
    }

    /**
     * Each call creates a new DanmakuContext, and every such context shares the static
     * mCacheStufferAdapter proxy.
     */
    public static DanmakuContext initDanmaku() {
        // 设置最大显示行数（同类型弹幕），可限定滚动弹幕和顶部弹幕
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        // Setting true for the scrolling and top-fixed types stops entries of those types from
        // overlapping.
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        DanmakuContext mDanmakuContext = DanmakuContext.create();
        // This sets stroke style with width 3, no merging of duplicate texts, and scroll speed and
        // text size scaled by 1.2. SpannedCacheStuffer lets Spanned texts, such as createSpannable
        // output, be drawn.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), mCacheStufferAdapter)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair);
        return mDanmakuContext;
    }

    /**
     * This is the proxy for the cache stuffer. Its prepareDrawing and releaseResource hooks do no
     * work, so drawing relies on the stuffer alone.
     */
    public static BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            if (danmaku.text instanceof Spanned) {
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    /**
     * initDanmaku does not use this class; it installs a plain SpannedCacheStuffer. A context must
     * be given this class explicitly to get the background.
     */
    public static class BackgroundCacheStuffer extends SpannedCacheStuffer {  // 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Padding is set before super.measure, so the measured width and height include it.
            danmaku.padding = 10;  // 在背景绘制模式下增加padding
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            paint.setColor(0x8125309B);
            // Fills the measured box inset by 2 on every side. It reuses the paint field instead
            // of creating a Paint on each draw.
            canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2, paint);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            // 禁用描边绘制
        }
    }

    public static SpannableStringBuilder createSpannable(Drawable drawable) {
        String text = "bitmap";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        ImageSpan span = new ImageSpan(drawable);
        // The ImageSpan covers the six characters of "bitmap", so the drawable is drawn in their
        // place.
        spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("图文混排");
        // The background span runs over the whole text, covering the image and the appended words
        // alike.
        spannableStringBuilder.setSpan(new BackgroundColorSpan(Color.parseColor("#8A2233B1")), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

}
