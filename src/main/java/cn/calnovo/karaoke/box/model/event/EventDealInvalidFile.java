package cn.calnovo.karaoke.box.model.event;

import android.text.TextUtils;

/**
 * A cached file whose MD5 did not match its ETag, by file name.
 */
public class EventDealInvalidFile {
    public String fileName;
    public String eTag;

    public EventDealInvalidFile(String fileName, String eTag) {
        this.fileName = fileName;
        this.eTag = eTag;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(fileName);
    }
}
