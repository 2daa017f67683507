/*
 * Sends a user's report on an article or on a quan post to the server, and announces the outcome
 * through EventBus rather than through return values. Both methods build a parameter map from the
 * stored user_id, the target id and the id of the chosen report type, then post it through an
 * HttpObjectUtils helper. The callback maps the reply onto SimpleHttpResponse and posts CommonMsg
 * strings, which screens listening on the default EventBus react to.
 */
package com.elrator.animehead.pesenter.home;

import android.text.TextUtils;

import com.elrator.animehead.activity.home.ReportActivity;
import com.elrator.animehead.constants.HttpConstants;
import com.elrator.animehead.domain.common.SimpleHttpResponse;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.domain.home.ReportTypeInfo;
import com.elrator.animehead.domain.mengquan.MengQuanInfo;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.GsonUtils;
import com.elrator.animehead.utils.SPUtils;
import com.elrator.animehead.utils.ToastUtil;
import com.elrator.animehead.utils.UIUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class ReportPresenter {

    /**
     * 提交资讯举报接口
     * @param infoId
     * @param reportDatas
     * @param selectedReportPosition
     */
    public static void submitInfoReport(long infoId, List<ReportTypeInfo.ReportTypeData> reportDatas,
                                        int selectedReportPosition) {
        HttpObjectUtils<String> reportTypeHttpUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> paramsMap = new HashMap<>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        paramsMap.put("user_id", userId);
        paramsMap.put("article_id", String.valueOf(infoId));
        // selectedReportPosition must be a valid index into reportDatas, or List.get throws
        // IndexOutOfBoundsException before any request is made. Only the id of the chosen report
        // type is sent.
        paramsMap.put("type", reportDatas.get(selectedReportPosition).id);

        // The request is asynchronous. This method returns at once, and every result arrives as an
        // event from the callback below.
        reportTypeHttpUtils.doObjectWithSignJsonPost("/ArticleReport/submit", paramsMap,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The raw string reply is mapped onto SimpleHttpResponse. Its exMessage
                        // and response_code fields drive the branches below.
                        SimpleHttpResponse response =
                                GsonUtils.parseJsonToBean(result, SimpleHttpResponse.class);
                        // A non-empty exMessage takes precedence over response_code: it is toasted
                        // and SUBMIT_REPORT_HAVE_EXMESSAGE is posted even when the code equals
                        // SUCCESS. If there is no exMessage and the code is anything other than
                        // SUCCESS, nothing is posted at all.
                        if (!TextUtils.isEmpty(response.exMessage)) {
                            ToastUtil.showToast(UIUtil.getContext(), response.exMessage);
                            EventBus.getDefault().post(new CommonMsg("SUBMIT_REPORT_HAVE_EXMESSAGE"));
                        } else if (response.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            EventBus.getDefault().post(new CommonMsg("SUBMIT_REPORT_SUCCESS"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The event name joins the activity's simple class name to a suffix,
                        // giving the string "ReportActivityLOAD_DATA_ERROR". Listeners must
                        // compare against that exact concatenation.
                        EventBus.getDefault().post(
                                new CommonMsg(ReportActivity.class.getSimpleName() +
                                        "LOAD_DATA_ERROR"));
                    }

                    // Cancellation and completion are left empty, so only success and error
                    // produce events.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * 提交萌圈举报接口
     * @param mengquanData
     * @param reportDatas
     * @param selectedReportPosition
     */
    public static void submitMengQuanReport(MengQuanInfo.MengQuanData mengquanData,
                                            List<ReportTypeInfo.ReportTypeData> reportDatas,
                                            int selectedReportPosition) {
        HttpObjectUtils<String> reportTypeHttpUtils = new HttpObjectUtils<>(String.class);
        Map<String, String> paramsMap = new HashMap<>();
        String userId = (String) SPUtils.get(UIUtil.getContext(), "user_id", "");
        paramsMap.put("user_id", userId);
        // The flow is the same as submitInfoReport, but the target goes out as quan_id, taken from
        // the post's id. The request is sent through doObjectWithSignJsonMJPost to the quan report
        // endpoint.
        paramsMap.put("quan_id", mengquanData.id);
        paramsMap.put("type", reportDatas.get(selectedReportPosition).id);

        reportTypeHttpUtils.doObjectWithSignJsonMJPost("/QuanReport/submit", paramsMap,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        SimpleHttpResponse response =
                                GsonUtils.parseJsonToBean(result, SimpleHttpResponse.class);
                        // Success and error handling match submitInfoReport exactly. Both report
                        // kinds therefore post the same events, and one listener can serve both.
                        if (!TextUtils.isEmpty(response.exMessage)) {
                            ToastUtil.showToast(UIUtil.getContext(), response.exMessage);
                            EventBus.getDefault().post(new CommonMsg("SUBMIT_REPORT_HAVE_EXMESSAGE"));
                        } else if (response.response_code == HttpConstants.MengjiongStatusCode.SUCCESS) {
                            EventBus.getDefault().post(new CommonMsg("SUBMIT_REPORT_SUCCESS"));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        EventBus.getDefault().post(
                                new CommonMsg(ReportActivity.class.getSimpleName() +
                                        "LOAD_DATA_ERROR"));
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
