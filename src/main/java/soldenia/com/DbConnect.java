/*
 * Looks up or computes threshold text for one graph and returns it as the JSON of a Data object.
 * The constructor loads the scaling factors and transaction group ids from a classpath properties
 * file. It then reads the database credentials, host name, test run and peer data center list from
 * config files under the workDir named in hostWebInf.conf, and every later call reads these
 * fields. getNewThresholdfromMaster tries getThresholdfromDb, then readRTG plus
 * Utils.getThresholdComment on the local test run, then callDC on each peer, and caches a complete
 * result with writeThreshold. getNewThresholdfromSlave runs only the local RTG step and never
 * touches the database.
 */
package soldenia.com;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import pac1.Bean.ReadRTGMessageFile;
import pac1.Bean.SessionDataInfo;
import pac1.Bean.SessionReportData;

public class DbConnect {

    /**
     * Set once by the constructor. A field stays null when its config step fails, and the three
     * factor strings are parsed again on every threshold computation, so a missing factor makes
     * that computation throw.
     */
    String dbName, user, passwd, uxfactor, lxfactor, yfactor, dcName, testRun, tomcatPort,protocol;
    /**
     * Peer entries, one per line of hostRCAMon.conf, each either a host or host|testRun; as a
     * HashSet it drops duplicates and iterates in no fixed order.
     */
    HashSet<String> dcMapArr = new HashSet<String>();
    /**
     * Trimmed group ids whose graphs readRTG keys per transaction name instead of only pooling
     * them under the tier.
     */
    HashSet<String> txnMetrics = new HashSet<String>();

    /**
     * Reads in a fixed order: properties first, then hostWebInf.conf for workDir, then
     * hostDetails.conf and hostRCAMon.conf under it. A failure in the second try keeps the values
     * set before it and leaves the rest null.
     */
    public DbConnect() {
        Properties prop = readProp("apiconfig/prop.properties");
        uxfactor = prop.getProperty("uxfactor");
        lxfactor = prop.getProperty("lxfactor");
        yfactor = prop.getProperty("yfactor");
        protocol=prop.getProperty("protocol");
        // This line is outside the try, so a missing txnMetrics property makes split fail and the
        // constructor throw. For example "3, ,7" yields {"3","7"}, because blank pieces are
        // dropped after trimming.
        String[] txnMetricsArr = prop.getProperty("txnMetrics").split(",");
        try {
        for (int i = 0; i < txnMetricsArr.length; i++) {
            String txnGroup = txnMetricsArr[i].trim();
            if (!txnGroup.isEmpty()) {
                txnMetrics.add(txnGroup);
            }
        }
        } catch(Exception e) {
            System.out.println("exception in txnMetrics");
            e.printStackTrace();
        }
        System.out.println("txnMetrics:"+txnMetrics.toString());

        try {
            
            // The path is relative, so it is resolved against the process working directory, which
            // must contain webapps.
            File fileHost = new File("webapps" + File.separator + "aiopsWeb" + File.separator + "hostWebInf.conf");
            BufferedReader brHost = new BufferedReader(new FileReader(fileHost.getAbsolutePath()));
            Map<String, String> mapHost = new LinkedHashMap<String, String>();
            String stHost;
            while ((stHost = brHost.readLine()) != null) {
                String[] parts = stHost.split("=", 2);
                // Each line is key=value, split at the first '='. A line with no '=' throws, which
                // skips the rest of this block.
                mapHost.put(parts[0], parts[1]);
            }
            brHost.close();
            // workDir is the root for the remaining config files; trim removes spaces left around
            // the value after splitting.
            String sysConfigPath = mapHost.get("workDir").trim();
            File file = new File(sysConfigPath + File.separator + "config" + File.separator + "sysConfig" + File.separator + "hostDetails.conf");
            BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));
            Map<String, String> map = new LinkedHashMap<String, String>();
            String st;
            while ((st = br.readLine()) != null) {
                String[] parts = st.split("=", 2);
                // Same key=value rule as hostWebInf.conf; a line without '=' aborts the rest of
                // the constructor's config reading.
                map.put(parts[0], parts[1]);
            }
            br.close();
            dbName = map.get("dbName").trim();
            user = map.get("dbUserName").trim();
            passwd = map.get("dbPassWord").trim();
            dcName = map.get("hostName").trim();
            tomcatPort = map.get("tomcatPort").trim();
            // For example host a with tomcatPort 8080 gives dcName a:8080, while "-" or an empty
            // value leaves the plain host name.
            if (!tomcatPort.equals("-") && !tomcatPort.equals("")) {
                dcName = dcName + ":" + tomcatPort;
            }
            testRun = map.get("testRun").trim();

            
            // Each raw line, untrimmed and including blank lines, becomes one peer entry.
            File dcFile = new File(sysConfigPath + File.separator + "config" + File.separator + "sysConfig" + File.separator + "hostRCAMon.conf");
            BufferedReader dcBr = new BufferedReader(new FileReader(dcFile.getAbsolutePath()));
            String stDC;
            while ((stDC = dcBr.readLine()) != null) {
                dcMapArr.add(stDC);
            }
            dcBr.close();
            // this host is never queried as a remote data center
            if (dcMapArr.contains(dcName + "|" + testRun)) {
                dcMapArr.remove(dcName + "|" + testRun);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("Api: Properties:- "
                + "uxfactor: " + uxfactor
                + " lxfactor: " + lxfactor
                + " yfactor: " + yfactor
                + " dcName: " + dcName
                + " testRun: " + testRun);

    }

