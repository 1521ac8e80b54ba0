package cn.calnovo.karaoke.box.thirdvip;

/**
 * Empty interface with no methods, taken as a parameter by XiaomiPayManager.init.
 */
public interface VipPayMarker {

}
