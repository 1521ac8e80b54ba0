/*
 * Builds notice text from the player's current song and the local playlist's next song. refresh()
 * snapshots both into PlayNoticeBeans tagged CURRENT and NEXT and emits them through an RxJava
 * observable. An observer stores them in the current and next fields and then posts an
 * EventPlayNotice. The text getters read those fields and combine them with string resources, so
 * the text reflects the last completed refresh. One shared instance holds this state, and
 * release() stops any pending delivery.
 */
package cn.calnovo.karaoke.box.player.notice;

import android.content.Context;
import android.text.TextUtils;

import cn.calnovo.karaoke.box.model.event.EventPlayNotice;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean;
import cn.calnovo.karaoke.box.player.advise.PlayModel;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.utils.EventUtils;
import cn.calnovo.karaoke.box.xiaomi.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class PlayNoticeManager {
    private static final String TAG_CURRENT = "CURRENT";
    private static final String TAG_NEXT = "NEXT";
    private PlayNoticeBean current;
    private PlayNoticeBean next;
    private Disposable subscription;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile PlayNoticeManager instance;

    private PlayNoticeManager() {
    }

    private void disposeSubscription() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
    }

    public static PlayNoticeManager getInstance() {
        if (instance == null) {
            synchronized (PlayNoticeManager.class) {
                if (instance == null) {
                    instance = new PlayNoticeManager();
                }
            }
        }
        return instance;
    }

    private DisposableObserver<PlayNoticeBean> createObserver() {
        return new DisposableObserver<PlayNoticeBean>() {
            @Override
            public void onNext(PlayNoticeBean musicInfo) {
                String serialNo = musicInfo.getSerialNo();
                if (!TextUtils.isEmpty(serialNo)) {
                    musicInfo.setType(PlayNoticeBean.Type.EXIST);
                }
                String tag = musicInfo.getTag();
                switch (tag) {
                    case TAG_CURRENT:
                        current = musicInfo;
                        break;
                    case TAG_NEXT:
                        next = musicInfo;
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Posted only after both beans are stored, so listeners read a matching
                // current/next pair.
                EventUtils.post(new EventPlayNotice());
            }
        };
    }

    private synchronized Observable<PlayNoticeBean> createSource() {
        return Observable.create(new ObservableOnSubscribe<PlayNoticeBean>() {
            @Override
            public void subscribe(ObservableEmitter<PlayNoticeBean> e) throws Exception {
                MusicListInfoBean.MusicInfo currentMusic = PlayController.getInstance().getCurrentMusic();
                if (currentMusic != null) {
                    MusicListInfoBean.MusicInfo nextMusic = LocalPlayList.getInstance().getNextMusic();
                    PlayNoticeBean currentPlayNoticeBean = new PlayNoticeBean(TAG_CURRENT, currentMusic);
                    PlayNoticeBean nextPlayNoticeBean = new PlayNoticeBean(TAG_NEXT, nextMusic);
                    e.onNext(currentPlayNoticeBean);
                    e.onNext(nextPlayNoticeBean);
                    e.onComplete();
                } else {
                    disposeSubscription();
                }
            }
        });
    }

    public String getCurrentName(Context context) {
        if (current != null && !TextUtils.isEmpty(current.getMusicName())) {
            return current.getMusicName();
        } else {
            return "";
        }
    }

    public String getNoticeText(Context context, PlayModel playModel) {
        if (playModel == null) return "";
        switch (playModel) {
            // SINGLE mode names the current song after the prefix; every other mode describes the
            // next slot.
            case SINGLE:
                return context.getString(R.string.music_nextplay) + getCurrentName(context);
            default:
                return getNextNoticeText(context);
        }
    }

    public void release() {
        disposeSubscription();
    }

    public String getNextNoticeText(Context context) {
        // Default for a null next or a NULL type. For example, a next bean whose serial is
        // non-empty becomes EXIST in the observer, so the result becomes the prefix plus its name.
        String result = context.getString(R.string.music_nextplay) + context.getString(R.string.pointmusic_nextisnull);
        if (next != null) {
            switch (next.getType()) {
                case EXIST:
                    result = context.getString(R.string.music_nextplay) + next.getMusicName();
                    break;
                case DOWNLOADING:
                    // A downState of -1 keeps the default text instead of adding the downloading
                    // suffix.
                    if (next.getDownState() != -1) {
                        result = context.getString(R.string.music_nextplay) + next.getMusicName() + "-" + context.getString(R.string.downloading);
                    }
                    break;
            }
        }
        return result;
    }

    public void refresh() {
        DisposableObserver<PlayNoticeBean> observer = createObserver();
        // The old subscription is disposed before the new one is stored, so a previous refresh
        // cannot complete and post after this one starts.
        disposeSubscription();
        subscription = createSource().observeOn(Schedulers.io()).subscribeWith(observer);
    }


}
