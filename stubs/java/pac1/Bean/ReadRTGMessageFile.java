/*
 * Stand-in for the monitoring host's RTG reader, which this project can't have. Reads the plain
 * partition files of logs/TR<testRun>: each line is
 * <groupId>|<graphId>|<group name>:<graph name>:<tier>><server>><instance>[><name>]|<samples, comma separated>
 */
package pac1.Bean;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ReadRTGMessageFile {

    private final LinkedHashMap<String, GraphDataDTO> graphs = new LinkedHashMap<String, GraphDataDTO>();

    /**
     * Keeps the samples of one group and graph from the partitions firstPartition..lastPartition
     * whose vector is, or starts with, the non-empty filters joined by '>'.
     */
    public void findAndCreateGraphData(String tier, String server, String instance, int testRun,
            String firstPartition, String lastPartition, int groupId, int graphId) throws IOException {
        if (firstPartition == null || lastPartition == null) {
            return;
        }
        String path = Stream.of(tier, server, instance).filter(part -> !part.isEmpty()).collect(Collectors.joining(">"));
        for (long partition : SessionReportData.partitions(testRun)) {
            if (partition < Long.parseLong(firstPartition) || partition > Long.parseLong(lastPartition)) {
                continue;
            }
            for (String line : Files.readAllLines(Paths.get("logs", "TR" + testRun, "" + partition))) {
                String[] parts = line.split("\\|");
                if (parts.length < 4 || Integer.parseInt(parts[0]) != groupId || Integer.parseInt(parts[1]) != graphId) {
                    continue;
                }
                String vector = parts[2].split(":")[2];
                if (path.isEmpty() || vector.equals(path) || vector.startsWith(path + ">")) {
                    GraphDataDTO graph = graphs.computeIfAbsent(parts[2], name -> new GraphDataDTO(name, groupId));
                    for (String sample : parts[3].split(",")) {
                        graph.graphData.add(Double.parseDouble(sample.trim()));
                    }
                }
            }
        }
    }

    public ArrayList<GraphDataDTO> getGraphDataDTO() {
        return new ArrayList<GraphDataDTO>(graphs.values());
    }

    /** One graph name with its samples in partition order. */
    public static class GraphDataDTO {

        private final String graphName;
        private final int groupId;
        private final ArrayList<Double> graphData = new ArrayList<Double>();

        GraphDataDTO(String graphName, int groupId) {
            this.graphName = graphName;
            this.groupId = groupId;
        }

        public String getGraphName() {
            return graphName;
        }

        public ArrayList<Double> getGraphData() {
            return graphData;
        }

        /** The graph's descriptor; here the graph itself carries its group id. */
        public GraphDataDTO getgDTO() {
            return this;
        }

        public int getGroupId() {
            return groupId;
        }
    }
}
