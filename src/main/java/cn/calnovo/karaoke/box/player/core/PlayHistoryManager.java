/*
 * Keeps the play history in memory as a lazily created singleton. Construction and every
 * loadHistory call start an asynchronous database query with this object as its callback. The
 * result replaces the cached list, updates favorite and download state on it, and posts an update
 * event. loadHistory cancels any pending query first, and release cancels one.
 */
package cn.calnovo.karaoke.box.player.core;

import androidx.annotation.NonNull;

import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.model.event.EventPlayHistoryUpdate;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.utils.FavoriteHelper;

import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayHistoryManager implements QueryTransaction.QueryResultListCallback<MusicListInfoBean.MusicInfo> {

	private static volatile PlayHistoryManager instance;

	private AsyncQuery query;

	private PlayHistoryManager() {
		loadHistory();
	}

	public static PlayHistoryManager getInstance() {
		if (instance == null) {
			synchronized (PlayHistoryManager.class) {
				if (instance == null) {
					instance = new PlayHistoryManager();
				}
			}
		}
		return instance;
	}

	private void postUpdateEvent() {
		EventBus.getDefault().post(new EventPlayHistoryUpdate());
	}

	private void cancelQuery() {
		if (null != query) {
			query.cancel();
		}
	}

	public void release() {
		cancelQuery();
	}

	/**
	 * Copy-on-write, so callers iterating the live list from getItems are not disturbed when a new
	 * result replaces its contents.
	 */
	private List<MusicListInfoBean.MusicInfo> items = new CopyOnWriteArrayList<>();

	public List<MusicListInfoBean.MusicInfo> getItems() {
		return items;
	}

	public synchronized void loadHistory() {
		cancelQuery();
		query = MusicDao.queryHistoryAsync(this);
		query.execute();
	}

	@Override
	public synchronized void onListQueryResult(QueryTransaction transaction, @NonNull List<MusicListInfoBean.MusicInfo> tResult) {
		// Clearing and adding are separate steps, so a reader in between can briefly see an empty
		// list.
		items.clear();
		items.addAll(tResult);
		FavoriteHelper.onListUpdated(items);
		FavoriteHelper.updateDownloadState(items);
		postUpdateEvent();
	}
}