    /**
     * Returns Data as JSON. Lookup order is the DB cache, then local RTG data, then the other data
     * centers in set order until a result is neither empty nor holds an "NA" value. Passing "NA"
     * for the window, the limits or btName selects the defaults.
     */
    public String getNewThresholdfromMaster(String groupId, String graphId, String testRun, String tier, String startMillis, String endMillis, String upLimit, String lowLimit, String btName) {

        // Holds the JSON of the latest map (local, then each peer in turn), which is the value
        // written to the DB; the method itself returns the Data JSON.
        String Threshold = "";
        Data data = new Data();
        HashMap<String, String> thresholdMap = new HashMap<String, String>();
        String th;
        // If a peer is asked, dcName is replaced by that peer's entry, but dataSource stays "RTG".
        data.setDcName(dcName);
        data.setGraphId(graphId);
        data.setGroupId(groupId);
        data.setTier(tier);
        data.setDataSource("DB");
        System.out.println("Api:Getting from DB");
        // A cached row is used only when its text is not exactly "NA"; getThresholdfromDb also
        // returns "NA" for a missing row, a stale row or a failed query.
        ThresholdData thresholdData = getThresholdfromDb(groupId, graphId, tier);
        if (thresholdData.getThComment().equals("NA")) {
            try {
                data.setDataSource("RTG");
                long startTime, endTime;
                if (startMillis.equals("NA") || endMillis.equals("NA")) {
                    // default window: the last 24 hours
                    Calendar calendar = Calendar.getInstance();
                    long timeMilli = calendar.getTimeInMillis();
                    // Example: now = 1,000,000,000,000 ms gives endTime 999,999,999,000 and
                    // startTime 999,913,599,000, which is 86,400,000 ms (24 hours) earlier.
                    endTime = timeMilli - 1000;
                    startTime = endTime - 86400000;
                } else {
                    // One "NA" is enough to select the default window; otherwise both values must
                    // parse as long, or the RTG step ends in the catch.
                    startTime = Long.parseLong(startMillis);
                    endTime = Long.parseLong(endMillis);
                }
                // testRun must parse as int. Failure lands in the catch with the map still empty,
                // which still lets the remote data centers be tried.
                SessionReportData sessionReportData = new SessionReportData(Integer.parseInt(testRun));
                // The window is turned into the first and last session data file names, which
                // bound the RTG read.
                SessionDataInfo sessionDataInfo = sessionReportData.getSessionInfoForSpecifiedDates(startTime, endTime);
                String Start = sessionDataInfo.getFirstSessionDataFile();
                String End = sessionDataInfo.getLastSessionDataFile();
                System.out.println("Api:Getting from RTG");
                HashMap<String, ArrayList<Double>> graphDataMap = new HashMap<String, ArrayList<Double>>();
                // "NA" reads every server and instance of the tier; any other name limits the read
                // to server Overall and instance Overall>btName.
                if (btName.trim().equals("NA")) {
                    graphDataMap = readRTG(tier, "-1", "-1", groupId, graphId, testRun, Start, End);
                } else {
                    graphDataMap = readRTG(tier, "Overall", "Overall>" + btName, groupId, graphId, testRun, Start, End);
                }
                int gdSize = graphDataMap.size();
                // i only counts down for the log line, showing gdSize down to 1.
                int i = gdSize;
                System.out.println("gd Size:" + gdSize);
                for (Map.Entry<String, ArrayList<Double>> entry : graphDataMap.entrySet()) {
                    String key = entry.getKey();
                    ArrayList<Double> value = entry.getValue();
                    System.out.println("Api: index=" + i-- + ", size ( " + key + " ) = " + value.size());
                    if (value.size() > 0) {
                        // If either limit is "NA", the call without limits is used; otherwise both
                        // limits must parse as double and are passed low first, then up.
                        if (upLimit.equals("NA") || lowLimit.equals("NA")) {
                            ThresholdData newData = Utils.getThresholdComment(value, Double.parseDouble(uxfactor), Double.parseDouble(lxfactor), Integer.parseInt(yfactor));
                            th = newData.getThComment();

                        } else {
                            ThresholdData newData = Utils.getThresholdComment(value, Double.parseDouble(uxfactor), Double.parseDouble(lxfactor), Integer.parseInt(yfactor), Double.parseDouble(lowLimit), Double.parseDouble(upLimit));
                            th = newData.getThComment();

                        }
                    } else {
                        // A key with no samples gets "NA", which later sends the search on to the
                        // peers.
                        th = "NA";
                    }
                    System.out.println("th:" + th);

                    thresholdMap.put(key, th);
                }
                // An empty read still yields {tier: "NA"}, so the other data centers are tried.
                if (graphDataMap.size() == 0) {
                    thresholdMap.put(tier, "NA");
                }
                data.setThresholdMap(thresholdMap);
                Gson gson = new Gson();
                Threshold = gson.toJson(thresholdMap);

            } catch (Exception e) {
                // This "NA" is only logged. The peer loop decides from the map held by data, which
                // is still empty because setThresholdMap had not been reached.
                Threshold = "NA";
                System.out.println("master rtg data Exception");
                e.printStackTrace();
            }
            System.out.println("Api::Threshold:" + Threshold);
            System.out.println("DcArr Size: " + dcMapArr.size());

            // ask the other data centers until one returns a full threshold
            for (String dcIp : dcMapArr) {
                // An empty map is a failed call. Each remote result replaces the previous one
                // rather than merging with it.
                if (data.getThresholdMap().isEmpty() || data.getThresholdMap().containsValue("NA")) {
                    // startMillis and endMillis are forwarded as given, "NA" included, along with
                    // the same limits and btName.
                    Data tempData = callDC(dcIp, testRun, groupId, graphId, startMillis, endMillis, tier, lowLimit, upLimit, btName);
                    data.setDcName(dcIp);
                    // A failed peer call yields an empty map, so the loop goes on to the next
                    // entry.
                    data.setThresholdMap(tempData.getThresholdMap());
                    // Threshold follows the latest peer, so the JSON written below always matches
                    // the map that is checked.
                    Threshold = new Gson().toJson(tempData.getThresholdMap());
                } else {
                    // Reached on the first pass when the local result is already complete, so then
                    // no peer is contacted.
                    break;
                }
            }
            // Only a non-empty result with no "NA" value is cached. This is the only path that
            // writes to the DB.
            if (!data.getThresholdMap().isEmpty() && !data.getThresholdMap().containsValue("NA")) {
                System.out.println("Api:Updating DB");
                // Stores the JSON of the bare map, not of the Data, under the tier, group and
                // graph triple.
                writeThreshold(tier, groupId, graphId, Threshold);
            }
        } else {
            // The cached text must be a JSON object; anything else makes the parse throw, and
            // nothing in this method catches it.
            Threshold = thresholdData.getThComment();
            HashMap<String, String> cachedThresholdMap = new HashMap<>();
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObj = jsonParser.parse(Threshold).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entryset : jsonObj.entrySet()) {
                // Quote marks are removed from keys and values, so {"a":"5"} becomes a -> 5, and a
                // nested value keeps its JSON text without its quotes.
                cachedThresholdMap.put(entryset.getKey().trim().replace("\"", ""), entryset.getValue().toString().trim().replace("\"", ""));
            }
            data.setThresholdMap(cachedThresholdMap);
        }
        // Every path returns the serialized Data, never the bare Threshold string.
        return new Gson().toJson(data);
    }

    /**
     * Asks one peer over HTTP GET and parses the reply as Data. A failed request, an empty body or
     * an unparseable reply gives a Data whose map is empty.
     */
    public Data callDC(String IP, String testRun, String GroupID, String GraphID, String StartMillis, String EndMillis, String Tier, String LowerLimit, String UpperLimit, String btName) {
        Data data = new Data();
        String thresholdResponse = "";
        try {
            Gson gson = new Gson();
            // Each <NAME> placeholder is replaced by the matching argument; protocol comes from
            // the properties file.
            String GET_URL = protocol+"://<IP>/GetGraphThreshold/web/rest/getThreshold?testRun=<TR>&tier=<TIER>&groupId=<GRP>&graphId=<GRAPH>&startMillis=<START>&endMillis=<END>&metricLowerLimit=<LL>&metricUpperLimit=<UL>&btName=<BT>";
            // entries may be "host|testRun"; the test run then comes from the entry
            if (IP.contains("|")) {
                // For example hostA|7 gives host hostA and test run 7, which overrides the testRun
                // argument.
                String[] ipAdd = IP.split("\\|");
                GET_URL = GET_URL.replaceAll("<IP>", ipAdd[0]).replaceAll("<TR>", ipAdd[1])
                        .replaceAll("<TIER>", Tier).replaceAll("<GRP>", GroupID)
                        .replaceAll("<GRAPH>", GraphID).replaceAll("<START>", StartMillis)
                        .replaceAll("<END>", EndMillis).replaceAll("<LL>", LowerLimit)
                        .replaceAll("<UL>", UpperLimit).replaceAll("<BT>", btName);
            } else {
                GET_URL = GET_URL.replaceAll("<IP>", IP).replaceAll("<TR>", testRun)
                        .replaceAll("<TIER>", Tier).replaceAll("<GRP>", GroupID)
                        .replaceAll("<GRAPH>", GraphID).replaceAll("<START>", StartMillis)
                        .replaceAll("<END>", EndMillis).replaceAll("<LL>", LowerLimit)
                        .replaceAll("<UL>", UpperLimit).replaceAll("<BT>", btName);
            }

            // Only spaces become %20 and double quotes are removed; other characters go into the
            // URL as they are.
            GET_URL = GET_URL.replace(" ", "%20").replace("\"", "");
            System.out.println("MLApi: url>" + GET_URL);

            thresholdResponse = sendGET(GET_URL);
            System.out.println("Api:res:" + thresholdResponse);
            // Gson fills Data by field name, so a reply shaped like getNewThresholdfromSlave's
            // output maps straight back.
            data = gson.fromJson(thresholdResponse, Data.class);
            // an empty body parses to null
            return data == null ? new Data() : data;
        } catch (Exception ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }
        return data;
    }

    /**
     * Returns the body joined into one line, or an empty string on a status other than 200; an
     * IOException is logged and not rethrown.
     */
    private String sendGET(String GET_URL) throws IOException {
        String USER_AGENT = "Mozilla/5.0";
        int responseCode;
        StringBuffer response = new StringBuffer();
        try {

            URL obj = new URL(GET_URL);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", USER_AGENT);
            responseCode = con.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        con.getInputStream()));
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    // readLine drops line endings, so a body spread over several lines is joined
                    // without separators.
                    response.append(inputLine);
                }
                in.close();

            } else {
                System.out.println("Api: GET request not worked");

            }

        } catch (IOException ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);

        }
        return response.toString();

    }

    /**
     * Runs the same local RTG computation as the master's second step, with no DB read or write
     * and no peer calls. The map is attached only at the end, so after an exception the Data keeps
     * whatever ids were already set and an empty map.
     */
    public String getNewThresholdfromSlave(String groupId, String graphId, String testRun, String tier, String startMillis, String endMillis, String upLimit, String lowLimit, String btName) {

        Data data = new Data();
        try {

            HashMap<String, String> thresholdMap = new HashMap<String, String>();
            String th;
            data.setGraphId(graphId);
            data.setGroupId(groupId);
            data.setTier(tier);
            data.setDcName(dcName);
            long startTime, endTime;

            // Same 24-hour default window as the master path, chosen when either bound is "NA".
            if (startMillis.equals("NA") || endMillis.equals("NA")) {
                // default window: the last 24 hours
                Calendar calendar = Calendar.getInstance();
                long timeMilli = calendar.getTimeInMillis();
                endTime = timeMilli - 1000;
                startTime = endTime - 86400000;
            } else {
                startTime = Long.parseLong(startMillis);
                endTime = Long.parseLong(endMillis);
            }
            SessionReportData sessionReportData = new SessionReportData(Integer.parseInt(testRun));
            SessionDataInfo sessionDataInfo = sessionReportData.getSessionInfoForSpecifiedDates(startTime, endTime);
            String Start = sessionDataInfo.getFirstSessionDataFile();
            String End = sessionDataInfo.getLastSessionDataFile();
            System.out.println("Api:Getting from RTG");
            data.setDataSource("RTG");
            HashMap<String, ArrayList<Double>> graphDataMap = new HashMap<String, ArrayList<Double>>();
            if (btName.trim().equals("NA")) {
                graphDataMap = readRTG(tier, "-1", "-1", groupId, graphId, testRun, Start, End);
            } else {
                graphDataMap = readRTG(tier, "Overall", "Overall>" + btName, groupId, graphId, testRun, Start, End);
            }

            for (Map.Entry<String, ArrayList<Double>> entry : graphDataMap.entrySet()) {
                String key = entry.getKey();
                ArrayList<Double> value = entry.getValue();

                if (value.size() > 0) {
                    if (upLimit.equals("NA") || lowLimit.equals("NA")) {
                        ThresholdData newData = Utils.getThresholdComment(value, Double.parseDouble(uxfactor), Double.parseDouble(lxfactor), Integer.parseInt(yfactor));
                        th = newData.getThComment();
                    } else {
                        ThresholdData newData = Utils.getThresholdComment(value, Double.parseDouble(uxfactor), Double.parseDouble(lxfactor), Integer.parseInt(yfactor), Double.parseDouble(lowLimit), Double.parseDouble(upLimit));
                        th = newData.getThComment();
                    }
                } else {
                    th = "NA";
                }
                thresholdMap.put(key, th);
            }
            // An empty read yields {tier: "NA"}, so a master reading this reply keeps trying its
            // other peers.
            if (graphDataMap.size() == 0) {
                thresholdMap.put(tier, "NA");
            }
            data.setThresholdMap(thresholdMap);

        } catch (Exception e) {
            System.out.println("getNewThresholdfromSlave Exception");
            e.printStackTrace();
        }
        // Data JSON is returned even after an exception, so a caller always gets an object to
        // parse.
        return new Gson().toJson(data);
    }

    /**
     * Returns the first matching row's text, or "NA" when there is no row, the row is older than 7
     * days, or any step fails; the caller cannot tell these cases apart.
     */
    public ThresholdData getThresholdfromDb(String groupId, String graphId, String tier) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        ThresholdData data = new ThresholdData();
        data.setThComment("NA");
        try {
            // Each call loads the driver and opens a new connection to the local database.
            Class.forName("org.postgresql.Driver");
            connect = DriverManager
                    .getConnection("jdbc:postgresql://localhost:5432/" + dbName, user, passwd);
            // only thresholds evaluated within the last 7 days are used
            String sql = "select threshold from thresholds where tier=? and grpid=? and graphid=? and date_of_eval > (now()::timestamp - interval '7 day')";
            preparedStatement = connect.prepareStatement(sql);
            preparedStatement.setString(1, tier);
            preparedStatement.setString(2, groupId);
            preparedStatement.setString(3, graphId);
            resultSet = preparedStatement.executeQuery();
            // writeThreshold's ON CONFLICT on (tier, grpid, graphid) needs a unique index on those
            // columns, so at most one row can match.
            if (resultSet.next()) {
                data.setThComment(resultSet.getString(1));
            }
        } catch (Exception e) {
            System.out.println("Database conn! " + e.toString());
        } finally {
            // Closed in the reverse order of opening, each only if it was created.
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Inserts the threshold for one tier, group and graph, or replaces it if present. Errors are
     * only printed, so the caller never learns that a write failed.
     */
    public void writeThreshold(String Tier, String GrpID, String GraphID, String Threshold) {
        Connection connect = null;
        PreparedStatement preparedStatement = null;

        try {
            Class.forName("org.postgresql.Driver");
            connect = DriverManager
                    .getConnection("jdbc:postgresql://localhost:5432/" + dbName, user, passwd);
            // With no column list, the values fill the table's columns in order: tier, group,
            // graph and threshold in the first four, and the column default in the fifth.
            String sql = "insert into thresholds values( ?, ?, ? ,?,default) "
                    + "on conflict (tier,grpid,graphid) do update set "
                    + "threshold = Excluded.threshold,"
                    + "date_of_eval= Excluded.date_of_eval";
            preparedStatement = connect.prepareStatement(sql);

            preparedStatement.setString(1, Tier);
            preparedStatement.setString(2, GrpID);
            preparedStatement.setString(3, GraphID);
            preparedStatement.setString(4, Threshold);
            preparedStatement.executeUpdate();

        } catch (Exception e) {
            System.out.println("Database conn! " + e.toString());
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connect != null) {
                    connect.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads RTG samples and groups them by key. Graphs of groups in txnMetrics are keyed
     * tier>name. Unless the requested Group is itself in txnMetrics, all samples are also pooled
     * under the bare tier name.
     */
    public HashMap<String, ArrayList<Double>> readRTG(String tierName, String server, String instance,
            String Group, String Graph, String TestRun, String Start, String End) {
        HashMap<String, ArrayList<Double>> graphDataMap = new HashMap<String, ArrayList<Double>>();
        try {
            ArrayList<Double> graphData;
            ArrayList<Double> overallGraphData = new ArrayList<Double>();
            String[] Vector;
            ArrayList<ReadRTGMessageFile.GraphDataDTO> gd = new ArrayList<ReadRTGMessageFile.GraphDataDTO>();
            String tier = tierName, srvr = server, inst = instance;
            // "-1" means no filter
            if (tier.equals("-1")) {
                tier = "";
            }
            if (srvr.equals("-1")) {
                srvr = "";
            }
            if (inst.equals("-1")) {
                inst = "";
            }
            ReadRTGMessageFile readFile = new ReadRTGMessageFile();
            // TestRun, Group and Graph must parse as int; otherwise the catch returns the map as
            // it stands, which is empty at this point.
            readFile.findAndCreateGraphData(tier, srvr, inst, Integer.parseInt(TestRun), Start, End, Integer.parseInt(Group), Integer.parseInt(Graph));
            gd.addAll(readFile.getGraphDataDTO());
            for (int i = 0; i < gd.size(); i++) {
                int checkId = gd.get(i).getgDTO().getGroupId();
                // The graph name needs at least three ':' parts, and for transaction groups its
                // third part needs at least four '>' parts. Otherwise the exception ends the loop
                // and keeps only the keys added so far, without the tier pool.
                String[] nameParts = gd.get(i).getGraphName().split(":");
                Vector = nameParts[2].split(">");

                // transaction groups are kept per transaction name
                if (txnMetrics.contains(checkId + "")) {
                    graphData = new ArrayList<Double>();
                    graphData.addAll(gd.get(i).getGraphData());

                    // The key uses tierName unchanged, so a tier of "-1" gives keys like -1>name.
                    // For example a third part a>b>c>d gives tier>d.
                    String Key = tierName + ">" + Vector[3];
                    // Samples from several graphs with the same transaction name are appended into
                    // one list.
                    if (graphDataMap.containsKey(Key)) {
                        ArrayList<Double> GraphData = graphDataMap.get(Key);
                        GraphData.addAll(graphData);
                        graphDataMap.put(Key, GraphData);
                    } else {
                        graphDataMap.put(Key, graphData);
                    }
                }
                // Every graph's samples, transaction or not, go into the tier pool.
                overallGraphData.addAll(gd.get(i).getGraphData());
            }
            // This checks the requested group string, not each graph's id. For a transaction group
            // only the per-transaction keys are returned, and the map can be empty.
            if (!txnMetrics.contains(Group.trim())) {
                graphDataMap.put(tierName, overallGraphData);
            }
        } catch (Exception e) {
            System.out.println("Read RTG Exception");
            e.printStackTrace();
        }
        return graphDataMap;
    }

    /**
     * Loads from the classpath, not the file system; an IOException is logged and the Properties
     * are returned empty.
     */
    public Properties readProp(String filePath) {
        Properties properties = new Properties();
        try (InputStream inputStream = getClass().getClassLoader().getResourceAsStream(filePath)) {
            properties.load(inputStream);
        } catch (IOException ex) {
            Logger.getLogger(DbConnect.class.getName()).log(Level.SEVERE, null, ex);
        }
        return properties;
    }

    private void copyFile(String Source, String Dest) throws IOException {
        Path source = Paths.get(Source);
        Path destination = Paths.get(Dest);
        Files.copy(source, destination, StandardCopyOption.REPLACE_EXISTING);
    }

    private void apiGC() {
    }
}
