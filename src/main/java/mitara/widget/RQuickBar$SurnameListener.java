package mitara.widget;

import java.util.List;

/**
 * Queried on every valid long press. A null or empty list shows no popup.
 */
public interface RQuickBar$SurnameListener {
    /**
     * Interface for fetching the surname list shown on long press.
     *
     */
    /**
     * Fetch the surname list
     *
     * @return List surname list
     */
    List<String> getSurnames();
}
