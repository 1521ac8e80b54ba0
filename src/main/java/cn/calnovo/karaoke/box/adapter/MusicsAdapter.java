/*
 * Binds song rows for five list kinds, chosen once at construction: search, play queue, history,
 * starred and local. onBind first lets the focus-aware base adapter bind, then routes by list kind
 * to a bind method. That method fills the name and singer, the tag badges and the action buttons,
 * and the row is then registered for click handling. Tags, buttons and the play-queue rank mark
 * live in ViewStubs, which inflate when made visible. Button states read the shared local play
 * list and the play controller's current song.
 */
package cn.calnovo.karaoke.box.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import cn.calnovo.karaoke.box.lifecycle.MiStatController;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.SongLimitManager;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnViewBaseAdapter;
import com.calnovo.sdk.view.multiview.IFocusStateItemInnerView;

import java.util.List;

import org.byteam.superadapter.SuperViewHolder;

public class MusicsAdapter extends FocusStateMultiColumnViewBaseAdapter<MusicListInfoBean.MusicInfo> {
    /**
     * Defaults to SEARCH, but the only constructor overwrites it.
     */
    private SongList songList = SongList.SEARCH;
    /**
     * Set through setShowRank. Only bindMark reads it, and only play-queue rows call bindMark.
     */
    private boolean showRank;

    public MusicsAdapter(Context context, List<MusicListInfoBean.MusicInfo> musicInfos, SongList songList) {
        super(context, musicInfos, R.layout.item_song);
        this.songList = songList;
    }

    private void bindMark(SuperViewHolder holder, int position) {
        ViewStub mStubMark = holder.a(R.id.stub_mark);
        if(null != mStubMark) {
            mStubMark.setVisibility(View.VISIBLE);
            // With ranking on, the first three positions get a one-based number: position 0 shows
            // "1" and position 2 shows "3". Every other row hides the mark.
            if(showRank && position < 3) {
                holder.a(R.id.tv_mark,View.VISIBLE);
                holder.a(R.id.tv_mark,position + 1 + "");
            } else {
                holder.a(R.id.tv_mark,View.GONE);
            }
        }
    }

    /**
     * History, starred, local and search rows are bound by identical steps. They differ only
     * through the list-kind checks inside bindButtons and bindTags.
     */
    private void bindHistoryItem(SuperViewHolder holder, int position, MusicListInfoBean.MusicInfo item) {

        bindName(holder, item);
        bindTags(holder, item);
        bindButtons(holder, item);
    }

    private void bindName(SuperViewHolder holder, MusicListInfoBean.MusicInfo item) {
        holder.a(R.id.tv_song_name,(Object) item.getSerialNo());

        String name = item.getNameNorm();

        holder.a(R.id.tv_song_name,name);
        name = item.getActorsName();
        String singer;
        // A null or empty actor name falls back to the unknown-singer string.
        if(!TextUtils.isEmpty(name)) {
            singer = name;
        } else {
            singer = getContext().getString(R.string.unkonwn);
        }

        holder.a(R.id.tv_song_singer,singer);

    }

    private void bindLocalItem(SuperViewHolder holder, int position, MusicListInfoBean.MusicInfo item) {

        bindName(holder, item);
        bindTags(holder, item);
        bindButtons(holder, item);
    }

