/*
 * Builds the settings screen as a single row of tiles and sends a click on each tile to an action
 * chosen by the tile's title text. loadData calls setupGridView, which fills the adapter from
 * buildSettingItems; that method filters the resource arrays against the stored CDN/push config,
 * effect support and the subclass hook isItemHidden. Most actions open a dialog whose confirm
 * button stores a preference or passes the typed text to BoxApi. The decode and surface dialogs
 * keep the pending choice in fields shared with their listeners. The update check starts a
 * service, and its outcome comes back as EventConfig events handled on the main thread.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.calnovo.karaoke.box.adapter.SetAdapter;
import cn.calnovo.karaoke.box.api.BoxApi;
import cn.calnovo.karaoke.box.audio.DeviceConnectionManager;
import cn.calnovo.karaoke.box.consts.Preference;
import cn.calnovo.karaoke.box.database.PreferenceStore;
import cn.calnovo.karaoke.box.dialog.DialogManager;
import cn.calnovo.karaoke.box.dialog.effect.ContentDialog;
import cn.calnovo.karaoke.box.dialog.effect.TextContentDialog;
import cn.calnovo.karaoke.box.fragment.AboutFragment;
import cn.calnovo.karaoke.box.fragment.CampaignFragment;
import cn.calnovo.karaoke.box.fragment.EffectFragment;
import cn.calnovo.karaoke.box.fragment.MediaEffectFragment;
import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.event.EventConfig;
import cn.calnovo.karaoke.box.model.lang.SetEntity;
import cn.calnovo.karaoke.box.model.net.ConfigCDNPushBean;
import cn.calnovo.karaoke.box.player.advise.RestorePlay;
import cn.calnovo.karaoke.box.service.MainService;
import cn.calnovo.karaoke.box.storage.StorageInfo;
import cn.calnovo.karaoke.box.utils.AppUtils;
import cn.calnovo.karaoke.box.utils.CacheCleaner;
import cn.calnovo.karaoke.box.utils.ConfigManager;
import cn.calnovo.karaoke.box.utils.DeviceInfo;
import cn.calnovo.karaoke.box.utils.StorageUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.constant.DialogPriority;
import com.zhy.autolayout.e.b;

import common.base.core.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseSettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.fragment_set_gv_content)
    protected GridView mGvSet;
    /**
     * Built in setupGridView; onItemClick reads the clicked entity from it by position, so it must
     * be set before any click arrives.
     */
    protected SuperAdapter<SetEntity> adapter;
    @BindView(R.id.fragment_set_scroll)
    HorizontalScrollView scrollView;
    /**
     * savedDecodeMode is the player mode read when the decode dialog opened, and decodeMode is the
     * mode picked so far; the confirm button compares the two. The surface pair below does the
     * same for the render dialog.
     */
    int savedDecodeMode;
    int decodeMode;
    int savedSurfaceMode;
    int surfaceMode;


    /**
     * True only for a non-null bean with a non-empty CDN list; buildSettingItems shows the video
     * channel tile only when this holds.
     */
    private boolean hasCdn(ConfigCDNPushBean cdnPush) {
        return cdnPush != null && cdnPush.getCdn() != null && cdnPush.getCdn().size() > 0;
    }

    /**
     * Same test on the push list; it decides whether the push channel tile is shown.
     */
    private boolean hasPush(ConfigCDNPushBean cdnPush) {
        return cdnPush != null && cdnPush.getPush() != null && cdnPush.getPush().size() > 0;
    }

    @Override
    protected View getDefaultFocusView() {
        return null;
    }

    @Override
    public boolean needsEventBus() {
        // Must stay true, or eventEventConfig below is never subscribed and update results are
        // lost.
        return true;
    }

    @Override
    public void loadData(@Nullable Bundle saveInstance) {
        super.loadData(saveInstance);
        // The grid is rebuilt on each loadData, so a tile's visibility reflects the preferences
        // and device state at that moment.
        setupGridView();
    }

    @Override
    public int getItemType() {
        return R.layout.fragment_settings;
    }

    /**
     * subclass may hide some setting item.default doesn't hide  item
     * <p>
     * item will hide if return true
     */
    protected boolean isItemHidden(String title) {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventEventConfig(EventConfig event) {
        // Events are dropped while the fragment is hidden, so no progress or message shows over
        // another screen.
        if (isHidden()) return;

        String action = event.mEventAction;
        if (!"ACTION_UPDATE_APPLICATION".equals(action)) return;

        // Only states 16 to 20 are handled; any other state does nothing.
        switch (event.mEventState) {
            case 16:
                showEmptyProgress();
                return;
            case 17:
                dismissProgressDialog();
                return;
            // State 18 has no return, so it dismisses the progress dialog and then falls into case
            // 19 and shows the latest-version message too.
            case 18:
                dismissProgressDialog();
            case 19:
                DialogManager.getInstance().showMessage(getContext(), getString(R.string.activity_set_leatest_level) + DeviceInfo.getInstance().getAppVersion());
                return;
            case 20:
                // State 20 shows the latest-version message only when the event reports no update.
                if (!event.hasUpdate) {
                    DialogManager.getInstance().showMessage(getContext(), getString(R.string.activity_set_leatest_level) + DeviceInfo.getInstance().getAppVersion());
                }
                return;
        }


    }

    /**
     * Empty hook that the decode dialog calls after the player mode changes; subclasses can
     * override it to move focus.
     */
    protected void requestFocusIfNeeded() {

    }

    protected int getItemLayoutId() {
        return R.layout.item_activity_set_grid;
    }

    protected List<SetEntity> buildSettingItems() {
        List<SetEntity> mDatas = new ArrayList<>();
        // The title, icon and background arrays are read in parallel by index, so they must have
        // the same length and order.
        String[] titleList = getResources().getStringArray(R.array.set_title_list);
        TypedArray iconIds = getResources().obtainTypedArray(R.array.set_icon_list);
        TypedArray bgIds = getResources().obtainTypedArray(R.array.set_bg_list);
        // With nothing stored, the default empty string is parsed; hasCdn and hasPush accept a
        // null bean and then return false.
        ConfigCDNPushBean cdnPush = JSON.parseObject(PreferenceStore.getInstance().getString(Preference.CDN_PUSH_INFO, ""), ConfigCDNPushBean.class);
        boolean hasCdn = hasCdn(cdnPush);
        boolean hasPush = hasPush(cdnPush);
        for (int i = 0; i < titleList.length; i++) {

            if (getString(R.string.effect_set).equals(titleList[i])) {
                //不支持音效时隐藏音效设置
                boolean enabled = MiStatController.getInstance().hasEffect() && ConfigManager.getInstance().isEnabled();
                // The effect tile stays when effects are supported and the config is enabled, or
                // else when the device is connected or bound; otherwise it is skipped.
                if (!enabled) {
                    if (!DeviceConnectionManager.getInstance().isConnected() && !DeviceConnectionManager.getInstance().isBound())
                        continue;
                }
            }

            if (getString(R.string.activity_set_text_wechat_pointsong_channel).equals(titleList[i])) {
                if (!hasPush) {
                    continue;
                }
            }

            if (getString(R.string.activity_set_text_vedio_play_channel).equals(titleList[i])) {
                if (!hasCdn) {
                    continue;
                }
            }

            // Checked last, so a subclass can hide only tiles that passed the built-in filters.
            if (isItemHidden(titleList[i])) {
                continue;
            }
            SetEntity entity = new SetEntity();
            entity.title = titleList[i];
            // The index i into the full title array is used, not the list size, so skipping a tile
            // does not shift the icons and backgrounds of later tiles.
            entity.resId = iconIds.getResourceId(i, 0);
            entity.bgId = bgIds.getResourceId(i, 0);
            mDatas.add(entity);
        }
        // Both TypedArrays are recycled once the loop ends; they must not be read after this.
        iconIds.recycle();
        bgIds.recycle();
        return mDatas;
    }

    protected void setupGridView() {
        adapter = new SetAdapter(getContext(), buildSettingItems(), getItemLayoutId());
        mGvSet.setAdapter(adapter);
        mGvSet.setOnItemClickListener(this);
        mGvSet.setOnFocusChangeListener(this);
        // One column per item keeps every tile in a single row, which the horizontal scroll view
        // pans across.
        mGvSet.setNumColumns(adapter.getCount());
        ViewGroup.LayoutParams layoutParams = mGvSet.getLayoutParams();
        // The width passed to b.c allows 400 per tile, 50 between tiles and 100 extra; with 3
        // tiles that is 1200 + 100 + 100 = 1400.
        layoutParams.width = b.c((400 * adapter.getCount()) + 50 * (adapter.getCount() - 1) + 100);
        mGvSet.setLayoutParams(layoutParams);
        mGvSet.requestFocus();
        mGvSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Centres the selected tile: if the scroll view is 1920 wide (centre 960) and the
                // tile has left 1350 and width 400 (centre 1550), it scrolls to x = 590.
                int scrollViewCenter = scrollView.getWidth() / 2;
                int viewCenter = view.getLeft() + view.getWidth() / 2;
                int scrollX = viewCenter - scrollViewCenter;

                scrollView.smoothScrollTo(scrollX, 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Actions are chosen by comparing the title with string resources, so a title that
            // matches none of them does nothing.
            SetEntity entity = adapter.getItem(position);
            if (entity.title.equals(getString(R.string.activity_set_text_clearchach))) {
                showClearCacheDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_appupdate))) {
                //应用更新
                checkAppUpdate();
            } else if (entity.title.equals(getString(R.string.activity_set_text_aboutjmake))) {

                openAboutUs();
            } else if (entity.title.equals(getString(R.string.activity_set_text_aboutlocal))) {

                openAboutLocal();
            } else if (entity.title.equals(getString(R.string.activity_set_text_decoder))) {
                //软解and硬解
                showDecodeModeDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_surface_mode))) {
                showSurfaceModeDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_system))) {
                openSystemSettings();
            } else if (entity.title.equals(getString(R.string.effect_set))) {
                // EffectFragment is opened only when the connection manager reports available and
                // the device is bound or connected; otherwise MediaEffectFragment is opened.
                Class targetClass = DeviceConnectionManager.getInstance().isAvailable(getContext())
                        && (DeviceConnectionManager.getInstance().isBound() || DeviceConnectionManager.getInstance().isConnected()) ? EffectFragment.class : MediaEffectFragment.class;
                openActivity(targetClass);
            } else if (entity.title.equals(getString(R.string.activity_set_text_wechat_pointsong_channel))) {
                showWechatChannelDialog();
            } else if (entity.title.equals(getString(R.string.activity_set_text_vedio_play_channel))) {
                showVideoChannelDialog();
            }
        } catch (Exception e) {
            // Any exception from an action is printed and swallowed, so a failing tile leaves the
            // screen as it was.
            e.printStackTrace();
        }
    }

    protected void openAboutUs() {

        openActivityWithBundle(CampaignFragment.class, CampaignFragment.buildArguments("", "aboutUs"));
    }

    protected void openAboutLocal() {
        openActivity(AboutFragment.class);
    }

    protected void showClearCacheDialog() {
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());

        builder.setTitleRes(R.string.notitce);
        builder.setContentRes(R.string.activity_set_clearcatch_notice);
        UniversalDialog.Button2 cancle = new UniversalDialog.Button2();
        cancle.setTextRes(R.string.cancle);
        builder.addButton(cancle);

        UniversalDialog.Button2 ensure = new UniversalDialog.Button2();
        ensure.setTextRes(R.string.ensure);
        // Cleanup runs inside the observable. notifyInvisible ties the subscription to this
        // fragment, and ClearCacheObserver receives completion.
        ensure.setListener((dialog, itemView) ->
                Observable.<String>create(
                        e -> {
                            // Runs on the io scheduler; each storage volume's path is cleaned, and
                            // the disk cache clear is called once per volume.
                            List<StorageInfo> extrasDirs = StorageUtils.getStorageVolumes(getContext());
                            for (StorageInfo info : extrasDirs) {
                                CacheCleaner.cleanAll(getContext(), info.getPath());
                                CacheCleaner.clearGlideDiskCache(getContext());
                            }
                            // Completes even when no volumes are found, so ClearCacheObserver is
                            // notified in every case where no exception is thrown.
                            e.onComplete();
                        }
                ).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(notifyInvisible())
                        .subscribe(new ClearCacheObserver(this))
        );

        builder.addButton(ensure);
        builder.build().showDialog();

    }


    protected void showDecodeModeDialog() {
        View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_decode_set_content, null);

        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.dialog_decode_set_group);
        RadioButton media = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_media);
        RadioButton ijk = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_common_ijk);
        RadioButton exo = (RadioButton) contentView.findViewById(R.id.dialog_decode_set_common_exo);

        media.setVisibility(View.VISIBLE);
        ijk.setVisibility(View.VISIBLE);
        exo.setVisibility(View.VISIBLE);

        // The current player mode is saved so confirm can tell whether the user changed it.
        int mode = AppUtils.getPlayer2(getHostContext());
        savedDecodeMode = mode;
        // Modes 1, 2 and 3 map to the media, ijk and exo buttons; any other value leaves no button
        // checked.
        switch (mode) {
            case 1:
                radioGroup.check(R.id.dialog_decode_set_media);
                break;
            case 2:
                radioGroup.check(R.id.dialog_decode_set_common_ijk);
                break;
            case 3:
                radioGroup.check(R.id.dialog_decode_set_common_exo);
                break;
        }

        // The pending choice starts at the saved mode, so confirming without touching the group
        // counts as no change.
        decodeMode = savedDecodeMode;

        radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            int newMode;
            switch (checkedId) {
                case R.id.dialog_decode_set_media:
                    newMode = 1;
                    break;
                case R.id.dialog_decode_set_common_ijk:
                    newMode = 2;
                    break;
                case R.id.dialog_decode_set_common_exo:
                    newMode = 3;
                    break;
                default:
                    // An unknown id returns early and keeps the previous pending mode.
                    return;
            }

            decodeMode = newMode;
        });

        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());

        builder.setTitleRes(R.string.dialog_decode_set_title);
        builder.setContentView(contentView);
        UniversalDialog.Button2 ensure = new UniversalDialog.Button2();
        ensure.setTextRes(R.string.ensure);
        ensure.setListener((dialog, itemView) -> {
            // The preference is written on every confirm, even when the mode did not change.
            PreferenceStore.getInstance().putString(Preference.USER_DECODE_MODE, String.valueOf(decodeMode));
            int mode1 = savedDecodeMode;

            if (mode1 != decodeMode) {
                // The RestorePlay is taken before setPlayer and handed back after it; only the
                // mode switch sits between the two calls, and focus is requested last.
                RestorePlay restorePlay = getRestorePlay();

                AppUtils.setPlayer(getHostContext(), decodeMode);

                setRestorePlay(restorePlay);

                requestFocusIfNeeded();
            }
        });

        builder.addButton(ensure);

        builder.build().showDialog();
    }

    protected void showWechatChannelDialog() {

        final TextContentDialog dialog = new TextContentDialog(getString(R.string.activity_set_text_wechat_pointsong_channel_notice));


        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());

        builder.setHeight(-2);
        builder.setTitle(getString(R.string.activity_set_text_wechat_pointsong_channel));
        builder.setPriority(DialogPriority.FUNCTION);
        builder.setContenter(dialog);
        UniversalDialog.Button2 ensure = new UniversalDialog.Button2();
        ensure.setTextRes(R.string.ensure);
        ensure.setListener((dlg, v) -> {

                    String pushText = dialog.getInputText();
                    // Only the push text is sent, with null for CDN; the callback gets the same
                    // text.
                    BoxApi.getInstance().saveCdnAndPushSources(null, pushText, new CdnPushCallback(BaseSettingsFragment.this, pushText));

                }

        );
        builder.addButton(ensure);
        builder.build().showDialog();
    }

    protected void showSurfaceModeDialog() {
        View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.dialog_surfacemode_set_content, null);

        RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.dialog_surface_mode_set_group);

        // Same pattern as the decode dialog: 1, 2 and 3 map to the sur, tex and gls buttons, and
        // other values check nothing.
        int mode = AppUtils.getRender2(getHostContext());
        savedSurfaceMode = mode;
        switch (mode) {
            case 1:
                radioGroup.check(R.id.dialog_surface_mode_set_sur);
                break;
            case 2:
                radioGroup.check(R.id.dialog_surface_mode_set_tex);
                break;
            case 3:
                radioGroup.check(R.id.dialog_surface_mode_set_gls);
                break;
        }

        surfaceMode = savedSurfaceMode;

        radioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            int newMode;
            switch (checkedId) {
                case R.id.dialog_surface_mode_set_sur:
                    newMode = 1;
                    break;
                case R.id.dialog_surface_mode_set_tex:
                    newMode = 2;
                    break;
                case R.id.dialog_surface_mode_set_gls:
                    newMode = 3;
                    break;
                default:
                    return;
            }

            surfaceMode = newMode;
        });

        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());

        builder.setTitleRes(R.string.dialog_surface_mode_set_title);
        builder.setContentView(contentView);
        UniversalDialog.Button2 ensure = new UniversalDialog.Button2();
        ensure.setTextRes(R.string.ensure);
        ensure.setListener((dialog, itemView) -> {
            PreferenceStore.getInstance().putString(Preference.USER_SURFACE_MODE, String.valueOf(surfaceMode));
            int mode1 = savedSurfaceMode;
            // The render is switched, with the RestorePlay kept around the switch, only when the
            // choice differs; unlike the decode dialog, no focus hook follows.
            if (mode1 != surfaceMode) {
                RestorePlay restorePlay = getRestorePlay();

                AppUtils.setRender(getHostContext(), surfaceMode);

                setRestorePlay(restorePlay);
            }
        });

        builder.addButton(ensure);

        builder.build().showDialog();
    }


    protected void openSystemSettings() {
        try {
            // Launch failures are printed and ignored, so the settings screen stays open.
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkAppUpdate() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            Intent service = new Intent(getContext(), MainService.class);
            // The service is asked for config of the update type, not in silent mode; its results
            // arrive as ACTION_UPDATE_APPLICATION events handled in eventEventConfig.
            service.setAction("ACTION_GET_CONFIGER");
            service.putExtra("ACTION_GET_CONFIGER_TYPE", "ACTION_UPDATE_APPLICATION");
            service.putExtra("ACTION_UPDATE_SILENCE", false);
            getContext().startService(service);

        } else {
            // Without a network no request is sent and onPageReady is called instead.
            onPageReady();
        }
    }

    protected void showVideoChannelDialog() {

        ContentDialog dialog = new
                ContentDialog(getString(R.string.activity_set_text_vedio_play_channel_notice));
        UniversalDialog.Builder builder = new UniversalDialog.Builder(getChildFragmentManager());
        builder.setHeight(-2);
        builder.setWidth(-1);
        builder.setTitle(getString(R.string.activity_set_text_vedio_play_channel));
        builder.setPriority(DialogPriority.FUNCTION);
        builder.setContenter(dialog);
        UniversalDialog.Button2 ensure = new UniversalDialog.Button2();
        ensure.setTextRes(R.string.ensure);
        ensure.setListener((item, v) -> {
            String cdnText = dialog.getInputText();
            // Mirrors the push dialog: the CDN text is sent with null for push, and the callback
            // gets that text.
            BoxApi.getInstance().saveCdnAndPushSources(cdnText, null, new ChannelSaveCallback(BaseSettingsFragment.this, cdnText));
        });
        builder.addButton(ensure);
        builder.build().showDialog();
    }
}
