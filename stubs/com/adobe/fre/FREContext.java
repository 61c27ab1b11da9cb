// Stand-in for the Adobe AIR runtime (no registry serves it). The host attaches its activity and
// reads the status events that the extension dispatches.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
    private Activity activity;
    private final List<String[]> statusEvents = new ArrayList<String[]>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Host side: the activity of the AIR window this context belongs to. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub only queues the event for takeStatusEvents; AIR sends ActionScript a StatusEvent.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        synchronized (statusEvents) {
            statusEvents.add(new String[] {code, level});
        }
    }

    /** Host side: the status events dispatched since the last call, oldest first, as {code, level}. */
    public List<String[]> takeStatusEvents() {
        synchronized (statusEvents) {
            List<String[]> events = new ArrayList<String[]>(statusEvents);
            statusEvents.clear();
            return events;
        }
    }
}
