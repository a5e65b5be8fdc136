/*
 * Carries one threshold result between DbConnect's steps: the group and graph ids, the tier, the
 * data center that answered, where the result came from (DbConnect sets "DB" or "RTG") and a map
 * from key to threshold text. DbConnect serializes it with Gson and parses peer replies back into
 * it, so its field names are also its JSON field names.
 */
package soldenia.com;

import java.util.HashMap;

public class Data {

    String groupId;
    String graphId;
    String tier;
    String dataSource;
    String dcName;
    /**
     * Starts empty, and getThresholdMap returns this live map rather than a copy; DbConnect treats
     * an empty map as a failed lookup.
     */
    HashMap<String, String> thresholdMap = new HashMap<String, String>();

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGraphId() {
        return graphId;
    }

    public void setGraphId(String graphId) {
        this.graphId = graphId;
    }

    public String getTier() {
        return tier;
    }

    public void setTier(String tier) {
        this.tier = tier;
    }

    public HashMap<String, String> getThresholdMap() {
        return thresholdMap;
    }

    public void setThresholdMap(HashMap<String, String> thresholdMap) {
        this.thresholdMap = thresholdMap;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

}
