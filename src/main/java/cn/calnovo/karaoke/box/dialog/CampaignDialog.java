/*
 * Shows a full-screen, transparent WebView dialog for campaign pages and links page script to app
 * actions. onCreateView binds the WebView and progress bar and initView configures them; only
 * after that can loadUrl start a page, and release destroys the WebView. Script calls arrive on
 * the WebViewListener methods through a JsBridge registered as JSCampaign. Each is routed into
 * callbackProxy, which first notifies the optional external CampaignListener and then does the
 * dialog's own work: asking MainService to refresh the user, claiming an activity over BoxApi, or
 * closing. Page loading drives the progress bar, and a failed main frame closes the dialog.
 */
package cn.calnovo.karaoke.box.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.model.proxy.ProxyProperty;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.utils.ProxyUtils;
import cn.calnovo.karaoke.box.web.JsBridge;
import cn.calnovo.karaoke.box.web.WebViewListener;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.calnovo.ui.dialog.base.BaseDialogFragment;
import com.calnovo.ui.dialog.constant.DialogConfig;
import com.calnovo.ui.dialog.constant.DialogPriority;
import com.zhouyou.http.exception.ApiException;

import lib.base.core.util.StringUtils;

/**
 * 活动弹框，内置WebView，加载活动页面
 */
public class CampaignDialog extends BaseDialogFragment implements View.OnKeyListener, WebViewListener {
    private WebView webView;

    /**
     * Optional listener from setCallback; it may stay null, so callbackProxy checks it on every
     * event.
     */
    private CampaignListener callback;

