/*
 * Stand-in for the monitoring host's SessionDataInfo, which this project can't have: the first and
 * last session partitions of a time window, as SessionReportData finds them.
 */
package pac1.Bean;

public class SessionDataInfo {

    private final String firstSessionDataFile, lastSessionDataFile;

    SessionDataInfo(String firstSessionDataFile, String lastSessionDataFile) {
        this.firstSessionDataFile = firstSessionDataFile;
        this.lastSessionDataFile = lastSessionDataFile;
    }

    public String getFirstSessionDataFile() {
        return firstSessionDataFile;
    }

    public String getLastSessionDataFile() {
        return lastSessionDataFile;
    }
}
