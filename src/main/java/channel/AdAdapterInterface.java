/*
 * Declares one callback through which an adapter receives an NFEvent.
 */
package channel;

import com.nf.event.NFEvent;

public interface AdAdapterInterface {
    void onEventAction(NFEvent event);
}
