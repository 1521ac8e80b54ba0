/*
 * Shared base for song-list fragments that keep a MusicsAdapter in sync with event-bus messages.
 * It redraws the list on normal play-list updates and patches an item's favorite flag when a star
 * change arrives. Taps on an item's inner add, play-top and star buttons become order events or a
 * favorite toggle. Subclasses must set musicAdapter before events or clicks arrive, because these
 * handlers use it without a null check.
 */
package cn.calnovo.karaoke.box.fragment.base;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import cn.calnovo.karaoke.box.activity.MainActivity;
import cn.calnovo.karaoke.box.adapter.MusicsAdapter;
import cn.calnovo.karaoke.box.model.event.EventOrderSong;
import cn.calnovo.karaoke.box.model.event.EventPlayListUpdate;
import cn.calnovo.karaoke.box.model.event.EventStarChanged;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;
import cn.calnovo.karaoke.box.xiaomi.R;

import com.calnovo.sdk.view.multiview.FocusStateMultiColumnView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMusicListFragment extends BaseFragment implements FocusStateMultiColumnView.ItemInnerClickListener{

    protected MusicsAdapter musicAdapter;

    @Override
    public boolean needsEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventListUpdate(EventPlayListUpdate listUpdate) {
        // Other kinds of play-list update are ignored; only normal ones trigger a redraw.
        if(listUpdate.isNormal())
            musicAdapter.notifyDataSetHasChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventStar(EventStarChanged mess) {
        // Skips the update only while this fragment is visible inside MainActivity with the player
        // window hidden; in every other case the cached flag is patched.
        if (isVisible() && getActivity() instanceof MainActivity && !((MainActivity) getActivity()).isPlayerWindowShown()) {
            return;
        }
        List<MusicListInfoBean.MusicInfo> musicInfos = musicAdapter.getData();
        // Only the first item with a matching serial number is changed, to 1 for starred or 0
        // otherwise; with no match the list is still redrawn.
        for (MusicListInfoBean.MusicInfo item : musicInfos) {
            if (item.getSerialNo().equals(mess.serialNo)) {
                item.setMediaIsFavorite(mess.isStar ? 1 : 0);
                break;
            }
        }
        musicAdapter.notifyDataSetHasChanged();
    }

    @Override
    public void onItemInnerClick(AdapterView<?> parent, View inView, int position, long id, View inner) {
        // Only clicks that report an inner view are handled; a null inner view is ignored.
        if (inner != null){
            MusicListInfoBean.MusicInfo item = (MusicListInfoBean.MusicInfo) musicAdapter.getItem(position);
            switch (inner.getId()) {
                // Add posts an order event with no order type given, and play-top posts the same
                // event marked TOP_PLAY.
                case R.id.fiv_song_add:
                    EventBus.getDefault().post(new EventOrderSong(item));
                    break;
                case R.id.fiv_song_playtop:
                    EventBus.getDefault().post(new EventOrderSong(EventOrderSong.OrderType.TOP_PLAY, item));
                    break;
                case R.id.fiv_song_star:
                    FavoriteHelper.onStarChangedView(inner, item);
                    break;
            }
        }
    }
}
