/*
 * Static helpers that turn EPG target objects into actions: launching installed apps, playing an
 * ad video, opening fragment pages chosen by namespace and id, opening a web campaign page,
 * ordering a song through the API, or downloading an APK that cannot be launched. Page targets go
 * through the activity's startPage, startPageWithBundle or resetTo, and unknown targets show a
 * "needs update" message. The only shared state is orderDisposable, which keeps at most one song
 * lookup running. The BaseFragment overloads at the end just forward to the fragment's host
 * activity.
 */
package cn.calnovo.karaoke.box.navigation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.calnovo.karaoke.box.activity.CommonVideoActivity;
import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.api.callback.ErrorEventCallBack;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.downloader.ApkDownloader;
import cn.calnovo.karaoke.box.fragment.ActorCategoryFragment;
import cn.calnovo.karaoke.box.fragment.ActorsFragment;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.MessageDetailFragment;
import cn.calnovo.karaoke.box.fragment.MessagesFragment;
import cn.calnovo.karaoke.box.fragment.MusicBannerFragment;
import cn.calnovo.karaoke.box.fragment.MusicCategoryFragment;
import cn.calnovo.karaoke.box.fragment.MusicIntroRecommendFragment;
import cn.calnovo.karaoke.box.fragment.MusicIntroduceFragment;
import cn.calnovo.karaoke.box.fragment.MusicsFragment;
import cn.calnovo.karaoke.box.fragment.ProductDetailFragment;
import cn.calnovo.karaoke.box.fragment.RecommendFragment;
import cn.calnovo.karaoke.box.fragment.base.BaseFragment;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.epg.model.target.TargetAdOpen;
import com.calnovo.epg.model.target.TargetApkGroup;
import com.calnovo.epg.model.target.TargetApkOpen;
import com.calnovo.epg.model.target.TargetGoodsOpen;
import com.calnovo.epg.model.target.TargetPageOpen;
import com.calnovo.epg.model.target.TargetUrlOpen;
import com.calnovo.epg.model.target.TargetWebOpen;
import com.calnovo.epg.view.FocusableEpgItemView;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import lib.log.core.Logger;
import lib.base.core.util.HashUtils;
import common.base.core.util.NetworkUtils;
import lib.base.core.util.StringUtils;

public class TargetLauncher {

