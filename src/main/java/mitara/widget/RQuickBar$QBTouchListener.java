package mitara.widget;

/**
 * Declares no methods. setQBTouchListener only stores the instance.
 */
public interface RQuickBar$QBTouchListener {

    /**
     * Interface for listening to the {@link RQuickBar} touch event.
     *
     */
   
}
