/*
 * Keeps a list of writable storage volumes and decides where downloaded songs are stored, found
 * and deleted, each song being a file named by its serial number under <volume>/CalnovoBox/Music/.
 * storageInitial must run first: it fills the volume list through reflective StorageManager calls
 * and picks the default volume. getStorePath, getPlayPath, exists and deleteMusic then walk that
 * list. A volume counts as full when its free space drops below mStorageMinSize or, for the inner
 * device, when its song folder reaches its cache cap; getStorePath then refreshes the stats and
 * switches volumes. releaseStorage frees space on a background thread in up to three tiers,
 * skipping the current and playing songs.
 */
package cn.calnovo.karaoke.box.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.calnovo.karaoke.box.app.App;
import cn.calnovo.karaoke.box.database.MusicDao;
import cn.calnovo.karaoke.box.model.response.MusicListInfoBean.MusicInfo;
import cn.calnovo.karaoke.box.player.core.LocalPlayList;
import cn.calnovo.karaoke.box.player.core.PlayController;
import cn.calnovo.karaoke.box.player.core.PlayHistoryManager;
import cn.calnovo.karaoke.box.utils.AppUtils;

import lib.log.core.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicFileManager {
    private final String TAG = MusicFileManager.class.getSimpleName();
    /**
     * Read once by the constructor, so a value from init only takes effect if init runs before the
     * first getInstance.
     */
    private static int STORAGE_MIN_SIZE = 1536; // 小于1.5G，不再存储到该设备
    private static volatile MusicFileManager mInstance;
    /**
     * Floor of free space a volume needs to receive new songs, never below 512: init(300) gives
     * 512, while the default 1536 stays 1536.
     */
    private final int mStorageMinSize;
    /**
     * CopyOnWriteArrayList iterators work on a snapshot, so the release thread can walk the list
     * while storageInitial clears and refills it.
     */
    private List<StorageInfo> mStorageInfoList;
    /**
     * Target in MB for releaseStorage; each later tier runs only while the freed total is still
     * below it.
     */
    private float DEFAULT_RELEASE_SIZE = 512f; // 一次释放512M的空间
    /**
     * Volume that getStorePath writes to; null until storageInitial succeeds, and set to null
     * again when no volume qualifies.
     */
    private StorageInfo mDefaultStorageInfo;
    /**
     * Exact path string that marks a volume as the inner device in updateStorageState.
     */
    private final String innerPath;
    /**
     * Cap in MB on the song folder of the inner device; see innerStorageFilter.
     */
    private int limitCacheSize = 2048; //限制音乐缓存大小

    /**
     * Holds the observer of a running releaseStorage so that a new call or cancelClear can dispose
     * it.
     */
    private CompositeDisposable mDisposable;

    private MusicFileManager() {
        mStorageMinSize = STORAGE_MIN_SIZE > 1024 / 2 ? STORAGE_MIN_SIZE : 1024 / 2;
        mStorageInfoList = new CopyOnWriteArrayList<StorageInfo>();
        innerPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        mDisposable = new CompositeDisposable();
    }

    /**
     * Deletes the song file that getPlayPath finds, which may sit on any listed volume, and
     * returns its size in MB: 5,242,880 bytes gives 5.0. Returns 0 when no file exists, when the
     * path is a directory or when delete fails.
     */
    private float existsAndDelete(String serialNo) {
        String playPath = getPlayPath(serialNo);
        float size = 0;
        if (TextUtils.isEmpty(playPath)) {
            return 0;
        }


        File targetFile = new File(playPath);
        if (targetFile.exists() && targetFile.isFile()) {
            size = targetFile.length() / 1024f / 1024f;

            if (targetFile.delete()) {
                return size;
            }
        }

        return 0;
    }

    /**
     * Layout is <volume>/CalnovoBox/Music/<serialNo>. Returns null when storageInfo is null.
     */
    private String getDefaultStorePath(StorageInfo storageInfo, String serialNo) {
        if (storageInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(storageInfo.getPath()).append("/CalnovoBox/Music/").append(serialNo);
            return sb.toString();
        }
        return null;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static MusicFileManager getInstance() {
        if (mInstance == null) {
            synchronized (MusicFileManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicFileManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only logs what it receives. releaseStorage never emits onNext, so only completion or an
     * exception thrown inside the release work reaches it.
     */
    private DisposableObserver<Float> getMusicInfoCheckObserver() {
        return new DisposableObserver<Float>() {

            @Override
            public void onNext(Float aFloat) {
                Logger.log("releaseStorage:onNext-->" + aFloat);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.log("mStorageInfoList:onError:" + throwable);

            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Null-safe, so a missing current or playing song yields null, which the release checks treat
     * as nothing to skip.
     */
    private String getSerialNo(MusicInfo info) {
        if (info == null) {
            return null;
        }
        return info.getSerialNo();
    }

    /**
     * Recursive byte total of a file or directory tree. A missing path gives 0, and a directory
     * whose listFiles returns null counts as 0.
     */
    private long getSizeOfDir(File dir) {
        if (!dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }

        long l = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                l += getSizeOfDir(file);
            }
        }
        return l;
    }

    /**
     * Must run before the first getInstance; later calls do not change mStorageMinSize.
     */
    public static void init(int minSize) {
        STORAGE_MIN_SIZE = minSize;
    }

    /**
     * True only for the inner device whose song folder already reaches min(limitCacheSize, 30% of
     * total size). Example: a total of 8000 MB gives 2400, and the smaller of that and 2048 is
     * 2048, so a 2100 MB folder marks the volume full even with free space left. Volumes that are
     * not the inner device always return false.
     */
    private boolean innerStorageFilter(StorageInfo info) {
        File f = new File(getDefaultStoreRootPath(info));
        long size = getSizeOfDir(f);
        double sizeMb = size / 1024.0D / 1024.0D;
        Logger.log("存储大小:" + info.getTotalSize() + "\tusedSize:" +
                sizeMb + "\tisInnerDevice():" + info.isInnerDevice());
        return info.isInnerDevice() && sizeMb >= Math.min(limitCacheSize,
                info.getTotalSize() * 3 / 10);
    }

    /**
     * Refreshes the volume's block counts first so the decision uses current free space. It then
     * treats the volume as full when the inner cache cap is hit or free space is under
     * mStorageMinSize.
     */
    private boolean isLessThanMin(StorageInfo storageInfo) {
        updateStorageState(storageInfo.getPath(), storageInfo);
        // 先判断内置存储
        if (innerStorageFilter(storageInfo) == true) {
            return true;
        }
        if (storageInfo.getAvailableSize() < mStorageMinSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the path, the inner flag and the block figures from StatFs. Every setter runs after
     * all StatFs calls, so on any exception the info keeps its old values.
     */
    private void updateStorageState(String path, StorageInfo info) {
        try {
            StatFs statFs = new StatFs(path);
            long blockSize, blockCount, availableBlockCount;
            // 新版本的方式
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = statFs.getBlockSizeLong();
                blockCount = statFs.getBlockCountLong();
                availableBlockCount = statFs.getAvailableBlocksLong();
            } else {
                blockSize = statFs.getBlockSize();
                blockCount = statFs.getBlockCount();
                availableBlockCount = statFs.getAvailableBlocks();
            }
            info.setPath(path);
            info.setInnerDevice(innerPath.equals(path));
            info.setBlockCountLong(blockCount);
            info.setAvailableBlocksLong(availableBlockCount);
            info.setBlockSizeLong(blockSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disposes the observer that releaseStorage added; clear, unlike dispose, leaves the composite
     * usable for the next add.
     */
    public void cancelClear() {
        if (mDisposable != null) {
            mDisposable.clear();
        }
    }

    /**
     * Removes the song from every listed volume, not just the first match. Empty serials are
     * ignored, and delete failures pass silently.
     */
    public void deleteMusic(String serialNo) {
        StorageInfo info;
        if (TextUtils.isEmpty(serialNo)) {
            return;
        }
        for (Iterator iterator = mStorageInfoList.iterator(); iterator.hasNext(); ) {
            info = (StorageInfo) iterator.next();
            String oldPath = getDefaultStorePath(info, serialNo);
            if (!TextUtils.isEmpty(oldPath)) {
                File targetFile = new File(oldPath);
                if (targetFile.exists())
                    targetFile.delete();
            }
        }
    }

    /**
     * True if any listed volume holds something at the song path, whether a file or a directory.
     */
    public boolean exists(String serialNo) {
        for (Iterator iterator = mStorageInfoList.iterator(); iterator.hasNext(); ) {
            StorageInfo info = (StorageInfo) iterator.next();
            try {
                String oldPath = getDefaultStorePath(info, serialNo);
                if (!TextUtils.isEmpty(oldPath)) {
                    File targetFile = new File(oldPath);
                    if (targetFile.exists())
                        return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取当前剩余空间最大的设备信息
     */
    public StorageInfo getAvailableMaxTotalDevice() {
        StorageInfo storageInfo = null;
        long max = mStorageMinSize;
        Logger.log("player--getMaxTotalDevice-info->" + mStorageInfoList);

        for (StorageInfo info : mStorageInfoList) {
            Logger.log("player--getMaxTotalDevice-info->" + info);
            try {
                String path = getDefaultStoreRootPath(info);
                File wrapperFile = new File(path);
                if (!wrapperFile.exists()) {
                    if (!wrapperFile.mkdirs()) {
                        Logger.log("player--getMaxTotalDevice-->父文件创建失败");
                        continue;
                    }
                }
                File targetChild = new File(wrapperFile.getAbsolutePath() + File.separator
                        + ".RandomModifyTest");
                if (targetChild.exists()) {
                    if (!targetChild.delete()) {
                        Logger.log("player--getMaxTotalDevice-->子文件处理失败");
                        continue;
                    }
                }
                // 删除测试目录后重新创建
                if (!targetChild.exists()) {
                    if (!targetChild.mkdirs()) {
                        Logger.log("player--getMaxTotalDevice-->子文件处理失败");
                        continue;
                    }
                }
                // Comparing against max, which starts at mStorageMinSize, both drops volumes below
                // the floor and keeps the largest; ties keep the earlier volume.
                if (info.getAvailableSize() <= max) {
                    continue;
                }
                if (innerStorageFilter(info)) {
                    continue;
                }
                max = info.getAvailableSize();
                storageInfo = info;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("player--getMaxTotalDevice-Exception->" + e);
            }

        }
        return storageInfo;
    }

    public StorageInfo getDefaultStorageInfo() {
        return mDefaultStorageInfo;
    }

    /**
     * Root folder with a trailing slash; getDefaultStorePath appends the serial to the same
     * layout.
     */
    public String getDefaultStoreRootPath(StorageInfo storageInfo) {
        if (storageInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(storageInfo.getPath()).append("/CalnovoBox/Music/");
            return sb.toString();
        }
        return null;
    }

    public int getLimitCacheSize() {
        return limitCacheSize;
    }

    /**
     * Unlike getAvailableMaxTotalDevice, this applies no floor and no write probe. Any volume with
     * free space above 0 that is not a capped inner device can win, ties go to the earlier one,
     * and null means none qualifies. It does not refresh stats itself.
     */
    public StorageInfo getMaxAvailableDevice() {
        StorageInfo storageInfo = null;
        long max = 0;
        for (Iterator iterator = mStorageInfoList.iterator(); iterator.hasNext(); ) {
            StorageInfo info = (StorageInfo) iterator.next();
            if (info.getAvailableSize() > max && !innerStorageFilter(info)) {
                max = info.getAvailableSize();
                storageInfo = info;
            }
        }

        return storageInfo;
    }

    /**
     * Picks the volume whose song root holds the most entries. max starts at -1, so an existing
     * empty folder still wins when nothing else does.
     */
    public StorageInfo getMaxMusicFileDevice() {
        StorageInfo storageInfo = null;
        long max = -1;
        File wrapperFile;
        for (Iterator iterator = mStorageInfoList.iterator(); iterator.hasNext(); ) {
            StorageInfo info = (StorageInfo) iterator.next();
            String path = getDefaultStoreRootPath(info);
            try {
                wrapperFile = new File(path);
                // 新建的目录为空，直接跳过
                if (!wrapperFile.exists()) {
                    if (wrapperFile.mkdirs()) {
                        continue;
                    }
                }

                long size = wrapperFile.listFiles().length;
                if (size > max) {
                    max = size;
                    storageInfo = info;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return storageInfo;
    }

    /**
     * Returns the path on the first volume in list order where the file exists, so a song stored
     * on two volumes resolves to the earlier one.
     */
    public String getPlayPath(String serialNo) {
        if (TextUtils.isEmpty(serialNo)) {
            return null;
        }
        for (Iterator iterator = mStorageInfoList.iterator(); iterator.hasNext(); ) {
            StorageInfo info = (StorageInfo) iterator.next();
            String oldPath = getDefaultStorePath(info, serialNo);
            if (!TextUtils.isEmpty(oldPath)) {
                File targetFile = new File(oldPath);
                if (targetFile.exists())
                    return oldPath;
            }
        }
        return null;
    }

    /**
     * Returns the shared list itself, so callers see later refreshes and reloads.
     */
    public List<StorageInfo> getStorageInfoList() {
        return mStorageInfoList;
    }

    public int getStorageMinSize() {
        return mStorageMinSize;
    }

    /**
     * Returns where a new song should be written, without creating directories. If the default
     * volume is full, all stats are refreshed and the default moves to getMaxAvailableDevice. That
     * choice is checked again because getMaxAvailableDevice applies no mStorageMinSize floor, and
     * null means no volume can take the song.
     */
    public String getStorePath(String serialNo) {
        if (mDefaultStorageInfo != null) {

            if (isLessThanMin(mDefaultStorageInfo)) {
                updateStorageInfoListData();
                mDefaultStorageInfo = getMaxAvailableDevice();
            }

            if (mDefaultStorageInfo == null) {
                return null;
            }

            if (isLessThanMin(mDefaultStorageInfo)) {
                return null;
            }
            return getDefaultStorePath(mDefaultStorageInfo, serialNo);
        }
        return null;
    }

    /**
     * Frees about DEFAULT_RELEASE_SIZE MB on a new thread in three tiers. First go loose files in
     * this volume's song root that are in neither the play list nor the history. Next go songs
     * from MusicDao.queryMusicWithHistory that are not in the play list, and last the play list
     * songs themselves. The current and playing songs are skipped in every tier.
     */
    public void releaseStorage(final StorageInfo storageInfo) {
        // 目的:从当前播放模式和列表中获取无效文件进行删除
        DisposableObserver<Float> anotherObserver = getMusicInfoCheckObserver();
        // Disposes any earlier release observer before registering this one.
        cancelClear();
        mDisposable.add(anotherObserver);

        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) {
                float sumRealeseSize = 0;
                if (null != storageInfo) {
                    String path = getDefaultStoreRootPath(storageInfo);
                    File file = new File(path);
                    if (file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            List<MusicInfo> playList = LocalPlayList.getInstance().getMusicList();
                            Map<String, String> playListMap = new HashMap<>();
                            if (playList != null) {
                                for (MusicInfo info : playList) {
                                    playListMap.put(info.getSerialNo(), info.getSerialNo());
                                }
                            }
                            List<MusicInfo> playRecordList = PlayHistoryManager.getInstance().getItems();
                            Map<String, String> playRecordListMap = new HashMap<>();
                            if (playRecordList != null) {
                                for (MusicInfo info : playRecordList) {
                                    playRecordListMap.put(info.getSerialNo(), info.getSerialNo());
                                }
                            }

                            for (File f : files) {
                                if (f.isFile()) {
                                    String targetName = f.getName();
                                    Logger.log("player--releaseStorage:处理:" + targetName + "\t" + f.length());
                                    float size = 0;
                                    String currentNo = getSerialNo(PlayController.getInstance().getCurrentMusic());
                                    String playingNo = getSerialNo(PlayController.getInstance().getPlayingRecord().music);
                                    // Current and playing songs are matched by substring of the
                                    // file name, while the play list and the history are matched
                                    // by exact file name against their serial numbers.
                                    if ((currentNo == null || !targetName.contains(currentNo))
                                            && (playingNo == null || !targetName.contains(playingNo))
                                            && !playListMap.containsKey(targetName) && !playRecordListMap.containsKey(targetName)) {
                                        size = f.length() / 1024f / 1024f;
                                        if (!f.delete()) {
                                            size = 0;
                                        }
                                        Logger.log("player--releaseStorage:删除:" + targetName + "\t" + size);
                                    }
                                    if (size > 0) {
                                        sumRealeseSize += size;
                                        // Example: files of 300 MB and 250 MB bring the total to
                                        // 550, past 512, so the loop stops, and the later tiers
                                        // are skipped because 550 is not below 512.
                                        if (sumRealeseSize > DEFAULT_RELEASE_SIZE) {
                                            Logger.log("player--releaseStorage:第一层逻辑删完，退出:" + (sumRealeseSize += size));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (sumRealeseSize < DEFAULT_RELEASE_SIZE) {
                    Logger.log("player--releaseStorage:执行第二层删除逻辑");
                    List<MusicInfo> list = MusicDao.queryMusicWithHistory();
                    if (list != null) {
                        List<MusicInfo> playList = LocalPlayList.getInstance().getMusicList();
                        Map<String, String> playListMap = new HashMap<>();
                        if (playList != null) {
                            for (MusicInfo info : playList) {
                                playListMap.put(info.getSerialNo(), info.getSerialNo());
                            }
                        }

                        for (MusicInfo info : list) {
                            if (!info.serialNoEquals(getSerialNo(PlayController.getInstance().getCurrentMusic()))
                                    && !info.serialNoEquals(getSerialNo(PlayController.getInstance().getPlayingRecord().music)) && !playListMap.containsKey(info.getSerialNo())) {
                                // existsAndDelete searches every listed volume, so tiers two and
                                // three may free space on volumes other than storageInfo.
                                float size = existsAndDelete(info.getSerialNo());

                                if (size > 0) {
                                    sumRealeseSize += size;
                                    if (sumRealeseSize > DEFAULT_RELEASE_SIZE) {
                                        Logger.log("player--releaseStorage:第二层逻辑删完，退出:" + (sumRealeseSize += size));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Last resort: deletes songs still queued in the play list, keeping only the
                // current and playing ones.
                if (sumRealeseSize < DEFAULT_RELEASE_SIZE) {
                    Logger.log("player--releaseStorage:执行第三层删除逻辑");
                    List<MusicInfo> list = LocalPlayList.getInstance().getMusicList();
                    for (MusicInfo playInfo : list) {
                        if (!playInfo.serialNoEquals(getSerialNo(PlayController.getInstance().getCurrentMusic())) && !playInfo.serialNoEquals(getSerialNo(PlayController.getInstance().getPlayingRecord().music))) {
                            float size = existsAndDelete(playInfo.getSerialNo());

                            if (size > 0) {
                                sumRealeseSize += size;
                                if (sumRealeseSize > DEFAULT_RELEASE_SIZE) {
                                    Logger.log("player--releaseStorage:第三层逻辑删完，退出:" + (sumRealeseSize += size));
                                    break;
                                }
                            }
                        }
                    }
                }
                // The index is rebuilt only when something was actually deleted; its failures are
                // printed and do not stop completion.
                if (sumRealeseSize > 0) {
                    try {
                        AppUtils.rebuildMusicIndex(App.getInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .subscribe(anotherObserver);
    }

    public void setLimitCacheSize(int limitCacheSize) {
        this.limitCacheSize = limitCacheSize;
    }

    /**
     * Rebuilds the volume list through the hidden getVolumeList and the per-volume getPath and
     * isRemovable methods, all called by reflection. Only existing writable directories are kept,
     * and a volume whose state or removable flag cannot be read is skipped. When none qualify, the
     * parent of the app cache directory becomes the sole volume. The default volume is then chosen
     * by getMaxAvailableDevice.
     */
    public void storageInitial(Context context) {
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) {
            return;
        }
        try {
            // 调用该方法:传说中的存储系统getVolumeList该方法可以获取到你存储设备(sd/otg)
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            Object[] objects = (Object[]) getVolumeList.invoke(sm);
            if (objects != null) {
                // Cleared only after getVolumeList has returned, so a reflection failure before
                // this point keeps the previous list; a failure later leaves the default null.
                mDefaultStorageInfo = null;
                mStorageInfoList.clear();
                for (Object object : objects) {
                    String path = (String) object.getClass().getMethod("getPath").invoke(object);
                    File file = new File(path);
                    if (file.exists() && file.isDirectory() && file.canWrite()) {
                        String volumeState;
                        Boolean isRemovable;
                        try {
                            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                            volumeState = (String) getVolumeState.invoke(sm, path);
                            isRemovable = (Boolean) object.getClass().getMethod("isRemovable").invoke(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }
                        StorageInfo storageInfo = new StorageInfo();
                        storageInfo.setPath(path);
                        storageInfo.setRemovable(isRemovable);
                        storageInfo.setVolumeState(volumeState);
                        updateStorageState(path, storageInfo);
                        mStorageInfoList.add(storageInfo);
                    }
                }
                if (mStorageInfoList.size() <= 0) {
                    File dir = context.getCacheDir();
                    File parent = dir.getParentFile();
                    StorageInfo storageInfo = new StorageInfo();
                    storageInfo.setPath(parent.getAbsolutePath());
                    storageInfo.setRemovable(false);
                    updateStorageState(parent.getAbsolutePath(), storageInfo);
                    mStorageInfoList.add(storageInfo);
                }

                mDefaultStorageInfo = getMaxAvailableDevice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the StatFs figures of each listed volume in place, without rescanning for added or
     * removed volumes.
     */
    public void updateStorageInfoListData() {
        for (StorageInfo info : mStorageInfoList) {
            updateStorageState(info.getPath(), info);
        }
    }


}
