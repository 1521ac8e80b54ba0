package cn.calnovo.track.intercept;

import cn.calnovo.track.TrackEvent;
import cn.calnovo.track.TrackReportResult;

import java.util.List;

/**
 * Uploads a batch of stored events. A null result keeps the events and the report settings.
 */
public interface TrackIntercept {

    TrackReportResult trackEventListCallback(List<TrackEvent> trackEventList);
}
