/*
 * Holds a single method that always returns true and reads no state.
 */
package soldenia.GetGraphThreshold;

public class Library {

    public boolean someLibraryMethod() {
        return true;
    }
}