    /**
     * Launches an app by the package name in the resolved info; nothing happens if the package has
     * no launch intent, and any exception is only printed.
     */
    public static void launchPackage(BaseActivity ctx, ResolveInfo packageInfo) {
        if (ctx == null || packageInfo == null)
            return;
        try {
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageInfo.activityInfo.applicationInfo.packageName);
            if (launchIntent != null) {
                ctx.startActivity(launchIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAd(BaseActivity ctx, TargetAdOpen adInfo, String title) {
        if (ctx == null || adInfo == null)
            return;
        try {
            // The video page reads its title and the ad URL from the keys TITLE and PARAM_URL.
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", title);
            bundle.putString("PARAM_URL", adInfo.getAdUrl());
            Intent intent = new Intent(ctx, CommonVideoActivity.class);
            intent.putExtras(bundle);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openApkGroup(BaseActivity ctx, TargetApkGroup apkInfo, String title) {
    }

    public static void openGoods(BaseActivity ctx, TargetGoodsOpen goodsInfo, String title) {
        if (ctx == null || goodsInfo == null)
            return;
        // Without a namespace there is nothing to route on, so the call is dropped silently.
        if (StringUtils.isEmpty(goodsInfo.getNs())) {
            return;
        }
        // Same bundle keys as openUrl; the target page reads namespace, type and id from them.
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_NS", goodsInfo.getNs());
        bundle.putString("MESSAGE_TYPE", goodsInfo.getType());
        bundle.putString("MESSAGE_ID", goodsInfo.getId());
        bundle.putString("TITLE", title);
        Class<? extends BaseFragment> clazz = null;
        switch (goodsInfo.getNs()) {
            case "goods":
                // A goods target with id "home" leaves clazz null, so nothing opens and no message
                // is shown.
                if (!goodsInfo.getId().equals("home")) {
                    clazz = ProductDetailFragment.class;
                }
                break;
            // Every namespace other than "goods" shows the update-needed message and opens
            // nothing.
            default: {
                DialogManager dialogManager = DialogManager.getInstance();
                ctx.getActivity();
                ctx.getActivity();
                dialogManager.showMessage(ctx, ctx.getString(R.string.notice_need_update_to_use));
                return;
            }
        }
        if (clazz != null) {
            try {
                ctx.startPageWithBundle(clazz, bundle);
            } catch (Exception e) {
                Logger.error("" + e.toString());
            }
        }
    }

    public static void openPage(BaseActivity ctx, TargetPageOpen pageInfo, String title) {
        if (ctx == null || pageInfo == null)
            return;
        // Maps the page code to a ConstPage entry; a missing entry or one without a class counts
        // as unsupported.
        ConstPage pageConst = ConstPage.convert(pageInfo.getPageCode());
        if (pageConst != null && pageConst.getClazz() != null) {
            Fragment fragmentTop = ctx.getCurrentFragment();
            // If the top fragment already shows the requested page, the call returns so the same
            // page is not stacked twice.
            if (fragmentTop != null) {
                String pageCode = ConstPage.classToPageCode(fragmentTop.getClass());
                if (pageCode != null && pageConst.getCode().equals(pageCode))
                    return;
            }
            // Code "0001" replaces the back stack via resetTo; every other code is pushed on top.
            if (pageConst.getCode().equals("0001")) {
                ctx.resetTo(pageConst.getClazz(), null);
            } else {
                ctx.startPage(pageConst.getClazz());
            }
        } else {
            DialogManager dialogManager = DialogManager.getInstance();
            ctx.getActivity();
            dialogManager.showMessage(ctx, ctx.getString(R.string.notice_need_update_to_use));
        }
    }

    /**
     * Routes on namespace and id: id "home" generally opens a listing page, any other id opens a
     * page that loads that id from MESSAGE_ID. For example ns "actors" with id "home" opens
     * ActorsFragment, while ns "actors" with id "42" opens MusicsFragment with MESSAGE_ID "42".
     */
    public static void openUrl(BaseActivity ctx, TargetUrlOpen urlInfo, String title) {
        if (ctx == null || urlInfo == null)
            return;
        if (StringUtils.isEmpty(urlInfo.getNs())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("MESSAGE_NS", urlInfo.getNs());
        bundle.putString("MESSAGE_TYPE", urlInfo.getType());
        bundle.putString("MESSAGE_ID", urlInfo.getId());
        bundle.putString("TITLE", title);
        Class<? extends BaseFragment> clazz = null;
        switch (urlInfo.getNs()) {
            case "actors":
                if (urlInfo.getId().equals("home")) {
                    clazz = ActorsFragment.class;
                } else {
                    clazz = MusicsFragment.class;
                }
                break;
            case "rank":
            case "recommend":
                if (urlInfo.getId().equals("home")) {
                    clazz = RecommendFragment.class;
                } else {
                    clazz = MusicsFragment.class;
                }
                break;
            case "singer_catagory":
                if (urlInfo.getId().equals("home")) {
                    clazz = ActorCategoryFragment.class;
                } else {
                    clazz = ActorsFragment.class;
                }
                break;
            // A song with a concrete id opens no page; the song is looked up and ordered to play
            // at the top instead.
            case "song":
                if (urlInfo.getId().equals("home")) {
                    clazz = MusicsFragment.class;
                } else {
                    orderTopSong(urlInfo.getId());
                    return;
                }
                break;
            case "cat":
                if (urlInfo.getId().equals("home")) {
                    clazz = MusicCategoryFragment.class;
                } else {
                    clazz = MusicsFragment.class;
                }
                break;
            case "message":
                if (urlInfo.getId().equals("home")) {
                    clazz = MessagesFragment.class;
                } else {
                    clazz = MessageDetailFragment.class;
                }
                break;
            // For albums the group type is checked first, in this order; the id decides only when
            // no group type matches.
            case "songAlbum":
                if ("group".equals(urlInfo.getGroupType())) {
                    clazz = MusicCategoryFragment.class;
                } else if ("singleGroup1".equals(urlInfo.getGroupType())) {
                    clazz = MusicBannerFragment.class;
                } else if ("single1".equals(urlInfo.getGroupType())) {
                    clazz = MusicIntroduceFragment.class;
                } else if ("recommend".equals(urlInfo.getGroupType())) {
                    clazz = MusicIntroRecommendFragment.class;
                } else if (urlInfo.getId().equals("home")) {
                    clazz = RecommendFragment.class;
                } else {
                    clazz = MusicsFragment.class;
                }
                break;
            // An unknown namespace shows the update-needed message and returns before any page is
            // started.
            default: {
                DialogManager dialogManager = DialogManager.getInstance();
                ctx.getActivity();
                dialogManager.showMessage(ctx, ctx.getString(R.string.notice_need_update_to_use));
                return;
            }
        }
        // Every case that breaks out of the switch has set clazz, so a page is always started
        // here.
        try {
            ctx.startPageWithBundle(clazz, bundle);
        } catch (Exception e) {
            Logger.error("" + e.toString());
        }
    }

    public static void openWeb(BaseActivity ctx, TargetWebOpen webInfo, String title) {
        if (ctx == null || webInfo == null)
            return;
        // The campaign page gets its link URL and parameters through its own argument builder.
        ctx.startPageWithBundle(CampaignFragment.class, CampaignFragment.buildArguments(webInfo.getLinkurl(), webInfo.getParams()));
    }

    /**
     * Reads the TargetApkOpen attached to the item view, builds an intent for its open type and
     * starts it. If no intent can be built because the package is not installed, the APK is
     * downloaded instead, with the item view showing its waiting state. Missing view, child, data
     * of another type or no open type all return silently.
     */
    public static void openApk(BaseActivity ctx, FocusableEpgItemView epgItemView) {
        if (ctx == null || epgItemView == null || epgItemView.getEpgChild() == null) {
            return;
        }
        if (!(epgItemView.getEpgChild().dataObject instanceof TargetApkOpen)) {
            return;
        }
        TargetApkOpen apk = (TargetApkOpen) epgItemView.getEpgChild().dataObject;
        if (apk == null || apk.getOpenType() == null)
            return;
        PackageManager localPackageManager = ctx.getPackageManager();
        Intent intent = null;

        // openActivity and openService target a named component only when a class name is given;
        // otherwise the intent carries just the package.
        switch (apk.getOpenType()) {
            case "openAPP":
                intent = ctx.getPackageManager().getLaunchIntentForPackage(apk.getPackageName());
                break;
            case "openActivity":
            case "openService":
                intent = new Intent();
                intent.setPackage(apk.getPackageName());
                if (!TextUtils.isEmpty(apk.getClassName())) {
                    intent.setClassName(apk.getPackageName(), apk.getClassName());
                }
                break;
            default:
                intent = ctx.getPackageManager().getLaunchIntentForPackage(apk.getPackageName());
        }
        // Only activity and service targets are resolved; for openAPP and unknown types
        // mResolveInfo stays null, so the next step fetches the same launch intent again.
        ResolveInfo mResolveInfo = null;
        if ("openActivity".equals(apk.getOpenType())) {
            mResolveInfo = localPackageManager.resolveActivity(intent, 0);
        } else if ("openService".equals(apk.getOpenType())) {
            mResolveInfo = localPackageManager.resolveService(intent, 0);
        }
        // When the requested component cannot be resolved, the package's launch intent is used; it
        // is null when the package is not installed, which leads to the download branch.
        if (mResolveInfo == null) {
            intent = localPackageManager.getLaunchIntentForPackage(apk.getPackageName());
        }
        if (intent != null) {
            try {
                // Each key/value pair from the target is added as a string extra before starting.
                if (apk.getIntentParams() != null) {
                    for (TargetApkOpen.IntentParamsBean param : apk.getIntentParams()) {
                        intent.putExtra(param.getKey(), param.getValue());
                    }
                }
                switch (apk.getOpenType()) {
                    case "openAPP":
                    case "openActivity":
                        ctx.startActivity(intent);
                        break;
                    // A resolved service is started as a service; if resolution failed, the intent
                    // was replaced by a launch intent above and is started as an activity.
                    case "openService":
                        if (mResolveInfo == null) {
                            ctx.startActivity(intent);
                        } else {
                            ctx.startService(intent);
                        }
                        break;
                    default:
                        ctx.startActivity(intent);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String apkUrl = apk.getUrl();
            String packageName = apk.getPackageName();
            // Both a download URL and a package name are required; the package name is also the
            // key for the in-progress check.
            if (TextUtils.isEmpty(apkUrl) || TextUtils.isEmpty(packageName)) {
                return;
            }
            // The file name is a hash of the URL, so the same URL always maps to the same file; if
            // hashing yields nothing, the current nanoTime is used. With hash h, the file becomes
            // /CalnovoBox/ApkZone/h.apk.
            String apkName = HashUtils.hash(apkUrl);
            if (TextUtils.isEmpty(apkName)) {
                apkName = String.valueOf(System.nanoTime());
            }
            apkName += ".apk";
            //文件保存路径
            final String parentDir = "/CalnovoBox/ApkZone/";
            final String fileName = parentDir + apkName;
            // A download already running for this package only shows a message, so a second tap
            // does not queue a duplicate.
            if (ApkDownloader.getInstance().isDownloading(packageName)) {
                DialogManager.getInstance().showMessage(ctx, ctx.getString(R.string.downloading));
            } else {
                ctx.getActivity();
                String msg_installing = ctx.getString(R.string.installing);
                // The item's state is stored as display text, so it is compared with the localized
                // "installing" string; a match shows a message and returns.
                if (!TextUtils.isEmpty(msg_installing) && msg_installing.equals(apk.downloadState)) {
                    DialogManager.getInstance().showMessage(ctx, ctx.getString(R.string.installing));
                    return;
                }
                boolean networkConnected = NetworkUtils.isConnected(ctx);
                if (networkConnected) {
                    final String url = apkUrl;
                    // Resets the item to the waiting text with progress 0 and refreshes the view
                    // only if it has a progress element.
                    apk.downloadState = ctx.getString(R.string.waitdownload);
                    apk.downloadProgress = 0;
                    if (epgItemView.findViewById(R.id.item_boundary_app_progress) != null) {
                        epgItemView.updateDownloadProgress();
                    }
                    // remove an old copy of the file before downloading it again
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                            try {
                                boolean isExists=false;
                                // File(parent, child) with a child starting with "/" gives a path
                                // under the external storage root.
                                File oldFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
                                if (oldFile.exists()) {
                                    isExists = oldFile.delete();
                                }
                                // Emits whether a file was actually deleted; false when none
                                // existed. The observer ignores the value.
                                e.onNext(isExists);
                            } catch (Exception ex) {
                                e.onError(ex);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Boolean>() {
                        @Override
                        public void onNext(@NonNull Boolean isDelete) {
                            onComplete();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            onComplete();
                        }

                        @Override
                        public void onComplete() {
                            ApkDownloader.getInstance().startDownload(url, fileName, packageName);
                        }
                    });

                } else {
                    DialogManager.getInstance().showMessage(ctx, ctx.getString(R.string.empty_connecterror));
                }
            }
        }
    }

    /**
     * Shared by all callers: the one song lookup that may be in flight.
     */
    static Disposable orderDisposable;

    private static void orderTopSong(String id) {
        // Cancels any earlier lookup so only the most recently requested song gets ordered.
        if (orderDisposable != null && !orderDisposable.isDisposed()) {
            orderDisposable.dispose();
        }
        orderDisposable = BoxApi.getInstance().getSongItem(id, new ErrorEventCallBack<MusicListInfoBean>() {
            @Override
            public void onSuccess(MusicListInfoBean musicListInfoBean) {
                // Only a result with exactly one song is ordered; empty or multi-song results are
                // ignored.
                if (musicListInfoBean != null && musicListInfoBean.getResult().size() == 1) {
                    MusicListInfoBean.MusicInfo songInfo = musicListInfoBean.getResult().get(0);
                    EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, songInfo));
                }
            }

            @Override
            public void onError(ApiException e) {
                // Errors are left to the base callback's handling; no song is ordered.
                super.onError(e);
            }
        });
    }

    /**
     * Fragment overloads forward to the host activity, where the remaining null checks and all
     * work happen.
     */
    public static void launchPackage(BaseFragment ctx, ResolveInfo packageInfo) {
        if (ctx == null) return;
        launchPackage(ctx.getHostActivity(), packageInfo);
    }

    public static void openAd(BaseFragment ctx, TargetAdOpen adInfo, String title) {
        if (ctx == null) return;
        openAd(ctx.getHostActivity(), adInfo, title);
    }

    public static void openApkGroup(BaseFragment ctx, TargetApkGroup apkInfo, String title) {
        if (ctx == null) return;
        openApkGroup(ctx.getHostActivity(), apkInfo, title);
    }

    public static void openGoods(BaseFragment ctx, TargetGoodsOpen goodsInfo, String title) {
        if (ctx == null) return;
        openGoods(ctx.getHostActivity(), goodsInfo, title);
    }

    public static void openPage(BaseFragment ctx, TargetPageOpen pageInfo, String title) {
        if (ctx == null) return;
        openPage(ctx.getHostActivity(), pageInfo, title);

    }

    public static void openUrl(BaseFragment ctx, TargetUrlOpen urlInfo, String title) {
        if (ctx == null) return;
        openUrl(ctx.getHostActivity(), urlInfo, title);

    }

    public static void openWeb(BaseFragment ctx, TargetWebOpen webInfo, String title) {
        if (ctx == null) return;
        openWeb(ctx.getHostActivity(), webInfo, title);

    }

    public static void openApk(BaseFragment ctx, FocusableEpgItemView epgItemView) {
        if (ctx == null) return;
        openApk(ctx.getHostActivity(), epgItemView);
    }
}
