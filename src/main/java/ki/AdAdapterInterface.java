package ki;

import com.nf.event.NFEvent;

public interface AdAdapterInterface {
    void onEventAction(NFEvent event);
}
