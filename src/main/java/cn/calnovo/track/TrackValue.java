package cn.calnovo.track;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * One key/value of a TrackEvent, stored in track_value (see TrackValue_Table).
 */
public class TrackValue extends BaseModel {

    @JSONField(serialize = false)
    public long id;

    public String key;

    public String value;

    /**
     * Left out of JSON output: the event already holds its values.
     */
    @JSONField(serialize = false)
    public TrackEvent trackEvent;
}
