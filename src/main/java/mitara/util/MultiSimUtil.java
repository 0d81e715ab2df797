package mitara.util;

import mitara.widget.R;

public class MultiSimUtil {
    /**
     * Both arrays list the first SIM at index 0, then the second.
     */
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

    /** The selector icon of a SIM slot, 0 for the first. */
    public static int getSimSelectorId(int slot) {
        return SIM_SELECTOR_ID[slot];
    }

    /** The hint icon of a SIM slot, 0 for the first. */
    public static int getSimHintId(int slot) {
        return SIM_HINT_ID[slot];
    }
}
