package cn.calnovo.karaoke.box.model.net;

/**
 * Posted when a request fails with a status the UI reacts to (VIP expired, forbidden, ...).
 */
public class KaraokeError {
    private int status;
    private String errorMsg;
    private String showMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public void setShowMsg(String showMsg) {
        this.showMsg = showMsg;
    }
}
