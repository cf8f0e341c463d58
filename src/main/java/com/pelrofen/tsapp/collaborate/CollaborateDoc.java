/*
 * Holds one shared document as received from the server, built from a JSON object string by parse.
 * parse visits every key of the object and copies the known ones into the matching fields: the
 * collaborators and comment arrays, jdoc, the owner fields, jdoc_rev, create_tm and doc-id. It
 * also writes every key it saw to one log line. The getters and setters only store and return
 * these fields.
 */
package com.pelrofen.tsapp.collaborate;

import android.text.TextUtils;

import com.pelrofen.settings.Logger;
import com.pelrofen.tsapp.sync.DocSyncItem;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class is used to parse a collaborative document message.
 */
public class CollaborateDoc {
    private Collaborator[] collaborators;   // Collaborators' message.
    private Comment[] comments;
    /**
     * Built by DocSyncItem.fromJson from the string value of the "jdoc" key.
     */
    private DocSyncItem jdoc;
    /**
     * Filled from the "doc-id" key, which uses a hyphen unlike the other keys.
     */
    private String docId;
    private String ownerAccount;   // Collaborative doc's owner account.
    private String ownerUid;
    private String ownerDisplayName;
    private long createTime;   // Timestamp when collaborative doc was created.
    /**
     * Filled from the "jdoc_rev" key.
     */
    private int revision;

    public void setCollaborators(Collaborator[] collaborators) {
        this.collaborators = collaborators;
    }

    public Collaborator[] getCollaborators() {
        return collaborators;
    }

    public void setComments(Comment[] comments) {
        this.comments = comments;
    }

    public Comment[] getComments() {
        return comments;
    }

    public void setJdoc(DocSyncItem jdoc) {
        this.jdoc = jdoc;
    }

    public DocSyncItem getJdoc() {
        return jdoc;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocId() {
        return docId;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public int getRevision() {
        return revision;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public String getOwnerAccount() {
        return ownerAccount;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerDisplayName(String ownerDisplayName) {
        this.ownerDisplayName = ownerDisplayName;
    }

    public String getOwnerDisplayName() {
        return ownerDisplayName;
    }

    /**
     * Returns null for empty content or text that is not a JSON object. If a later key has a value
     * of the wrong type, the JSONException ends the walk and the object filled so far is returned,
     * with fields from keys not yet visited left at their defaults.
     */
    public static CollaborateDoc parse(String content) {
        CollaborateDoc doc = null;
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject object = new JSONObject(content);
                Iterator keys = object.keys();

                if (keys != null) {
                    doc = new CollaborateDoc();
                    JSONArray json;
                    StringBuilder value = new StringBuilder();
                    // Each key is handled on its own, so the order the iterator gives does not
                    // change the result.
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if ("collaborators".equals(key)) {
                            value.append(" COLLABORATORS ");
                            // getJSONArray throws if the value is not an array, which ends
                            // parsing.
                            json = object.getJSONArray(key);
                            doc.setCollaborators(Collaborator.parseArray(json));
                        } else if ("comment".equals(key)) {
                            value.append(" COMMENT ");
                            json = object.getJSONArray(key);
                            doc.setComments(Comment.parseArray(json));
                        } else if ("jdoc".equals(key)) {
                            value.append(" JDOC ");
                            doc.setJdoc(DocSyncItem.fromJson(object
                                    .getString(key)));
                        } else if ("owner_account"
                                .equals(key)) {
                            doc.setOwnerAccount(object.getString(key));
                            value.append(" OWNER_ACCOUNT "
                                    + object.getString(key));
                        } else if ("owner_uid".equals(key)) {
                            doc.setOwnerUid(object
                                    .getString(key));
                            value.append(" OWNER_UID " + object.getString(key));
                        } else if ("owner_display_name"
                                .equals(key)) {
                            doc.setOwnerDisplayName(object.getString(key));
                            value.append(" OWNER_DISPLAY_NAME " + object.getString(key));
                        } else if ("jdoc_rev".equals(key)) {
                            // org.json's getInt also accepts a numeric string, so "5" gives
                            // revision 5.
                            doc.setRevision(object.getInt(key));
                            value.append(" REVISION " + object.getInt(key));
                        } else if ("create_tm"
                                .equals(key)) {
                            doc.setCreateTime(object
                                    .getLong(key));
                            value.append(" CREATE_TIME " + object.getLong(key));
                        } else if ("doc-id".equals(key)) {
                            value.append(" DOC_ID " + object.getString(key));
                            doc.setDocId(object.getString(key));
                        }
                        else
                            value.append(" key " + key + " value " + object.getString(key));
                    }
                    // All keys seen are logged together in one line.
                    Logger.info("CollaborateDocJson", " value " + value.toString());
                }
            } catch (JSONException e) {
                Logger.warning("CollaborateDocJson", e);
            }
        return doc;
    }
}
