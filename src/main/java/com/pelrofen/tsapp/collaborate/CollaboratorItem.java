package com.pelrofen.tsapp.collaborate;

/**
 * One collaborator of one document, as queued by AsyncCollaborateManager and shown by
 * CollaboratorListAdapter. id is the collaborators row, -1 until that row is written.
 */
class CollaboratorItem
{
    public long id = -1;
    public long docId;
    public String account;
    public String areaCode;
    public String uid;
    public String coToken;
    public String jdocName;
    /** The collaborate protocol version that is sent as the permission. */
    public int permission;
    public int state;
    public int retryCount;
}
