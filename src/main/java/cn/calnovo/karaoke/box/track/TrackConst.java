package cn.calnovo.karaoke.box.track;

/**
 * Keys of the values that go with a TrackDot.
 */
public enum TrackConst {
    version, seriesID, programID, programName, programUrl, playID, chargeType, resolution,
    movieLength, location, bufferTime, endType, playErrorCode, playErrorMsg
}
