/*
 * loadData sets up the WebView found in onViewCreated, registers the bridge and loads either the
 * given URL or the one the server returns. After that, the page drives the fragment through the
 * WebViewListener methods. Those that touch views, playback or navigation post to webView, while
 * getFreeVip and updateUser call the server or MainService directly. Server calls are added to
 * disposables, and user refreshes go to MainService as ACTION_GETUSER intents.
 */
package cn.calnovo.karaoke.box.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.navigation.TargetLauncher;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.web.JsBridge;
import cn.calnovo.karaoke.box.web.WebViewListener;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.calnovo.epg.model.target.TargetGoodsOpen;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;
import com.zhouyou.http.exception.ApiException;

/**
 * In-app web page (code 0025 and every web target): a WebView with the app's JsBridge as
 * "JSCampaign". Without a URL, the page named by the params is looked up with html/getRes.
 * Bridge calls arrive on the WebView's own thread and are posted to the UI thread.
 */
public class CampaignFragment extends BaseFragment implements WebViewListener {
    private WebView webView;

    /**
     * The two keys are what loadData reads back; a null or empty url makes it fall back to params.
     */
    public static Bundle buildArguments(String url, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("BROWSER_URL", url);
        bundle.putString("BROWSER_PARAM", params);
        return bundle;
    }

    @Override
    public int getItemType() {
        return R.layout.dialog_campaign;
    }

    @Override
    protected View getDefaultFocusView() {
        return webView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.wv_browser);
    }

    @Override
    public void loadData(@Nullable Bundle savedInstanceState) {
        super.loadData(savedInstanceState);
        View progress = getView().findViewById(R.id.pb_loading);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Hides the loading indicator whenever a page finishes, including pages reached by links
        // or back.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });
        // Registered before the first load, since WebView exposes an added object to scripts only
        // from the next page load on.
        webView.addJavascriptInterface(new JsBridge(this), "JSCampaign");
        String url = getArguments().getString("BROWSER_URL");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        disposables.add(BoxApi.getInstance().getHtmlResource(getArguments().getString("BROWSER_PARAM"), new ErrorEventCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The server's answer is itself the address to load.
                webView.loadUrl(s);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                DialogManager.getInstance().showMessage(getContext(), R.string.msg_server_error);
            }
        }));
    }

    @Override
    public boolean isBackHandled() {
        // Back first walks the page history; only at its start does the base decide.
        if (webView == null || !webView.canGoBack()) return super.isBackHandled();
        webView.goBack();
        return true;
    }

    private void sendUserAction(String action) {
        // getContext is null once the fragment is detached, and then nothing is sent.
        if (getContext() == null) return;
        Intent intent = new Intent(getContext(), MainService.class);
        intent.setAction("ACTION_GETUSER");
        intent.putExtra("extra", action);
        getContext().startService(intent);
    }

    @Override
    public void close() {
        webView.post(() -> getHostActivity().popBack(null));
    }

    /**
     * Error codes 3010 to 3013 have their own messages; any other shows msg_server_error.
     */
    @Override
    public void getFreeVip(String orderSn) {
        disposables.add(BoxApi.getInstance().getActivityAchieve(orderSn, new ErrorEventCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // Only a successful claim tells MainService, with the completed-activity action.
                sendUserAction("USER_GET_COMPLETED_ACTIVE");
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                int[] messages = {R.string.msg_activity_status_no_right, R.string.msg_activity_status_not_started,
                        R.string.msg_activity_status_finish, R.string.msg_activity_status_received};
                // Example: code 3012 gives index 2, msg_activity_status_finish; 3009 gives -1 and
                // 3014 gives 4, both msg_server_error.
                int index = e.getCode() - 3010;
                DialogManager.getInstance().showMessage(getContext(), index >= 0 && index < 4 ? messages[index] : R.string.msg_server_error);
            }
        }));
    }

    /**
     * Only the four open actions are handled; any other action is ignored.
     */
    @Override
    public void pageOpen(String openType, String url, String title) {
        webView.post(() -> {
            try {
                // The url argument holds the target as JSON. A null openType throws in the switch
                // and, like a url that does not parse into the target class, is only printed.
                switch (openType) {
                    case "pageOpen":
                        TargetLauncher.openPage(this, JSON.parseObject(url, TargetPageOpen.class), title);
                        break;
                    case "urlOpen":
                        TargetLauncher.openUrl(this, JSON.parseObject(url, TargetUrlOpen.class), title);
                        break;
                    case "webOpen":
                        TargetLauncher.openWeb(this, JSON.parseObject(url, TargetWebOpen.class), title);
                        break;
                    case "goodsOpen":
                        TargetLauncher.openGoods(this, JSON.parseObject(url, TargetGoodsOpen.class), title);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void releasePlay() {
        // Posted to the UI thread like the other bridge calls that touch playback.
        webView.post(this::pausePlayback);
    }

    @Override
    public void restoryPlay() {
        // The cast picks the RestorePlay overload of setRestorePlay for the null argument.
        webView.post(() -> setRestorePlay((RestorePlay) null));
    }

    @Override
    public void updateUser() {
        // Sends ACTION_GETUSER with an empty extra, where getFreeVip sends
        // USER_GET_COMPLETED_ACTIVE.
        sendUserAction("");
    }
}
