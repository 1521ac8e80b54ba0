package cn.calnovo.karaoke.box.model.net;

/**
 * Player decoder (1..3) and render surface mode (1..3) for this device model; other values leave
 * the settings as they are.
 */
public class ModelDecodeBean {
    public int decode;
    public int surfaceMode;
}
