/*
 * Shows a dialog that lists songs matching a voice search, and falls back to a recommended list
 * when the keyword is empty or the search fails. search() opens the dialog, stores the keyword and
 * asks the presenter for the first page of 18. Results come back through showMusicList, which
 * appends them to the adapter and rebuilds the title from the JSON keyword. More pages are
 * requested from onProgress, or when the selection nears the end of the loaded rows; in both cases
 * the next page index comes from the adapter count. searchMode and totalCount are shared between
 * these callbacks and decide which query repeats and when paging stops.
 */
package cn.calnovo.karaoke.box.voice.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.api.SearchType;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.musiclist2.MusicListPresenterImpl;
import cn.calnovo.karaoke.box.musiclist2.MusicListView;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.karaoke.box.view.ProgressView;
import cn.calnovo.karaoke.box.voice.model.VoiceResultBean;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.alibaba.fastjson.JSON;
import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;
import com.calnovo.ui.dialog.DialogContent;
import com.calnovo.ui.dialog.UniversalDialog;
import com.calnovo.ui.dialog.base.BaseDialogFragment;
import com.calnovo.ui.dialog.constant.DialogPriority;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语音搜索
 */
public class VoiceSearchMusicView extends DialogContent<String> implements MusicListView, AdapterView.OnItemSelectedListener,
        FocusStateMultiColumnView.ItemInnerClickListener {

    /**
     * Host activity; it supplies the fragment manager for the dialog, the adapter's context and
     * localized strings.
     */
    private AppCompatActivity activity;

    /**
     * Built once in initDialog with this object as its content; search() shows it only when it is
     * not already visible.
     */
    private UniversalDialog dialog2;

    /**
     * Raw keyword passed to search(); refreshTitle parses a non-empty value as a JSON array of
     * VoiceResultBean, so callers are expected to pass that JSON.
     */
    private String searchKeyword;

    private TextView titleView;

    private ImageView noticeView;

    private FocusStateMultiColumnView multiColumnView;
    private MusicListPresenterImpl<MusicListView> presenter;
    private MusicsAdapter musicsAdapter;

    /**
     * Receives key events forwarded from onKey; when null, no key is consumed.
     */
    private BaseDialogFragment.KeyHandler listener;

    /**
     * Mode of the last request. onItemSelected reuses it for the next page, and onRequestFailed
     * and refreshTitle branch on it.
     */
    private SearchMode searchMode;
    public enum SearchMode {
        VOICE_SEARCH, RECOMMEND
    }

    /**
     * Total item count reported by onProgress. It stays 0 until onProgress runs, so onItemSelected
     * requests no further page before then.
     */
    private int totalCount;

    /**
     * Both the dialog and the presenter with its adapter are created here, so they exist before
     * search() can be called.
     */
    public VoiceSearchMusicView(@NonNull AppCompatActivity activity, BaseDialogFragment.KeyHandler listener) {
        this.listener = listener;
        this.activity = activity;
        initDialog();
        initAdapter();
    }

    /**
     * On refresh the adapter is cleared, so a new query never appends to the old list. The mode is
     * recorded and the request is dispatched: VOICE_SEARCH searches by the stored keyword, and any
     * other mode loads the fixed ranked list. Results arrive later through showMusicList or
     * onRequestFailed.
     */
    private void requestMusicList(SearchMode searchMode, boolean refresh, int pageIndex, int pageSize) {
        if (refresh) {
            musicsAdapter.clear();
            musicsAdapter.notifyDataSetChanged();
        }
        this.searchMode = searchMode;
        switch (searchMode) {
            case VOICE_SEARCH:
                presenter.searchMusicByAbbr(refresh, SearchType.MEDIA, searchKeyword, pageIndex, pageSize);
                break;
            case RECOMMEND:
            default:
                presenter.loadMusicList(refresh, "rank", "playbill", "48", pageIndex, pageSize);
                break;
        }
    }

    private String getLocalizedString(int resId) {
        return activity.getString(resId);
    }


    private void setTitleText(String title) {
        if (titleView != null)
            titleView.setText(title);
    }


    /**
     * Builds the title fragment from at most the first two parsed params, joined by a hyphen. For
     * example, params A, B, C give "A-B-", which is trimmed to "A-B"; a single param A gives "A";
     * a null or empty list gives "".
     */
    private String joinParams(List<VoiceResultBean> paramsList) {
        StringBuilder content = new StringBuilder();
        if (paramsList != null && paramsList.size() != 0) {
            if (paramsList.size() >= 2) {
                for (int i = 0; i < 2; i++) {
                    content.append(paramsList.get(i).getParams()).append("-");
                }
                // Removes the hyphen appended after the second param.
                content = new StringBuilder(content.substring(0, content.length() - 1));
            } else {
                content.append(paramsList.get(0).getParams());
            }
        }
        return content.toString();
    }


    /**
     * The presenter is attached to this view, so its callbacks (showMusicList, onProgress,
     * onRequestFailed) land here. The adapter starts with an empty copy-on-write list.
     */
    private void initAdapter() {
        presenter = new MusicListPresenterImpl<>();
        presenter.attachView(this);
        musicsAdapter = new MusicsAdapter(activity, new CopyOnWriteArrayList<>(), MusicsAdapter.SongList.SEARCH);
        musicsAdapter.setFollowStateInnerFocus(true);
    }

    /**
     * Width wraps the content and padding is zero, so the inflated layout alone sets the dialog's
     * size.
     */
    private void initDialog() {
        UniversalDialog.Builder dialogBuilder = new UniversalDialog.Builder(activity.getSupportFragmentManager());
        dialogBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogBuilder.setZeroPadding();
        dialogBuilder.setContenter(this);
        dialogBuilder.setPriority(DialogPriority.FUNCTION);
        dialogBuilder.setBackgroundRes(R.drawable.shap_dialogback_lightround_with_stroke);
        dialog2 = dialogBuilder.build();
    }


    /**
     * With no keyword, or an empty parsed array, the title is the all-songs string. In
     * VOICE_SEARCH it is the result format filled with the joined params. Otherwise the no-result
     * format is used with the same params; this happens after a failed search fell back to
     * RECOMMEND while keeping the keyword.
     */
    private void refreshTitle() {
        List<VoiceResultBean> paramsList = null;
        if (!TextUtils.isEmpty(searchKeyword)) {
            paramsList = JSON.parseArray(searchKeyword, VoiceResultBean.class);
        }
        String title;
        if (paramsList == null || paramsList.size() == 0
                || TextUtils.isEmpty(searchKeyword)) {
            title = getLocalizedString(R.string.songchannel_allsongs);
        } else if (searchMode == SearchMode.VOICE_SEARCH) {
            title = String.format(Locale.getDefault(), getLocalizedString(R.string.format_search_result), joinParams(paramsList));
        } else {
            title = String.format(Locale.getDefault(), getLocalizedString(R.string.format_search_none), joinParams(paramsList));
        }
        setTitleText(title);
    }

    /**
     * Inflates the dialog body, binds the shared adapter to the multi-column view, and registers
     * this object for inner clicks and selection changes.
     */
    @Override
    public View createView(Context context, ViewGroup container) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_voice_search_music, container, false);
        multiColumnView = (FocusStateMultiColumnView) view.findViewById(R.id.dialog_search_music_multi_view);
        titleView = (TextView) view.findViewById(R.id.dialog_search_music_title);
        noticeView = (ImageView) view.findViewById(R.id.dialog_search_music_notice);
        ProgressView loadingView = (ProgressView) view.findViewById(R.id.dialog_search_music_pv_loading);
        multiColumnView.setAdapter(musicsAdapter);
        multiColumnView.setOnItemInnerClickListener(this);
        multiColumnView.setOnItemSelectedListener(this);
        return view;
    }

    /**
     * Stores the total and asks for the page after those already loaded, at 18 per page. For
     * example, with 36 items loaded, 36 / 18 + 1 requests page 3.
     */
    @Override
    public void onProgress(int percent, int totalCount) {
        this.totalCount = totalCount;
        presenter.loadPage((musicsAdapter.getCount() / 18) + 1, 18);
    }

    /**
     * Repeated searches reuse the open dialog. An empty or null keyword switches to RECOMMEND, and
     * every call restarts at page 1 with a cleared list.
     */
    public void search(String searchKeyword) {
        if (dialog2 != null && !dialog2.isVisibleNow()) {
            dialog2.showDialog();
        }
        this.searchKeyword = searchKeyword;
        requestMusicList(TextUtils.isEmpty(searchKeyword) ?
                SearchMode.RECOMMEND : SearchMode.VOICE_SEARCH, true, 1, 18);
    }

    /**
     * Appends rather than replaces, so paged results accumulate. The title is rebuilt on every
     * page because searchMode may have changed after a fallback.
     */
    @Override
    public void showMusicList(List<MusicListInfoBean.MusicInfo> musicInfoList) {
        musicsAdapter.addAll(musicInfoList);
        musicsAdapter.notifyDataSetChanged();
        refreshTitle();
    }

    @Override
    public void onDetach() {
    }

    /**
     * Falls back to the recommended list only when nothing is loaded and the failed request was
     * not already RECOMMEND. A failing recommend request therefore does not retry itself, and a
     * failure on a later page keeps the rows already shown.
     */
    @Override
    public void onRequestFailed(int code, String errorMessage) {
        if (musicsAdapter.getCount() <= 0 && searchMode != SearchMode.RECOMMEND) {
            requestMusicList(SearchMode.RECOMMEND, true, 1, 18);
        }
    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void onRequestPrepared(boolean refresh) {

    }

    /**
     * Handles clicks on buttons inside a row, chosen by the clicked child's id: star toggles the
     * favorite, playtop posts a TOP_PLAY EventOrderSong, and add posts a plain EventOrderSong.
     * When the child view is null, nothing happens.
     */
    @Override
    public void onItemInnerClick(AdapterView<?> parent, View adapterView, int position, long id, View view) {
        if (view != null) {
            MusicListInfoBean.MusicInfo musicInfo = (MusicListInfoBean.MusicInfo) musicsAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.fiv_song_star:
                    FavoriteHelper.onStarChangedView(view, musicInfo);
                    break;
                case R.id.fiv_song_playtop:
                    EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, musicInfo));
                    break;
                case R.id.fiv_song_add:
                    EventBus.getDefault().post(new EventOrderSong(musicInfo));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prefetch: while more items exist and the selection lands exactly seven rows before the end,
     * the next page is requested in the current mode. For example, with count 18 and totalCount
     * 50, selecting position 11 requests page 18 / 18 + 1 = 2. Once every item is loaded, the
     * notice image is hidden.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int count = multiColumnView.getAdapter().getCount();
        if (count < totalCount && position == count - 7) {
            requestMusicList(searchMode, false, (count / 18) + 1, 18);
        } else if (count == totalCount) {
            noticeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Passes the dialog built here, not the DialogInterface received, to the external handler.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (listener != null)
            return listener.handleKey(dialog2, keyCode, event);
        else
            return  false;
    }
}
