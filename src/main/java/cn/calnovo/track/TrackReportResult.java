package cn.calnovo.track;

/**
 * The next batch size and report cycle, and whether the reported events may be deleted.
 */
public class TrackReportResult {
    public int reportSize;
    public int reportCycle;
    public boolean isClean;

    public TrackReportResult(int reportSize, int reportCycle, boolean isClean) {
        this.reportSize = reportSize;
        this.reportCycle = reportCycle;
        this.isClean = isClean;
    }
}
