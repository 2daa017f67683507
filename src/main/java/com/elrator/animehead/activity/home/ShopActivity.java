package com.elrator.animehead.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elrator.animehead.R;
import com.elrator.animehead.activity.mine.loginAndRegister.LoginRegisterActivity;
import com.elrator.animehead.base.SimpleBaseActivity;
import com.elrator.animehead.domain.eventbus.CommonMsg;
import com.elrator.animehead.http.HttpObjectUtils;
import com.elrator.animehead.utils.SPUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 萌囧商城
 */

@SuppressLint("SetJavaScriptEnabled")
public class ShopActivity extends SimpleBaseActivity{

    /**
     * The host of this URL is the reference that isShopPage compares against.
     */
    private static final String SHOP_URL = "http://shop.example/Index/index1.html";

    @ViewInject(R.id.webView)
    private WebView mWebView;
    @ViewInject(R.id.progressBar)
    private ProgressBar mProgressBar;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_shop;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initData() {
        // Registers before the page loads so a login result posted later is received.
        EventBus.getDefault().register(this);
        x.view().inject(this);
        setTitle("萌囧商城");
        loadWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void loadWebView() {
        showLoading();
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(SHOP_URL);
        // Exposes appLogin to page scripts under the name "android".
        mWebView.addJavascriptInterface(new JavascriptInterface(this),"android");
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //拦截商城登录和QQ会话链接，其余链接在当前WebView中打开
                if(url.equals("shop:login")){
                    // The page's login link is handled natively: it opens the login screen or
                    // re-sends credentials.
                    doLogin();
                }else if (url.startsWith("mqqwpa://")){
                    // Hands the link to whichever installed app handles that scheme.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                }else{
                    //加载跳转进来的URL。
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never follows a link on its own,
                // which is why the ordinary case calls loadUrl explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                hideLoading();
                // Runs after every finished page, including in-place navigation, so each page
                // learns it is inside the app.
                mWebView.loadUrl("javascript:isApp(1)");
                // A missing "user_id" preference means the app is logged out, so the page is
                // logged out too.
                if(!SPUtils.contains(mActivity,"user_id")){
                    mWebView.loadUrl("javascript:appLogout()");
                }else{
                    checkLogin();
                }
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {

                    }
                });
            }
        });
    }

    public class JavascriptInterface {
        private Context mContext;
        public JavascriptInterface(Context context) {
            this.mContext = context;
        }
        /**
         * Only methods with this annotation can be called from page script on API 17 and later.
         */
        @android.webkit.JavascriptInterface
        public void appLogin() {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("SHOP_LOGIN", "SHOP_LOGIN");
            startActivity(intent);
        }

    }

    private void doLogin() {
        if(!SPUtils.contains(mActivity,"user_id")){
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.putExtra("SHOP_LOGIN", "SHOP_LOGIN");
            startActivity(intent);
        }else{
            checkLogin();
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onLoginSuccessEvent(CommonMsg msg) {
        // Any other message text is ignored.
        if (msg.getMsg().equals("SHOP_LOGIN_LOGIN_SUCCESS")) {
            checkLogin();
        }
    }

    //把用户信息传递给h5，让其同步登录状态
    private void checkLogin() {
        // Stops here when the current page is not on the shop host, so credentials go only to shop
        // pages.
        if (!isShopPage(mWebView.getUrl())) {
            return;
        }
        String userId = (String) SPUtils.get(mActivity, "user_id", "");
        String password = (String) SPUtils.get(mActivity, "PASSWORD", "");
        // Seconds since the epoch, used both in the signature and in the call to the page.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String api = "/Login/chkAppUser";
        // "/Login/chkAppUser" loses its leading slash and splits into ["Login", "chkAppUser"].
        String[] strings = api.substring(1, api.length()).split("/");
        // The signature is computed by HttpObjectUtils.encrypt from the controller, the action and
        // the same timestamp passed to the page.
        String sign = HttpObjectUtils.encrypt(strings[0], strings[1], time);
        // The user id and password are escaped for single-quoted JavaScript strings; the time and
        // signature are inserted as they are.
        mWebView.loadUrl("javascript:chkAppUser('" + escapeJs(userId) + "','" + escapeJs(password) + "' , '" + time + "' , '" + sign + "')");
    }

    //判断当前页面是否属于商城站点
    private static boolean isShopPage(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // A null URL or host gives false, and the host comparison ignores case.
        return host != null && host.equalsIgnoreCase(Uri.parse(SHOP_URL).getHost());
    }

    //转义后放入JS单引号字符串中
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added when escaping quotes are not
        // doubled again. For example a'b\ becomes a\'b\\, while the reverse order would turn the
        // quote into \\' and end the string early.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onDestroy() {
        // Logs the page out before the activity is torn down.
        mWebView.loadUrl("javascript:appLogout()");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
