/*
 * Mutable holder for one report: position, total and message.
 */
package com.pelrofen.tsapp.dbupgrade;

public class UpgradeProgress {
    public int progress;
    public int max;
    public String message;
}
