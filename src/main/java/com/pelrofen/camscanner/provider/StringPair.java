package com.pelrofen.camscanner.provider;

/**
 * Plain mutable holder; both fields stay null until assigned.
 */
final class StringPair
{
    /**the key of the string pair*/
    public String key;

    /**the value of the string pair*/
    public String value;
    
}
