package com.lanviren.sdk;

/**
 * Receives the result of a background lookup: the value found and its key space.
 */
interface ResultSetter {
    /**
     * keySpace names the kind of ID that deviceId holds, as "AIFA".
     */
    void setResult(String deviceId, String keySpace);
}
