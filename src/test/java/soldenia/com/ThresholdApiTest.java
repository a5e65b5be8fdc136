/*
 * Starts the resource once on a JDK HTTP server at localhost:8080 and drives it through real HTTP
 * requests, comparing the returned maps with bounds worked out by hand from the sample files. The
 * get helper sends a query and parses the JSON into Data. The row helper deletes or counts a
 * graph's row in the PostgreSQL thresholds table, and tests delete first so that a result can't
 * come from an earlier run. Some tests call DbConnect and Utils directly, and all of them need the
 * database reachable with DbConnect's credentials.
 */
package soldenia.com;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import soldenia.GetGraphThreshold.Library;

/**
 * Runs with stubs/host as working directory: test run 1 is this host, test run 2 the data center
 * localhost:8080|2 of hostRCAMon.conf, both served by one server on port 8080.
 */
class ThresholdApiTest {

    /**
     * These two values are 86,400,000 ms, one day, apart, and the windows below are built from
     * them.
     */
    static final String OLDER = "1780000000000", NEWER = "1780086400000";
    static HttpServer server;

    @BeforeAll
    static void serve() {
        // Passing false leaves the server stopped so the executor can be set first, and the base
        // URI is the prefix that get requests.
        server = JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8080/GetGraphThreshold/web/rest/"),
                new ResourceConfig(ThresholdApi.class), false);
        // With several threads, a getNewThreshold request that asks data center localhost:8080|2,
        // which is this same server, can be answered while the outer request waits.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    static Data get(String query) throws Exception {
        // A new client is made per call, and the status code is not read, only the body.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:8080/GetGraphThreshold/web/rest/" + query)).build(),
                HttpResponse.BodyHandlers.ofString());
        return new Gson().fromJson(response.body(), Data.class);
    }

    /** Deletes the cached row of a graph when clear is true, else counts it. */
    static int row(String tier, String groupId, String graphId, boolean clear) throws Exception {
        // The DbConnect is used only for its dbName, user and passwd fields, to open a direct JDBC
        // connection.
        DbConnect db = new DbConnect();
        // Try-with-resources closes both the statement and the connection, including on an SQL
        // error.
        try (java.sql.Connection connect = DriverManager.getConnection("jdbc:postgresql://localhost:5432/" + db.dbName, db.user, db.passwd);
                PreparedStatement statement = connect.prepareStatement(clear
                        ? "delete from thresholds where tier=? and grpid=? and graphid=?"
                        : "select count(*) from thresholds where tier=? and grpid=? and graphid=?")) {
            // The three values bind in the same order as the placeholders in either query.
            statement.setString(1, tier);
            statement.setString(2, groupId);
            statement.setString(3, graphId);
            if (clear) {
                // This returns the number of rows deleted, which callers ignore.
                return statement.executeUpdate();
            }
            ResultSet resultSet = statement.executeQuery();
            // count(*) always yields exactly one row, so one next() is enough before getInt.
            resultSet.next();
            return resultSet.getInt(1);
        }
    }

    @Test
    void getNewThresholdComputesFromRtgThenAnswersFromDb() throws Exception {
        // Deleting first makes the first request compute; if a row were left over, dataSource
        // would be "DB". Login: mean 140, sd sqrt(500)=22.36, so 140+2*22.36=184.72 and
        // 140-1.5*22.36=106.46.
        row("T1", "10108", "1", true);
        // newest partition: Login 110,130,150,170 and Search 210,230,250; 2.0 and 1.5 sd, 2 decimals
        Map<String, String> expected = Map.of("T1>Login", "lower:106.46,upper:184.72", "T1>Search", "lower:205.51,upper:262.66");
        Data first = get("getNewThreshold?testRun=1&tier=T1&groupId=10108&graphId=1");
        assertEquals("RTG", first.getDataSource());
        assertEquals(expected, first.getThresholdMap());
        // The first request wrote exactly one row for this tier, group and graph.
        assertEquals(1, row("T1", "10108", "1", false));
        Data second = get("getNewThreshold?testRun=1&tier=T1&groupId=10108&graphId=1");
        // The same map now comes from the cached row.
        assertEquals("DB", second.getDataSource());
        assertEquals(expected, second.getThresholdMap());
        // values may hold '=', as this host's password does
        assertEquals("graph=threshold", new DbConnect().passwd);
        // "NA" inside a tier name is no missing threshold: 20,30 is cached, no data center asked
        row("FINANCE", "10001", "1", true);
        Data finance = get("getNewThreshold?testRun=1&tier=FINANCE&groupId=10001&graphId=1");
        // The name has no "|2", which shows that this host answered.
        assertEquals("localhost:8080", finance.getDcName());
        // 20,30 has mean 25 and sd 5, so 25+2*5=35.0 and 25-1.5*5=17.5, printed by Double.toString
        // with one decimal.
        assertEquals(Map.of("FINANCE", "lower:17.5,upper:35.0"), finance.getThresholdMap());
        assertEquals(1, row("FINANCE", "10001", "1", false));
    }

    @Test
    void getNewThresholdAsksTheOtherDataCenter() throws Exception {
        // Test run 1 holds no samples for group 10001 graph 2, so the answer has to come from the
        // data center.
        row("T1", "10001", "2", true);
        Data data = get("getNewThreshold?testRun=1&tier=T1&groupId=10001&graphId=2");
        assertEquals("localhost:8080|2", data.getDcName());
        assertEquals(Map.of("T1", "lower:377.53,upper:663.3"), data.getThresholdMap());
        assertEquals(1, row("T1", "10001", "2", false));
        // a data center that can't be reached is passed over and its empty answer not cached
        row("T1", "10001", "2", true);
        DbConnect db = new DbConnect();
        // A LinkedHashSet keeps insertion order, which puts the unreachable port 1 ahead of the
        // working entry.
        db.dcMapArr = new LinkedHashSet<String>(List.of("localhost:1|2", "localhost:8080|2"));
        // This calls getNewThresholdfromMaster directly, without HTTP, so the replaced data-center
        // set is used.
        data = new Gson().fromJson(db.getNewThresholdfromMaster("10001", "2", "1", "T1", "NA", "NA", "NA", "NA", "NA"), Data.class);
        assertEquals("localhost:8080|2", data.getDcName());
        assertEquals(Map.of("T1", "lower:377.53,upper:663.3"), data.getThresholdMap());
    }

    @Test
    void getThresholdUsesLocalDataAndTheLimitsWithoutWriting() throws Exception {
        // Deleting first means a count of 0 afterwards proves that getThreshold wrote nothing.
        row("T1", "10001", "1", true);
        // T1 of the newest partition: 35,45,55,65 gives lower 33.23, upper 72.36, held in [40, 60]
        Data data = get("getThreshold?testRun=1&tier=T1&groupId=10001&graphId=1&metricLowerLimit=40&metricUpperLimit=60");
        assertEquals("RTG", data.getDataSource());
        // Clamping gives lower max(40, 33.23)=40 and upper min(60, 72.36)=60.
        assertEquals(Map.of("T1", "lower:40.0,upper:60.0"), data.getThresholdMap());
        assertEquals(0, row("T1", "10001", "1", false));
    }

    @Test
    void libraryMethodReturnsTrue() {
        assertTrue(new Library().someLibraryMethod());
    }

    @Test
    void thresholdIsMeanPlusAndMinusScaledDeviationRoundedThenLimited() {
        ArrayList<Double> values = new ArrayList<Double>(Arrays.asList(1.0, 2.0, 4.0));
        // mean 2.333.., sd 1.247..
        assertEquals("lower:0.46,upper:4.83", Utils.getThresholdComment(values, 2.0, 1.5, 2).getThComment());
        // With values 1, 2, 4 the raw bounds are 0.46 and 4.83, and the limits [1.0, 4.5] raise
        // the lower bound to 1.0 and cut the upper to 4.5.
        assertEquals("lower:1.0,upper:4.5", Utils.getThresholdComment(values, 2.0, 1.5, 2, 1.0, 4.5).getThComment());
    }

    @Test
    void readRtgKeysTransactionsByNameAndCombinesOtherGroups() throws Exception {
        DbConnect db = new DbConnect();
        HashMap<String, ArrayList<Double>> transactions = db.readRTG("T1", "-1", "-1", "10108", "1", "1", OLDER, NEWER);
        // The window covers both partitions, so the older 100, 120, 140 come before the newer 110
        // to 170.
        assertEquals(List.of(100.0, 120.0, 140.0, 110.0, 130.0, 150.0, 170.0), transactions.get("T1>Login"));
        assertEquals(2, transactions.size());
        // Server1 over both partitions, then Server2; T2 left out
        assertEquals(Map.of("T1", List.of(30.0, 40.0, 35.0, 45.0, 50.0, 55.0, 65.0)),
                db.readRTG("T1", "-1", "-1", "10001", "1", "1", OLDER, NEWER));
        // Without a window only the newest partition's 110 to 170 count, giving the bounds of the
        // first test rather than those of all seven samples read above. btName narrows the map to
        // Login.
        assertEquals(Map.of("T1>Login", "lower:106.46,upper:184.72"),
                get("getThreshold?testRun=1&tier=T1&groupId=10108&graphId=1&btName=Login").getThresholdMap());
    }

    @Test
    void explicitWindowReadsOnlyThePartitionsItCovers() throws Exception {
        String query = "getThreshold?testRun=1&tier=T1&groupId=10001&graphId=1";
        // older partition alone: 30,40,50
        Data older = get(query + "&startMillis=" + OLDER + "&endMillis=" + (Long.parseLong(OLDER) + 1000));
        // 30, 40, 50 has mean 40 and sd 8.165, so 40+16.33=56.33 and 40-12.25=27.75.
        assertEquals(Map.of("T1", "lower:27.75,upper:56.33"), older.getThresholdMap());
        // This window starts one second after NEWER, and the test checks only that its bounds
        // differ from the older ones.
        Data newer = get(query + "&startMillis=" + (Long.parseLong(NEWER) + 1000) + "&endMillis=" + (Long.parseLong(NEWER) + 2000));
        assertNotEquals(older.getThresholdMap(), newer.getThresholdMap());
    }

    @Test
    void graphWithNoSamplesAnywhereGivesNaAndIsNotCached() throws Exception {
        row("T1", "10001", "9", true);
        // Going through getNewThreshold lets the cache, local data and data centers all be tried
        // before "NA" is returned.
        Data data = get("getNewThreshold?testRun=1&tier=T1&groupId=10001&graphId=9");
        assertEquals(Map.of("T1", "NA"), data.getThresholdMap());
        // An answer of "NA" leaves no row behind.
        assertEquals(0, row("T1", "10001", "9", false));
    }
}
