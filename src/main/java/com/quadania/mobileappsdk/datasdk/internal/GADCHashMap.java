package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;

/**
 * Field map of the data collectors.
 */
public class GADCHashMap extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
