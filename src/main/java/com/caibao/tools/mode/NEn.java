package com.caibao.tools.mode;

import java.util.Map;

/**
 * One push message: its notification id and its payload.
 */
public class NEn {
    private final int id;
    private final Map<String, String> retMap;

    public NEn(int id, Map<String, String> retMap) {
        this.id = id;
        this.retMap = retMap;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getRetMap() {
        return retMap;
    }
}
