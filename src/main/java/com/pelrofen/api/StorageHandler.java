/*
 * Splits the X-IS-Storage header at "/" into two longs, so "120/500" gives 120 and 500.
 */
package com.pelrofen.api;

/**
 * Parses the storage header into two numbers. */
class StorageHandler extends ResponseHandler {
    private final long[] storage;

    StorageHandler(long[] s) {
        this.storage = s;
    }

    @Override
    void handleResponse(HttpConnection conn, int code) {
        String value = conn.getHeader("X-IS-Storage");
        if (value != null) {
            String[] parts = value.split("/");
            // Any other part count, such as "1/2/3", leaves both slots untouched.
            if (parts != null && parts.length == 2) {
                try {
                    storage[0] = Long.valueOf(parts[0]);
                    // If only the second number fails to parse, storage[0] has already changed.
                    storage[1] = Long.valueOf(parts[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
