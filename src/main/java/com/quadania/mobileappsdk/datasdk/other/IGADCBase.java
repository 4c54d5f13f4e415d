package com.quadania.mobileappsdk.datasdk.other;

import java.util.HashMap;
import java.util.Map;

/**
 * Pass-through to another data SDK that a caller supplies: every event is handed to the subclass
 * instance created last.
 */
public abstract class IGADCBase {

    /**
     * Config entries, filled by the SDK core.
     */
    public static Map<String, String> mInstanceConfigInfo = new HashMap<>();

    private static volatile IGADCBase instance;

    protected IGADCBase() {
        instance = this;
    }

    /**
     * The subclass instance created last, or null when none was.
     */
    public static IGADCBase getInstance() {
        return instance;
    }

    public abstract void onGAEvent(String eventId, String eventData);
}
