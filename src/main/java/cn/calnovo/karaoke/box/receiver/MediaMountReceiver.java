/*
 * Reacts to external storage mount and unmount broadcasts, but only while the app has activities
 * open. Each event schedules a delayed background task that reinitializes music storage and
 * rebuilds the music index. A newer event cancels a task that is still waiting.
 */
package cn.calnovo.karaoke.box.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.calnovo.karaoke.box.app.ActivityStack;
import cn.calnovo.karaoke.box.storage.MusicFileManager;
import cn.calnovo.karaoke.box.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MediaMountReceiver extends BroadcastReceiver {

    /**
     * Holds the waiting delayed task so the next event can cancel it, keeping at most one storage
     * init queued per receiver instance.
     */
    private DisposableObserver<?> subscription;

    private void scheduleStorageInit(final Context context, long millis, boolean rebuildIndex) {
        if (subscription != null)
            subscription.dispose();

        // The delay is counted in seconds: a call with 2 waits 2 seconds on an io thread before
        // the work runs. Each event in that window restarts the wait, so a burst of broadcasts
        // gives one rescan.
        subscription = Observable.just(true).delay(millis, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Boolean>() {

                    @Override
                    public void onNext(Boolean aBoolean) {
                        MusicFileManager.getInstance().storageInitial(context);
                        AppUtils.rebuildMusicIndex(context);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            Uri uri = intent.getData();
            if (action == null || uri == null)
                return;
            // 未进入app则不处理外部存储事件
            if (!ActivityStack.getInstance().hasActivities())
                return;
            switch (action) {
                // Mount and unmount both lead to the same storage reinit and index rebuild after
                // two seconds.
                case Intent.ACTION_MEDIA_MOUNTED:
                    scheduleStorageInit(context, 2, false);
                    break;
                case Intent.ACTION_MEDIA_UNMOUNTED:
                    scheduleStorageInit(context, 2, true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
