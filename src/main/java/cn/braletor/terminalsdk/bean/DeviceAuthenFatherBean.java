/*
 * Wraps the device bean under data, the envelope the request is sent in.
 */
package cn.braletor.terminalsdk.bean;

/**
 * The registration request: {"data": device}.
 */
public class DeviceAuthenFatherBean {
    private DeviceAuthenBean data;

    public DeviceAuthenBean getData() {
        return data;
    }

    public void setData(DeviceAuthenBean data) {
        this.data = data;
    }
}
