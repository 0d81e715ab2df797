/*
 * Delayed task that dismisses the owner's second popup once a press has ended.
 */
package mitara.widget;

class RQuickBar$4$1 implements Runnable {
    private RQuickBar$4 parent;

    RQuickBar$4$1(RQuickBar$4 parent) {
        this.parent = parent;
    }

    public void run() {
        parent.owner.showSecondPopup(null);
    }
}
