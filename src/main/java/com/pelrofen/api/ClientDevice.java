/*
 * Holds one logged-in device's address, id, label and default/current flags; the user info parser
 * builds these from Client elements.
 */
package com.pelrofen.api;

public class ClientDevice {

    String ip;
    String id;
    boolean isDefault;
    boolean isCurrent;
    String label;
    public ClientDevice(String ip, String id) {
        // With no label given, the label stays null.
        this(ip, id, null);
    }
    public ClientDevice(String ip, String id, String label) {
        // A device built without explicit flags counts as both default and current.
        this(ip, id, true, true, label);        
    }
    public ClientDevice(String ip, String id, boolean isDefault, boolean isCurrent, String label) {
        this.ip = ip;
        this.id = id;
        this.isDefault = isDefault;
        this.isCurrent = isCurrent;
        this.label = label;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setIsCurrent(boolean isCurrent) {
        this.isCurrent = isCurrent;
    }
}
