/*
 * Holds two private two-entry tables of drawable resource IDs, selectors and hints, and cannot be
 * instantiated.
 */
package mitara.util;

import mitara.widget.R;

public class MultiSimUtil {
    private static final int[] SIM_SELECTOR_ID = {
            R.drawable.multi_sim_sub_1_selector,
            R.drawable.multi_sim_sub_2_selector
    };
    private static final int[] SIM_HINT_ID = {
            R.drawable.sim_1,
            R.drawable.sim_2
    };

    private MultiSimUtil() {
    }
}
