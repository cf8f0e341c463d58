/*
 * Plain mutable record tying a document id and account to a timestamp, a token and a state that
 * starts at 0.
 */
package com.pelrofen.tsapp.collaborate;

class SyncItem
{
    public long docId;
    public String account;
    public long timestamp;
    public String token;
    public int state = 0;

}
