package cn.calnovo.karaoke.box.view.filllayer;

/**
 * What UniformFillLayer shows in place of empty content.
 */
public enum LayerType {
    NO_DATA, NO_DATA_QR, NO_NET
}
