package soldenia.com;

/**
 * A threshold as text, "lower:<lower>,upper:<upper>", or "NA" for no threshold.
 */
public class ThresholdData {

    String thComment;

    public String getThComment() {
        return thComment;
    }

    public void setThComment(String thComment) {
        this.thComment = thComment;
    }
}
