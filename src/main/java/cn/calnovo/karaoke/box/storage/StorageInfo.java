/*
 * Collects a volume's path, state, flags and raw block figures through setters. From these it
 * derives total and free size in MB by multiplying block count by block size. Only path and
 * innerDevice have getters; the other values appear only in toString.
 */
package cn.calnovo.karaoke.box.storage;

/**
 * One storage volume and its block counts. Sizes are in MB.
 */
public class StorageInfo {
    private String path;
    private String volumeState;
    private boolean removable;
    private boolean innerDevice;
    private long blockCountLong;
    private long availableBlocksLong;
    private long blockSizeLong;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVolumeState(String volumeState) {
        this.volumeState = volumeState;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean isInnerDevice() {
        return innerDevice;
    }

    public void setInnerDevice(boolean innerDevice) {
        this.innerDevice = innerDevice;
    }

    public void setBlockCountLong(long blockCountLong) {
        this.blockCountLong = blockCountLong;
    }

    public void setAvailableBlocksLong(long availableBlocksLong) {
        this.availableBlocksLong = availableBlocksLong;
    }

    public void setBlockSizeLong(long blockSizeLong) {
        this.blockSizeLong = blockSizeLong;
    }

    public long getTotalSize() {
        // The multiplication comes before the divisions. For example, 1,000,000 blocks of 4096
        // bytes give 4,096,000,000 bytes, and /1024/1024 gives 3906 MB, since integer division
        // truncates the .25.
        return blockCountLong * blockSizeLong / 1024 / 1024;
    }

    public long getAvailableSize() {
        // Uses the same formula with the free block count. Both sizes stay 0 until the block size
        // is set.
        return availableBlocksLong * blockSizeLong / 1024 / 1024;
    }

    @Override
    public String toString() {
        return "StorageInfo{path='" + path + "', volumeState='" + volumeState + "', removable=" + removable
                + ", innerDevice=" + innerDevice + ", total=" + getTotalSize() + "M, available=" + getAvailableSize() + "M}";
    }
}
