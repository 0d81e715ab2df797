package mitara.widget;

/**
 * Lets the host approve or veto letter selection.
 */
public interface RQuickBar$QBListener {

    /**
     * Interface for listening attributes of {@link RQuickBar} changed.
     * When RQuickBar was changed the listener will get a notification.
     *
     */
    /**
     * This method is called when RQuickBar's letter selected.
     *
     * @param letter the touched letter.
     * @return true to change the RQuickBar's selectedIndex, false to cancel the change.
     */
    boolean onLetterSelect(String letter);
    
}
