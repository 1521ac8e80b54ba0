/*
 * Finds writable storage volumes through StorageManager's getVolumeList, called by reflection, and
 * measures their space with StatFs. getAvailableStorageBytes adds up the free bytes of each volume
 * that getStorageVolumes returns, each measured by getPathSpace. When the volume list holds no
 * writable directory, the parent of the app's cache directory is used as one non-removable entry.
 */
package cn.calnovo.karaoke.box.utils;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.storage.StorageManager;

import cn.calnovo.karaoke.box.storage.StorageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * 获取所有可写存储卷的可用空间总和
     */
    public static long getAvailableStorageBytes(Context context) {
        // An empty volume list gives 0.
        long availableStorageBytes = 0;

        List<StorageInfo> storageVolumes = getStorageVolumes(context);
        for (int i = 0; i < storageVolumes.size(); i++) {
            StorageInfo storageInfo = storageVolumes.get(i);
            // Index 0 of getPathSpace is the available byte count; the total at index 1 is not
            // used here.
            long bytes = getPathSpace(storageInfo.getPath())[0];
            availableStorageBytes += bytes;
        }
        return availableStorageBytes;
    }

    /**
     * 返回 {可用字节数, 总字节数}
     */
    public static long[] getPathSpace(String path) {
        long totalBytes = 0;
        long availableBytes = 0;

        final StatFs statInfo = new StatFs(path);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final long blockSize = statInfo.getBlockSizeLong();
            // Bytes are block size times block count. For example, 4096-byte blocks with 1000
            // available give 4,096,000 available bytes.
            totalBytes = blockSize * statInfo.getBlockCountLong();
            availableBytes = blockSize * statInfo.getAvailableBlocksLong();
        } else {
            final int blockSize = statInfo.getBlockSize();
            // Casting blockSize to long before multiplying keeps the int product from overflowing
            // on large volumes.
            totalBytes = ((long) blockSize) * statInfo.getBlockCount();
            availableBytes = ((long) blockSize) * statInfo.getAvailableBlocks();
        }
        final long[] result = {availableBytes, totalBytes};
        return result;
    }

    public static List<StorageInfo> getStorageVolumes(Context context) {
        List<StorageInfo> storageVolumes = new ArrayList<>();

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            return storageVolumes;
        }

        try {
            Method getVolumeListMethod = StorageManager.class.getMethod("getVolumeList");
            getVolumeListMethod.setAccessible(true);

            Object[] storageVolumeArray = (Object[]) getVolumeListMethod.invoke(storageManager);
            if (storageVolumeArray != null) {
                storageVolumes.clear();

                for (Object storageVolume : storageVolumeArray) {
                    String path = (String) storageVolume.getClass().getMethod("getPath").invoke(storageVolume);

                    File file = new File(path);
                    // Paths that do not exist, are not directories or are not writable are dropped
                    // before any further lookup.
                    if (!(file.exists() && file.isDirectory() && file.canWrite())) {
                        continue;
                    }

                    String volumeState;
                    Boolean isRemovable;

                    try {
                        // If either lookup fails, only that volume is skipped and the scan
                        // continues.
                        Method getVolumeStateMethod = StorageManager.class.getMethod("getVolumeState", new Class[]{String.class});
                        volumeState = (String) getVolumeStateMethod.invoke(storageManager, new Object[]{path});
                        isRemovable = (Boolean) storageVolume.getClass().getMethod("isRemovable").invoke(storageVolume);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    StorageInfo storageInfo = new StorageInfo();
                    storageInfo.setPath(path);
                    storageInfo.setRemovable(isRemovable);
                    storageInfo.setVolumeState(volumeState);
                    storageVolumes.add(storageInfo);
                }

                // 没有可用的存储卷时使用应用私有目录
                if (storageVolumes.size() <= 0) {
                    File sdcard = context.getCacheDir().getParentFile();
                    StorageInfo storageInfo = new StorageInfo();
                    storageInfo.setPath(sdcard.getAbsolutePath());
                    storageInfo.setRemovable(false);
                    storageVolumes.add(storageInfo);
                }
            }
        } catch (Exception e) {
            // An outer failure returns whatever was collected so far, possibly an empty list with
            // no fallback entry.
            e.printStackTrace();
        }
        return storageVolumes;
    }

}
