/*
 * Provides a fill layer for an empty song list: a prompt whose clickable area opens the song
 * search page. The inner clickable view is handed back as the focus target, so UniformFillLayer
 * gives it focus handling.
 */
package cn.calnovo.karaoke.box.view.filllayer.empty;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calnovo.karaoke.box.activity.base.BaseActivity;
import cn.calnovo.karaoke.box.fragment.MusicSearchMixFragment;
import cn.calnovo.karaoke.box.view.filllayer.FillLayerProvider;
import cn.calnovo.karaoke.box.xiaomi.R;

public class EmptyMusicListLayer implements FillLayerProvider {

    private View emptyView;
    /**
     * Used only in createView to replace the layout's default notice.
     */
    private String noticeText;

    @Override
    public View getView() {
        // Returns the inner clickable view, not the inflated root; it stays null until createView
        // runs.
        return emptyView;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The local root shadows the field; it is inflated with attachToRoot false because
        // UniformFillLayer adds it itself.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.filllayer_empty_music_list, parent, false);
        this.emptyView = emptyView.findViewById(R.id.view_emptymusic_gochannel);
        if (!TextUtils.isEmpty(noticeText)) {
            ((TextView)emptyView.findViewById(R.id.tv_filllayer_notice)).setText(noticeText);
        }
        this.emptyView.setOnClickListener(v -> {
            // The page is opened only when the view's context is a BaseActivity; in any other
            // context the click does nothing.
            if (v.getContext() instanceof BaseActivity) {
                ((BaseActivity)v.getContext()).startPage(MusicSearchMixFragment.class);
            }
        });
        return emptyView;
    }

    @Override
    public void recycle() {
    }
}
