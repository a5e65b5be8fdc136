package soldenia.com;

import java.util.ArrayList;

public class Utils {

    /**
     * Bounds from the mean m and the population standard deviation s of at least one sample:
     * upper = m + uxfactor*s, lower = m - lxfactor*s, each rounded to yfactor decimals.
     */
    public static ThresholdData getThresholdComment(ArrayList<Double> values, double uxfactor, double lxfactor, int yfactor) {
        return getThresholdComment(values, uxfactor, lxfactor, yfactor, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * As above, then each bound is held inside [lowLimit, upLimit].
     */
    public static ThresholdData getThresholdComment(ArrayList<Double> values, double uxfactor, double lxfactor, int yfactor, double lowLimit, double upLimit) {
        double sum = 0, squares = 0;
        for (double value : values) {
            sum += value;
        }
        double mean = sum / values.size();
        for (double value : values) {
            squares += (value - mean) * (value - mean);
        }
        double sd = Math.sqrt(squares / values.size());
        double scale = Math.pow(10, yfactor);
        double upper = Math.round((mean + uxfactor * sd) * scale) / scale;
        double lower = Math.round((mean - lxfactor * sd) * scale) / scale;
        ThresholdData data = new ThresholdData();
        data.setThComment("lower:" + Math.min(upLimit, Math.max(lowLimit, lower))
                + ",upper:" + Math.min(upLimit, Math.max(lowLimit, upper)));
        return data;
    }
}
