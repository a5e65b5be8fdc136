/*
 * Stand-in for the monitoring host's SessionReportData, which this project can't have. A test run's
 * data is the folder logs/TR<testRun> under the working directory, one file per session partition,
 * named by its start in epoch milliseconds; a partition lasts until the next one starts.
 */
package pac1.Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SessionReportData {

    private final int testRun;

    public SessionReportData(int testRun) {
        this.testRun = testRun;
    }

    /**
     * Names the first and last partition that overlap [startMillis, endMillis]; null when none does.
     */
    public SessionDataInfo getSessionInfoForSpecifiedDates(long startMillis, long endMillis) {
        ArrayList<Long> partitions = partitions(testRun);
        String first = null, last = null;
        for (int i = 0; i < partitions.size(); i++) {
            long end = i + 1 < partitions.size() ? partitions.get(i + 1) : Long.MAX_VALUE;
            if (partitions.get(i) <= endMillis && end > startMillis) {
                first = first == null ? partitions.get(i).toString() : first;
                last = partitions.get(i).toString();
            }
        }
        return new SessionDataInfo(first, last);
    }

    /** The partition start times of a test run, oldest first. */
    static ArrayList<Long> partitions(int testRun) {
        ArrayList<Long> partitions = new ArrayList<Long>();
        String[] names = new File("logs", "TR" + testRun).list();
        for (String name : names == null ? new String[0] : names) {
            partitions.add(Long.parseLong(name));
        }
        Collections.sort(partitions);
        return partitions;
    }
}
