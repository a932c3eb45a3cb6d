package app.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The 28 texts of one order's change parameters (TR8806), handed to Order_Change as a list.
 */
public class SwapResult {
    private final String[] values;

    public SwapResult(String... values) {
        this.values = values;
    }

    /** A new, modifiable list of the result's texts in constructor order. */
    public ArrayList<String> wrap(SwapResult result) {
        return new ArrayList<String>(Arrays.asList(result.values));
    }
}