    /**
     * Single funnel for bridge events. It forwards to callback when one is set and then always
     * runs the dialog's own reaction, so an outside listener can observe an event but not suppress
     * it.
     */
    private CampaignListener callbackProxy = new CampaignListener() {
        @Override
        public void onRefresh() {
            if (callback != null) {
                callback.onRefresh();
            }
            // Asks MainService to refresh the user, passing an empty extra.
            sendUserAction("");
        }

        @Override
        public void onGetActive(String activeCode) {
            if (callback != null) {
                callback.onGetActive(activeCode);
            }
            // Claims the activity on the server; only a successful claim tells MainService that
            // the user got a completed activity.
            BoxApi.getInstance().getActivityAchieve(activeCode, new ErrorEventCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    sendUserAction("USER_GET_COMPLETED_ACTIVE");
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    // Any code not listed below keeps the generic server error. For example, code
                    // 3012 selects msg_activity_status_finish, while 500 stays msg_server_error.
                    int msgRes = R.string.msg_server_error;
                    switch (e.getCode()) {
                        case 3010:
                            msgRes = R.string.msg_activity_status_no_right;
                            break;
                        case 3011:
                            msgRes = R.string.msg_activity_status_not_started;
                            break;
                        case 3012:
                            msgRes = R.string.msg_activity_status_finish;
                            break;
                        case 3013:
                            msgRes = R.string.msg_activity_status_received;
                            break;
                    }
                    // Uses CampaignDialog.this because the anonymous callback has no context of
                    // its own.
                    DialogManager.getInstance().showMessage(CampaignDialog.this.getContext(), msgRes);
                }
            });
        }

        @Override
        public void onComplete(String param1, String param2, String param3) {
            if (callback != null) {
                callback.onComplete(param1, param2, param3);
            }
            // Closes only after the listener has received the three page values.
            close();
        }

        @Override
        public void onShow() {
            if (callback != null) {
                callback.onShow();
            }
        }

        @Override
        public void onHide() {
            if (callback != null) {
                callback.onHide();
            }
        }
    };
    private ProgressBar progressBar;

    @Override
    public int getLayoutRes() {
        // The layout is inflated directly in onCreateView, so no resource id is supplied here.
        return 0;
    }

    @Override
    public int getStyleRes() {
        return R.style.Campaign;
    }

    @Override
    public void initView() throws Exception {
        initViews();
    }

    @Override
    public void release() {
        // The null check covers a release before onCreateView ran; once destroyed, the WebView
        // must not be used by loadUrl.
        if (webView != null) {
            webView.destroy();
        }
    }

    @NonNull
    @Override
    public DialogConfig getDialogConfig() {
        return new DialogConfig(DialogPriority.FUNCTION);
    }

    /**
     * Returns this for chaining with loadUrl; a new listener affects only later events.
     */
    public CampaignDialog setCallback(CampaignListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Hides the progress bar if it is not already gone; it is the common end state after page
     * finish, full progress and main-frame errors.
     */
    private void checkNotDestroyed() {
        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        configureWebView();
        // Focus goes to the WebView so key events reach the page and onKey.
        webView.requestFocus();
    }

    private void configureWebView() {
        // Stretches the dialog window to fill the screen; onStart applies the same size again on
        // every start.
        if (getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
        }


        //获取webView的配置设置
        WebSettings settings = webView.getSettings();
        //启动JavaScript支持，网页上部分功能依赖于JS，如果不设置支持的话，有些功能可能展示不出来
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // Together with overview mode, the wide viewport lets pages laid out for a wider screen
        // shrink to fit the window width.
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setDefaultTextEncodingName("UTF-8");//设置编码格式

        settings.setLoadsImagesAutomatically(true);

        // 监听键盘事件，需要在WebView中处理返回键返回上一页
        webView.setOnKeyListener(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page always hides the loading bar.
                checkNotDestroyed();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                showProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later the request-based overload below handles errors, so this
                // older one returns there; that stops one failure from closing the dialog twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // On older versions any reported error hides the bar and closes the dialog.
                checkNotDestroyed();
                dismiss();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On API 23 and later this overload also fires for failed subresources, so only
                // a failed main frame closes the dialog.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                checkNotDestroyed();
                dismiss();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page that closes its window dismisses the whole dialog.
                dismiss();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A second path to hide the bar, besides onPageFinished.
                if (newProgress == 100) {
                    checkNotDestroyed();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reports each received title with the current URL; a null or empty title is sent
                // as an empty string.
                TrackReporter.reportEvent(TrackType.web_open, view.getUrl(), StringUtils.isEmpty((CharSequence) title) ? "" : title);
            }
        });
// 设置背景色透明
        webView.setBackgroundColor(Color.parseColor("#00000000"));
        // 增加桥梁
        webView.addJavascriptInterface(new JsBridge(this), "JSCampaign");

        // Routes WebView traffic through the configured proxy only when a host is set, passing the
        // application's class name to ProxyUtils.
        if(!TextUtils.isEmpty(ProxyProperty.getHost())) {
            ProxyUtils.setProxy(webView, ProxyProperty.getHost(),ProxyProperty.getPort(), getContext().getApplicationContext().getClass().getName());
        }

    }

    /**
     * Called when a page starts loading; checkNotDestroyed hides the bar again.
     */
    private void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts MainService with ACTION_GETUSER and the given extra. It does nothing when the dialog
     * is detached and has no context.
     */
    private void sendUserAction(String action) {
        if (getContext() != null) {
            Intent intent = new Intent(getContext(), MainService.class);
            intent.setAction("ACTION_GETUSER");
            intent.putExtra("extra", action);
            getContext().startService(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's own layout params are not applied; window sizing
        // is done in configureWebView and onStart instead.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_campaign, null);
        webView = content.findViewById(R.id.wv_browser);
        progressBar = content.findViewById(R.id.pb_loading);
        return content;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 返回键时若网页可后退则后退一页
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returning false leaves other keys to the dialog's default handling, and the back key too
        // when the page has no history.
        return false;
    }

    /**
     * The bridge methods below are called from page script through JsBridge; each goes through
     * callbackProxy, so the external listener is notified first.
     */
    @Override
    public void updateUser() {
        callbackProxy.onRefresh();
    }

    /**
     * The code from the page is used as the activity code to claim on the server.
     */
    @Override
    public void getFreeVip(String code) {
        callbackProxy.onGetActive(code);
    }

    /**
     * The three page values reach the listener as title, url and randomStr, and the dialog then
     * closes.
     */
    @Override
    public void pageOpen(String param1, String param2, String param3) {
        callbackProxy.onComplete(param1, param2, param3);
    }

    /**
     * Needs webView from onCreateView; returns this for chaining.
     */
    public CampaignDialog loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }


    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void releasePlay() {
        // releasePlay maps to onShow and restoryPlay maps to onHide; the dialog only forwards
        // these two.
        callbackProxy.onShow();
    }

    @Override
    public void restoryPlay() {
        callbackProxy.onHide();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // -1 is MATCH_PARENT for both sides, applied again on each start so the window
                // stays full screen.
                window.setLayout(-1, -1);
            }
        }

    }

    /**
     * Events raised by page script through callbackProxy. After onComplete the dialog closes, and
     * after onGetActive the activity is claimed on the server.
     */
    public interface CampaignListener {
        void onRefresh();

        // 领取活动的通知：活动页调用
        void onGetActive(String activeCode);

        void onComplete(String title, String url, String randomStr);

        void onShow();

        void onHide();
    }
}
