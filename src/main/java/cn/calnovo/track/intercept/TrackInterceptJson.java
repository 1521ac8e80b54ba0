/*
 * Turns a list of track events into a JSON array string and hands it to the subclass's json
 * method, which builds the report result. Each event becomes one object holding time, device_id,
 * event and location, plus one property for each attached key/value pair.
 */
package cn.calnovo.track.intercept;

import cn.calnovo.track.TrackEvent;
import cn.calnovo.track.TrackReportResult;
import cn.calnovo.track.TrackValue;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TrackInterceptJson implements TrackIntercept {
    @Override
    public TrackReportResult trackEventListCallback(List<TrackEvent> trackEvents) {
        String content=null;
        // A null or empty list leaves content null, so json receives null rather than an empty
        // array.
        if (trackEvents!=null&&trackEvents.size()>0){
            try {
                JSONArray jsonArray=new JSONArray();
                for (TrackEvent trackEvent : trackEvents) {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("time",trackEvent.time);
                    jsonObject.put("device_id",trackEvent.device_id);
                    jsonObject.put("event",trackEvent.event);
                    jsonObject.put("location",trackEvent.location);
                    if (trackEvent.trackValues!=null&&trackEvent.trackValues.size()>0){
                        for(TrackValue trackValue:trackEvent.trackValues){
                            // The pairs are flattened into the event object. A repeated key, or
                            // one named like a fixed field such as "time", overwrites the earlier
                            // entry, so the last one wins.
                            jsonObject.put(trackValue.key,trackValue.value);
                        }
                    }
                    jsonArray.put(jsonObject);
                }
                content=jsonArray.toString();
            }catch (Exception e){
                // Any exception discards the partly built array, and json is then called with
                // null.
                e.printStackTrace();
            }
        }
        return json(content);
    }

    /**
     *
     * @param json 上报事件列表格式JSON
     * @return 返回结果
     */
    protected abstract TrackReportResult json(String json);
}
