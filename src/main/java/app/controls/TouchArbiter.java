package app.controls;

import android.view.MotionEvent;

/**
 * This class solves potential issues produced when a user touches
 * several controls at about the same time: the first object that
 * claims a touch keeps the rights to handle it until a
 * MotionEvent.ACTION_UP or MotionEvent.ACTION_CANCEL event is received.
 */
public class TouchArbiter {
    // Singleton instance
    public static TouchArbiter instance = null;

    // Previous touched object, if exists
    public Object owner=null;


    /**
     * Obtiene la instancia del árbitro de pulsaciones.
     */
    public static synchronized TouchArbiter getInstance() {
        if(instance == null) {
            instance = new TouchArbiter();
        }
        return instance;
    }


    /**
     * Check if no other object has precedence to execute its button action.
     *
     * @param claim_obj Object claiming the rights to execute touch handling
     * @param event MotionEvent that will be tested from the claimer
     * @return true if the claimer can process the touch event, false if another owner exists
     */
    synchronized public boolean claim(Object claim_obj, MotionEvent event) {
        boolean result;

        // The block repeats the method's own lock on this; holding it twice is allowed because
        // Java monitors are reentrant.
        synchronized (this) {
            // The first claimer takes ownership; later claims succeed only for an object equal to
            // the owner.
            if(this.owner == null) {
                this.owner = claim_obj;
                result = true;
            } else {
                result = this.owner.equals(claim_obj);
            }
            // Only the owner's UP or CANCEL frees the arbiter; if that event never arrives, every
            // other control stays blocked.
            if(result) {
                int action = event.getAction();
                if(action == MotionEvent.ACTION_CANCEL ||
                        action == MotionEvent.ACTION_UP) {
                    this.owner = null;
                }
            }
            return result;
        }
    }
}
