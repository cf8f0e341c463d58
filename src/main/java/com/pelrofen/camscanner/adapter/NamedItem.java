package com.pelrofen.camscanner.adapter;

/**
 * An item with a code and a label.
 * 
 */
public interface NamedItem
{
    /**
     * Gets the item code.
     * 
     * @return the item code
     */
    int getCode();

    /**
     * Gets the item label.
     * 
     * @return the item label.
     */
    String getLabel();
}
