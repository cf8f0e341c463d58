package com.pelrofen.api;

/**
 * One account feature from the login reply: {@code <Feature id="...">value</Feature>}.
 */
public class Feature {
    private final String id;
    private String value;

    public Feature(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
