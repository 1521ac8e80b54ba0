/*
 * Provides the shared base for the app's screen fragments. It forwards player-control and
 * navigation calls to the hosting BaseActivity; each call is guarded so that when the fragment is
 * detached a setter does nothing and a getter returns -1, null or false. It also tracks which
 * child view last held focus and re-requests focus through a posted callback. It reports page open
 * and close events along with a per-page JSON channel string, and redraws the header cover box and
 * playlist badge from PlayController and LocalPlayList. onCreate must run before onDestroy,
 * because onDestroy clears the disposables that onCreate creates.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.app.ItemTypeProvider;
import cn.calnovo.karaoke.box.consts.ConstPage;
import cn.calnovo.karaoke.box.dialog.ProgressDialog;
import cn.calnovo.karaoke.box.fragment.PlayerFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventNetwork;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.CreatePlayInfo;
import cn.calnovo.karaoke.box.player.advise.PlayerPrepare;
import cn.calnovo.karaoke.box.player.advise.PlayerStatus;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.player.core.AudioEffectsController;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.track.TrackReporter;
import cn.calnovo.karaoke.box.widget.CoverBox;
import cn.calnovo.karaoke.box.widget.HeadAction;
import cn.calnovo.karaoke.box.xiaomi.R;
import cn.calnovo.track.TrackType;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import lib.base.core.util.StringUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends RightFragment implements ItemTypeProvider, View.OnFocusChangeListener {
    /**
     * Built once, on the first updatePageTrack call for a class that has a page code, and reused
     * after that. Its JSON string is published as TrackReporter.channel.
     */
    protected JSONObject pageJson;
    /**
     * Last child view known to hold focus, set by onFocusChange and requestFocusDelayed.
     * requestFocusIfNeeded prefers it over getDefaultFocusView.
     */
    private View focusedView;
    /**
     * Wall-clock milliseconds returned by trackPageOpen. trackPageClose subtracts it from the
     * current time to get the time spent on the page.
     */
    protected long startTime;
    /**
     * Records whether onActivityCreated chose to register with EventBus, so onDestroy unregisters
     * only in that case.
     */
    private boolean eventBusEnabled = false;
    protected CompositeDisposable disposables;
    protected Unbinder unbinder;
    protected HeadAction headAction;
    protected CoverBox coverBox;
    /**
     * Glide options shared by refreshCover and refreshCoverWithOtt. They are null until onCreate
     * runs, so neither refresh method should be called before then.
     */
    private RequestOptions coverOptions;
    /**
     * At most one dialog is referenced at a time, because showProgressDialog dismisses the
     * previous one before replacing it.
     */
    private ProgressDialog progressDialog;

    public BaseFragment() {
        new ActivityAware() {
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the onPageStart call in onResume, keyed by this fragment's class, so
        // MiStatController sees matching start and end events.
        MiStatController.getInstance().onPageEnd(getHostActivity(), getClass());
    }

    @Override
    public void onResume() {
        super.onResume();
        MiStatController.getInstance().onPageStart(getHostActivity(), getClass());

    }

    @Override
    public void onVisible() {
        // Runs when this fragment becomes the visible page. It republishes the tracking channel,
        // resets navigation and popups, re-requests focus and redraws the header.
        super.onVisible();
        updatePageTrack();
        resetFocus();
        // Must be cleared before handleBackPressed below, because that method skips the focus
        // request while paused is true.
        paused = false;
        handleBackPressed();
        refreshCover();
        refreshPlaylistBadge();
    }

    @Override
    public int getDuration() {
        // The player methods from here on all forward to the host activity. When it is absent they
        // return -1, null or false, or do nothing.
        return getHostActivity() == null ? -1 : getHostActivity().getDuration();
    }

    @Override
    public void play() {
        if (getHostActivity() != null) getHostActivity().play();
    }

    @Override
    public void reset() {
        if (getHostActivity() != null) getHostActivity().reset();
    }

    @Override
    public boolean isPlaying() {
        return getHostActivity() != null && getHostActivity().isPlaying();
    }

    @Override
    public void release() {
        if (getHostActivity() != null) getHostActivity().release();
    }

    @Override
    public void setSpeed(float speed) {
        if (getHostActivity() != null) getHostActivity().setSpeed(speed);
    }

    @Override
    public void setVolume(float volume) {
        if (getHostActivity() != null) getHostActivity().setVolume(volume);
    }

    @Override
    public AudioEffectsController getPlayerEffect() {
        if (getHostActivity() != null)
            return getHostActivity().getPlayerEffect();
        return null;
    }

    @Override
    public PlayerPrepare getPlayerPrepare() {
        return getHostActivity() == null ? null : getHostActivity().getPlayerPrepare();
    }

    @Override
    public PlayerStatus getPlayerStatus() {
        return getHostActivity() == null ? null : getHostActivity().getPlayerStatus();
    }

    @Override
    public RestorePlay getRestorePlay() {
        return getHostActivity() == null ? null : getHostActivity().getRestorePlay();
    }

    @Override
    public void setRestorePlay(RestorePlay arg) {
        if (getHostActivity() != null) getHostActivity().setRestorePlay(arg);
    }

    @Override
    public int getPosition() {
        return getHostActivity() == null ? -1 : getHostActivity().getPosition();
    }

    @Override
    public void seekTo2(int position) {
        if (getHostActivity() != null) getHostActivity().seekTo2(position);
    }

    @Override
    public boolean isStopped() {
        return getHostActivity() != null && getHostActivity().isStopped();
    }

    @Override
    public void pause2() {
        if (getHostActivity() != null) getHostActivity().pause2();
    }

    @Override
    public void setPitch(int pitch) {
        if (getHostActivity() != null) getHostActivity().setPitch(pitch);
    }

    public void setNavigable(boolean vip) {
        if (getHostActivity() != null) getHostActivity().onVipStateChanged(vip);
    }

    public void layoutPlayer(int viewType, int margin, int vw, int vh, boolean addHeight) {
        if (getHostActivity() != null)
            getHostActivity().onLayoutChanged(viewType, margin, vw, vh, addHeight);
    }

    /**
     * Returns true without acting when the host needs login or the fragment is paused; otherwise
     * it returns whether a focus request was posted. For example, with no saved focused view and a
     * null default focus view it returns false. onVisible ignores the result.
     */
    public boolean handleBackPressed() {
        BaseActivity baseActivity = getHostActivity();
        if (baseActivity != null && baseActivity.needsLogin()) {
            return true;
        } else if (paused) {
            return true;
        } else return requestFocusIfNeeded();
    }

    // 给View重新请求焦点, 发起请求时返回true
    private boolean requestFocusIfNeeded() {
        // While MainActivity shows its player window, no focus request is made here and false is
        // returned.
        if (getHostActivity() instanceof MainActivity
                && ((MainActivity) getHostActivity()).isPlayerWindowShown()) return false;
        // The view that last held focus wins over the subclass default, so returning to a page
        // restores the user's position.
        View actionView = getFocusedView() != null ? getFocusedView() : getDefaultFocusView();
        if (actionView != null) {
            requestFocusDelayed(actionView);
            return true;
        }
        return false;
    }

    protected void resetFocus() {
        // Passes false to the host's onVipStateChanged, then asks the host to run onPlayerStop
        // through dismissPopup.
        setNavigable(false);
        dismissPopup();
    }

    public boolean dispatchKeyEvent2(KeyEvent event) {
        return getHostActivity() != null && getHostActivity().onKeyEvent(event);
    }

    protected void showVipRequired() {
        if (getHostActivity() != null)
            getHostActivity().showWechatLoginDialog();
    }

    /**
     * Subclasses return the view to focus on first display and whenever no earlier focused view is
     * known. A null return means no focus request is posted.
     */
    protected abstract View getDefaultFocusView();

    public BaseActivity getHostActivity() {
        // Casts the context directly, so the fragment must be attached to a BaseActivity; any
        // other context type throws ClassCastException. The result is null before attach and after
        // detach, which every forwarding method checks.
        return getContext() == null ? null : (BaseActivity) getContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Fragment getCurrentFragment() {
        return getHostActivity() == null ? null : getHostActivity().getCurrentFragment();
    }


    public Context getHostContext() {
        return getHostActivity() == null ? null : getHostActivity().popOrFinish();
    }

    public View getFocusedView() {
        return focusedView;
    }

    public void setFocusedView(View view) {
        focusedView = view;
    }

    /**
     * Subclasses return true to be registered with the default EventBus in onActivityCreated and
     * unregistered in onDestroy.
     */
    public boolean needsEventBus() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The assignment inside the condition records the subclass choice even when the fragment
        // is already registered, so onDestroy still unregisters it in that case.
        if ((eventBusEnabled = needsEventBus()) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs once the view hierarchy exists. Listeners go on leaf views only, so onFocusChange
        // can follow focus moves inside the page.
        setFocusListeners(getView());
        requestFocusDelayed(getDefaultFocusView());
        // The open event is reported here, and its timestamp is kept for the close event sent from
        // onDestroy.
        startTime = trackPageOpen();
    }

    protected long trackPageOpen() {
        // The channel is refreshed before reporting, so the open event follows this page's JSON.
        // page_open1 is sent only for classes with a non-empty page code, but the current time is
        // returned either way.
        updatePageTrack();
        String code = ConstPage.classToPageCode(this.getClass());
        if (StringUtils.isNotEmpty(code)) {
            TrackReporter.reportEvent(TrackType.page_open1, code);
        }
        return System.currentTimeMillis();
    }

    protected void trackPageClose() {
        if (StringUtils.isEmpty((CharSequence) ConstPage.classToPageCode(this.getClass()))) return;
        // Reports the elapsed milliseconds as a string. For example, opening at 1000 and closing
        // at 4500 gives "3500".
        TrackReporter.reportEvent(TrackType.page_close, ConstPage.classToPageCode(this.getClass()), String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * Classes without a page code leave TrackReporter.channel untouched. Otherwise the JSON is
     * built once, from the code plus whichever of the TITLE, MESSAGE_NS, MESSAGE_TYPE and
     * MESSAGE_ID arguments are present. Argument changes after the first call are therefore not
     * reflected.
     */
    public void updatePageTrack() {
        String code = ConstPage.classToPageCode(this.getClass());
        if (StringUtils.isEmpty((CharSequence) code)) return;
        if (pageJson == null) {
            pageJson = new JSONObject();
            pageJson.put("code", code);
            Bundle arguments = getArguments();
            if (arguments != null) {
                if (arguments.containsKey("TITLE")) {
                    pageJson.put("title", arguments.getString("TITLE"));
                }
                if (arguments.containsKey("MESSAGE_NS")) {
                    pageJson.put("ns", arguments.getString("MESSAGE_NS"));
                }
                if (arguments.containsKey("MESSAGE_TYPE")) {
                    pageJson.put("type", arguments.getString("MESSAGE_TYPE"));
                }
                if (arguments.containsKey("MESSAGE_ID")) {
                    pageJson.put("id", arguments.getString("MESSAGE_ID"));
                }
            }
        }
        // Runs on every call, not only the first, so a page that becomes visible again sets the
        // shared static channel back to its own JSON.
        TrackReporter.channel = pageJson.toJSONString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ActivityAware) {
            ActivityAware aware = (ActivityAware) context;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onDestroy, which calls clear() on it unconditionally.
        this.disposables = new CompositeDisposable();
        // Circle-cropped cover with the same drawable as placeholder and error image.
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        coverOptions = new RequestOptions()
                .error(R.drawable.ic_box_circle)
                .placeholder(R.drawable.ic_box_circle)
                .transform(new RoundedCorners(30))
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getItemType supplies the layout resource id. Views are bound before returning, so bound
        // fields are usable from onActivityCreated onward.
        View view = inflater.inflate(getItemType(), container, false);
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gains are recorded, so focusedView keeps the last focused view after focus
        // leaves the page.
        if (hasFocus) {
            focusedView = v;
        }
    }

    /**
     * Recurses through ViewGroups and installs this fragment as the listener on leaf views only.
     * ViewGroups themselves get no listener, and views added after this call are not covered.
     */
    protected void setFocusListeners(View v) {
        if (v != null) {
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int index = 0; index < g.getChildCount(); index++) {
                    setFocusListeners(g.getChildAt(index));
                }
            } else {
                v.setOnFocusChangeListener(this);
            }
        }
    }

    /**
     * Posts the request so it runs after the view is attached. Outside touch mode the view is
     * first made focusable in touch mode. focusedView is updated when the request succeeds or the
     * device is in touch mode, and any exception is printed and dropped.
     */
    protected void requestFocusDelayed(View view) {
        if (view != null) {
            view.post(() -> {
                try {
                    if (!view.isInTouchMode()) view.setFocusableInTouchMode(true);
                    if (view.requestFocus() || view.isInTouchMode()) {
                        focusedView = view;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * 启动新的页面
     *
     * @param clazz Class对象
     */
    public void openActivity(@NonNull Class clazz) {
        if (getHostActivity() != null)
            getHostActivity().startPage(clazz);
    }

    /**
     * 启动新的页面, 允许携带可选参数
     *
     * @param clazz  Class对象
     * @param bundle 可选参数
     */
    public void openActivityWithBundle(@NonNull Class clazz, Bundle bundle) {
        if (getHostActivity() != null)
            getHostActivity().startPageWithBundle(clazz, bundle);
    }

    @Override
    public void onDestroy() {
        // The close event is tracked before the superclass call, while startTime still holds the
        // open time.
        trackPageClose();
        super.onDestroy();
        // Cancels pending Rx work. This relies on onCreate having created disposables, since there
        // is no null check here.
        disposables.clear();
        if (this.unbinder != null) {
            // The binder is released once and then nulled, so a repeated onDestroy does not unbind
            // twice.
            this.unbinder.unbind();
            this.unbinder = null;
        }
        if (eventBusEnabled && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            eventBusEnabled = false;
        }
    }

    /**
     * Synchronized with dismissProgressDialog so that only one dialog reference exists. Any
     * current dialog is dismissed before a new one is built on the child fragment manager and
     * shown at the given view. hoverVisible sets whether it can be cancelled, and window sets
     * window mode.
     */
    public synchronized void showProgressDialog(String message, boolean hoverVisible, boolean window, View view, ProgressDialog.Callback2 onDismiss) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getChildFragmentManager());
        progressDialog.setMessage(message);
        progressDialog.setCancelable(hoverVisible);
        progressDialog.setWindowMode(window);
        progressDialog.setDismissListener(onDismiss);
        progressDialog.showAt(view);
    }


    public synchronized void showEmptyProgress() {
        // Shows a cancelable dialog in non-window mode, with no message, no anchor view and no
        // dismiss listener.
        showProgressDialog(null, true, false, null, null);
    }

    public synchronized void dismissProgressDialog() {
        // Dismisses only a dialog attached to a fragment manager. Allowing state loss lets this
        // run after state is saved. The reference is cleared in every case.
        if (progressDialog != null && progressDialog.getFragmentManager() != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }


    protected boolean isDialogShowing() {
        if (progressDialog == null) return false;
        return progressDialog.isVisibleNow();
    }

    public void refreshHeader() {
        refreshCover();
        refreshPlaylistBadge();
    }

    /**
     * Does nothing until a head action is set. An empty playlist shows the plain title. Otherwise
     * the count is capped and merged with the title through the format string: 5 songs show "5",
     * and 150 show "99+".
     */
    public void refreshPlaylistBadge() {
        if (headAction == null) {
            return;
        }
        int count = LocalPlayList.getInstance().getMusicList().size();
        String countText;
        if (count > 99) {
            countText = "99+";
        } else if (count > 0) {
            countText = String.valueOf(count);
        } else {
            headAction.setLabelRes(R.string.fragment_songchoosed_title);
            return;
        }
        headAction.setLabelText(String.format(Locale.getDefault(),
                getString(R.string.format_head_action_title_play_list),
                getString(R.string.fragment_songchoosed_title),
                countText));
    }

    /**
     * Does nothing until a cover box is set. With no current song it shows the empty hint and
     * loads an empty string. Otherwise it shows title and singer and loads the song image, then
     * sets rotation from the player duration and starts or stops it based on isStopped.
     */
    public void refreshCover() {
        if (coverBox == null) {
            return;
        }
        MusicListInfoBean.MusicInfo musicInfo = PlayController.getInstance().getCurrentMusic();
        String cover;
        if (musicInfo == null) {
            coverBox.setCoverTextRes(R.string.hint_head_cover_title_empty);
            cover = "";
        } else {
            String singer = musicInfo.getActorsName();
            if (TextUtils.isEmpty(singer)) singer = getResources().getString(R.string.unkonwn);
            // With title "Song" and singer "A" this gives "Song——A"; an empty singer is replaced
            // by the unknown-singer text.
            coverBox.setCoverText(String.format(Locale.getDefault(), "%s——%s", musicInfo.getNameNorm(),
                    singer));
            cover = musicInfo.getImage();
        }
        Glide.with(this).load(cover).apply(coverOptions).into(coverBox.getCoverView());
        long time = PlayController.getInstance().getDuration();
        coverBox.setRotationByTime(time);
        if (PlayController.getInstance().isStopped()) {
            coverBox.resumeRotation();
        } else {
            coverBox.stopRotation();
        }
    }


    /**
     * Works like refreshCover, but prefers the OTT picture and falls back to the regular image
     * when it is empty. It sets the rotation time but leaves the rotation running or stopped as it
     * was.
     */
    public void refreshCoverWithOtt() {
        if (coverBox == null) {
            return;
        }
        MusicListInfoBean.MusicInfo musicInfo = PlayController.getInstance().getCurrentMusic();
        String cover;
        if (musicInfo == null) {
            coverBox.setCoverTextRes(R.string.hint_head_cover_title_empty);
            cover = "";
        } else {
            String singer = musicInfo.getActorsName();
            if (TextUtils.isEmpty(singer)) singer = getResources().getString(R.string.unkonwn);
            coverBox.setCoverText(String.format(Locale.getDefault(), "%s——%s", musicInfo.getNameNorm(),
                    singer));
            cover = musicInfo.getOttPic();
            if (TextUtils.isEmpty(cover)) {
                cover = musicInfo.getImage();
            }
        }
        Glide.with(this).load(cover).apply(coverOptions).into(coverBox.getCoverView());
        long time = PlayController.getInstance().getDuration();
        coverBox.setRotationByTime(time);
    }

    protected void setupCoverBox(CoverBox coverBox) {
        // Clicking the cover opens PlayerFragment through the host's startPage.
        setCoverBox(coverBox, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayer();
            }
        });
    }

    public void openPlayer() {
        openActivity(PlayerFragment.class);
    }


    protected void setCoverBox(CoverBox coverBox, View.OnClickListener listener) {
        // Stored for later refreshes. Passing null makes refreshCover and refreshCoverWithOtt
        // return immediately.
        this.coverBox = coverBox;
        if (this.coverBox != null) {
            this.coverBox.setOnClickListener(listener);
        }
    }

    public void setupHeadAction(HeadAction headAction) {
        // Clicking the header action calls goHome, which asks the host to open the play list.
        setHeadAction(headAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
    }

    public void goHome() {
        if (getHostActivity() != null)
            getHostActivity().openPlayList();
    }

    public void goBack() {
        if (getHostActivity() != null)
            getHostActivity().openSearch();
    }

    public void setHeadAction(HeadAction headAction, View.OnClickListener listener) {
        // Stored for later badge updates. Passing null makes refreshPlaylistBadge return
        // immediately.
        this.headAction = headAction;
        if (this.headAction != null) {
            this.headAction.setOnClickListener(listener);
        }
    }

    public void setActivityFlag(boolean b) {
        if (getHostActivity() != null)
            getHostActivity().onLoginStateChanged(b);
    }

    @Override
    public void createPlay(CreatePlayInfo arg) {
        if (getHostActivity() != null)
            getHostActivity().createPlay(arg);
    }

    /**
     * No-op hook for subclasses.
     */
    public void onPageReady() {

    }

    @Override
    public boolean isReady() {
        return getHostActivity() != null && getHostActivity().isReady();
    }

    /**
     * No-op hook for subclasses.
     */
    public void onNetworkEvent(EventNetwork event) {

    }

    public void dismissPopup() {
        if (getHostActivity() != null)
            getHostActivity().onPlayerStop();
    }

    public void showPopup() {
        if (getHostActivity() != null)
            getHostActivity().showDefaultDialog();
    }

    public boolean checkActivityAction(String action, String json) {
        // Both action checks return false when detached. Otherwise they return the host's
        // onUrlOverride or onDownloadOverride result respectively.
        return getHostActivity() != null && getHostActivity().onUrlOverride(action, json);
    }

    public boolean invokeActivityAction(String action, String json) {
        return getHostActivity() != null && getHostActivity().onDownloadOverride(action, json);
    }

    public void sendToActivity(String data) {
        if (getHostActivity() != null)
            getHostActivity().loadActiveAction(data);
    }


    public void handleEvent(Object event) {
        if (getHostActivity() != null)
            getHostActivity().showBottomDialog(event);
    }

    public void pausePlayback() {
        if (getHostActivity() != null)
            getHostActivity().onPlayerStart();
    }

    public interface ActivityAware {

    }
}
