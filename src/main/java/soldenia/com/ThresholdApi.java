/*
 * Serves two JSON GET endpoints that take the same nine query parameters, build a new DbConnect
 * for each request and return its string unchanged. The only difference between them is which
 * DbConnect method they call. An omitted window, limit or btName arrives as "NA", while testRun,
 * tier, groupId and graphId have no default and arrive as null when left out.
 */
package soldenia.com;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;

/**
 * REST entry points, served under /GetGraphThreshold/web/rest/. "NA" selects DbConnect's default.
 */
@Path("/")
@Produces(MediaType.APPLICATION_JSON)
public class ThresholdApi {

    /**
     * Local RTG data only; the address other data centers are asked on.
     */
    @GET
    @Path("getThreshold")
    public String getThreshold(@QueryParam("testRun") String testRun, @QueryParam("tier") String tier,
            @QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId,
            @QueryParam("startMillis") @DefaultValue("NA") String startMillis,
            @QueryParam("endMillis") @DefaultValue("NA") String endMillis,
            @QueryParam("metricLowerLimit") @DefaultValue("NA") String metricLowerLimit,
            @QueryParam("metricUpperLimit") @DefaultValue("NA") String metricUpperLimit,
            @QueryParam("btName") @DefaultValue("NA") String btName) {
        // The arguments are reordered for DbConnect: groupId and graphId come before testRun and
        // tier, and the upper limit comes before the lower one, so a new parameter must be placed
        // to match that order.
        return new DbConnect().getNewThresholdfromSlave(groupId, graphId, testRun, tier, startMillis, endMillis, metricUpperLimit, metricLowerLimit, btName);
    }

    /**
     * DB cache, then local RTG data, then the data centers of hostRCAMon.conf.
     */
    @GET
    @Path("getNewThreshold")
    public String getNewThreshold(@QueryParam("testRun") String testRun, @QueryParam("tier") String tier,
            @QueryParam("groupId") String groupId, @QueryParam("graphId") String graphId,
            @QueryParam("startMillis") @DefaultValue("NA") String startMillis,
            @QueryParam("endMillis") @DefaultValue("NA") String endMillis,
            @QueryParam("metricLowerLimit") @DefaultValue("NA") String metricLowerLimit,
            @QueryParam("metricUpperLimit") @DefaultValue("NA") String metricUpperLimit,
            @QueryParam("btName") @DefaultValue("NA") String btName) {
        // This takes the same argument order as getThreshold, and the test calls
        // getNewThresholdfromMaster directly in this order too.
        return new DbConnect().getNewThresholdfromMaster(groupId, graphId, testRun, tier, startMillis, endMillis, metricUpperLimit, metricLowerLimit, btName);
    }
}
