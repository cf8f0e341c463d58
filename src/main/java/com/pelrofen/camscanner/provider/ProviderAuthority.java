/*
 * Mutable provider authority; setAuthority must run before any Columns class loads, because their
 * URIs copy it once.
 */
package com.pelrofen.camscanner.provider;

public final class ProviderAuthority {
    public static String authority = "com.pelrofen.provider.Documents";
    
    public static void setAuthority(String authority) {
        ProviderAuthority.authority = authority;
    }
}
