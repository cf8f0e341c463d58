/*
 * Serializable holder of a name and its text; toString returns only the text, so widgets that
 * render items by toString show the text.
 */
package com.pelrofen.settings;

import java.io.Serializable;

public class TextItem implements Serializable {
    private String name;

    private String text;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
