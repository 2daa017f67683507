/*
 * Paged loaders for three browse lists (editors, hot keywords and the /QuanAuthor author list),
 * each asking for 18 items per page. Each method builds page and num parameters, sends them, and
 * returns the request's Cancelable so the caller can abort it. The parsed list object is posted on
 * the default EventBus rather than returned. A failure posts a CommonMsg made of a fragment's
 * simple class name plus "LOAD_DATA_ERROR", so each fragment can pick out only its own errors.
 * None of these calls sends a user id.
 */
package com.elrator.animehead.pesenter.subscribe;

import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.subscribe.AllEditorInfo;
import com.elrator.animehead.domain.subscribe.AllHotKeywordInfo;
import com.elrator.animehead.domain.subscribe.AllMengZhuInfo;
import com.elrator.animehead.fragment.subscribe.EditorFragment;
import com.elrator.animehead.fragment.subscribe.MengzhuFragment;
import com.elrator.animehead.fragment.subscribe.SubjectFragment;
import com.elrator.animehead.http.HttpObjectUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class SubscribePresenter {

    /**
     * pageNo is passed through unchanged, so pageNo 2 sends page=2, num=18. Whether numbering
     * starts at 0 or 1 is decided by the caller.
     */
    public static Callback.Cancelable loadEditerData(int pageNo) {
        final int PAGE_SIZE = 18;
        HttpObjectUtils<AllEditorInfo> httpObjectUtils = new HttpObjectUtils<>(AllEditorInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(PAGE_SIZE));
        return httpObjectUtils.doObjectPost("/User/getAuthorList", params, new HttpObjectUtils.OnHttpListener<AllEditorInfo>() {
            @Override
            public void onSuccess(AllEditorInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Yields "EditorFragmentLOAD_DATA_ERROR", the text the editor list must match.
                EventBus.getDefault().post(new CommonMsg(EditorFragment.class.getSimpleName() + "LOAD_DATA_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches hot keywords from /KeyWord/getHot with the same paging and error scheme, tagged with
     * SubjectFragment's name.
     */
    public static Callback.Cancelable loadSubjectData(int pageNo) {
        final int PAGE_SIZE = 18;
        HttpObjectUtils<AllHotKeywordInfo> httpObjectUtils = new HttpObjectUtils<>(AllHotKeywordInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(PAGE_SIZE));
        return httpObjectUtils.doObjectPost("/KeyWord/getHot", params, new HttpObjectUtils.OnHttpListener<AllHotKeywordInfo>() {
            @Override
            public void onSuccess(AllHotKeywordInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg(SubjectFragment.class.getSimpleName() + "LOAD_DATA_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Uses the signed JSON post variant, the same one MySubscribePresenter uses for its
     * /QuanAuthor request. Errors are tagged with MengzhuFragment's name.
     */
    public static Callback.Cancelable loadMengZhuData(int pageNo) {
        final int PAGE_SIZE = 18;
        HttpObjectUtils<AllMengZhuInfo> httpObjectUtils = new HttpObjectUtils<>(AllMengZhuInfo.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageNo));
        params.put("num", String.valueOf(PAGE_SIZE));
        return httpObjectUtils.doObjectWithSignJsonMJPost("/QuanAuthor/getAuthorList", params, new HttpObjectUtils.OnHttpListener<AllMengZhuInfo>() {
            @Override
            public void onSuccess(AllMengZhuInfo resultInfo) {
                EventBus.getDefault().post(resultInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                EventBus.getDefault().post(new CommonMsg(MengzhuFragment.class.getSimpleName() + "LOAD_DATA_ERROR"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