    private void bindButtons(SuperViewHolder holder, MusicListInfoBean.MusicInfo item) {
        ViewStub mStub = holder.a(R.id.stub_button);
        if(null != mStub) {
            // SEARCH, HISTORY, STAR and LOCAL all use the history button layout, and only PLAY
            // uses the play button layout. The layout must be set before the stub is made visible,
            // because that is when it inflates.
            switch (songList) {
                case SEARCH:
                    mStub.setLayoutResource(R.layout.item_song_element_button_history);
                    break;
                case HISTORY:
                case STAR:
                case LOCAL:
                    mStub.setLayoutResource(R.layout.item_song_element_button_history);
                    break;
                case PLAY:
                    mStub.setLayoutResource(R.layout.item_song_element_button_play);
                    break;
            }
            mStub.setVisibility(View.VISIBLE);
        }

        switch (songList) {
            case SEARCH:{
                IFocusStateItemInnerView fiv_song_add = holder.a(R.id.fiv_song_add);
                // The add button is checked when the song's serial number is already in the local
                // play list.
                fiv_song_add.setChecked(LocalPlayList.getInstance().containsSerialNo(item.getSerialNo()));

                IFocusStateItemInnerView song_star= holder.a(R.id.fiv_song_star);
                song_star.setChecked(item.isCollected());

                holder.a(R.id.fiv_song_star,View.VISIBLE);
                holder.a(R.id.fiv_song_playtop,View.VISIBLE);
                ((IFocusStateItemInnerView)holder.a(R.id.fiv_song_star)).setRightViewId(-1);

            } break;
            case HISTORY:
            case STAR:
            case LOCAL: {
                IFocusStateItemInnerView fiv_song_add = holder.a(R.id.fiv_song_add);
                fiv_song_add.setChecked(LocalPlayList.getInstance().containsSerialNo(item.getSerialNo()));

                holder.a(R.id.fiv_song_playtop,View.VISIBLE);
                holder.a(R.id.fiv_song_delete,View.VISIBLE);

                IFocusStateItemInnerView fiv_song_playtop = holder.a(R.id.fiv_song_playtop);
                IFocusStateItemInnerView fiv_song_delete = holder.a(R.id.fiv_song_delete);
                // Pairs play-top and delete as each other's right and left neighbours.
                fiv_song_playtop.setRightViewId(R.id.fiv_song_delete);
                fiv_song_delete.setLeftViewId(R.id.fiv_song_playtop);
            } break;
            case PLAY: {
                // The song now playing hides its top and delete buttons, while other queued songs
                // show them.
                boolean isPlaying = PlayController.getInstance().isCurrentSong(item);
                holder.a(R.id.fiv_song_play,View.GONE);
                holder.a(R.id.iv_player_state,View.GONE);

                if(isPlaying) {
                    holder.a(R.id.fiv_song_top,View.GONE);
                    holder.a(R.id.fiv_song_delete,View.GONE);
                } else {
                    holder.a(R.id.fiv_song_top,View.VISIBLE);
                    holder.a(R.id.fiv_song_delete,View.VISIBLE);
                }
            } break;
        }
    }

    private void bindPlayItem(SuperViewHolder holder, int position, MusicListInfoBean.MusicInfo item) {
        bindMark(holder, position);
        bindName(holder, item);
        bindTags(holder, item);
        bindButtons(holder, item);
    }

    private void bindTags(SuperViewHolder holder, MusicListInfoBean.MusicInfo item) {
        ViewStub mStub = holder.a(R.id.stub_tag);
        if(null != mStub) {
            mStub.setVisibility(View.VISIBLE);
            holder.a(R.id.tv_song_hot,item.is_hot==1? View.VISIBLE: View.GONE);

            // The local badge is shown only when mDownState is 3. It is left untouched for LOCAL
            // and PLAY lists, and whenever the stat controller is disabled.
            if(songList != SongList.LOCAL && songList != SongList.PLAY && MiStatController.getInstance().isEnabled()){
                // for local
                holder.a(R.id.tv_song_local,item.mDownState==3?View.VISIBLE: View.GONE);
            }

            // With the song limit open, the free badge is always hidden. Otherwise it shows only
            // for a charge of -1024.
            if(SongLimitManager.getInstance().isLimitOpen()) {
                holder.a(R.id.tv_song_free, View.GONE);
            } else {
                holder.a(R.id.tv_song_free, (item.getCharge()==-1024 ? View.VISIBLE : View.GONE));
            }

            holder.a(R.id.ll_layout_singer).forceLayout();
        }
    }

    private void bindSearchItem(SuperViewHolder holder, int position, MusicListInfoBean.MusicInfo item) {

        bindName(holder, item);
        bindTags(holder, item);
        bindButtons(holder, item);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, MusicListInfoBean.MusicInfo item) {
        super.onBind(holder, viewType, position, item);

        switch (songList) {
            case SEARCH:
                bindSearchItem(holder, position, item);
                break;
            case PLAY:
                bindPlayItem(holder, position, item);
                break;
            case HISTORY:
            case STAR:
                bindHistoryItem(holder, position, item);
                break;
            case LOCAL:
                bindLocalItem(holder, position, item);
                break;
            default:
                break;
        }

        View itemView = holder.itemView;
        // The whole row is passed, together with its position, as both the container and the
        // clicked view to the base adapter's click wiring.
        innerViewBindClickListener(itemView,itemView, position);
    }

    /**
     * Decides which bind path, button layout and tag rules apply to every row.
     */
    public enum SongList{
        SEARCH,
        PLAY,
        HISTORY,
        STAR,
        LOCAL
    }

    public void setShowRank(boolean showRank) {
        this.showRank = showRank;
    }
}
