/*
 * Adapts an Evernote account to the CloudStorage interface, with notebooks listed as folders and
 * each uploaded file turned into a new note. Every remote call goes the same way:
 * createNoteStoreClient builds a fresh Thrift NoteStore client from the shared session's note
 * store URL, and the call passes the session's auth token. Exceptions are turned into negative int
 * codes by toErrorCode. The session is the only shared state, so login must finish before
 * listNotes or upload can reach the server. upload checks authentication itself, but listNotes
 * relies on createNoteStoreClient or its own catch to fail.
 */
package com.pelrofen.webstorage.evernote;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.Resource;
import com.evernote.edam.type.ResourceAttributes;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.TTransportException;
import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.ProgressListener;
import com.pelrofen.webstorage.CloudStorage;
import com.pelrofen.webstorage.evernote.client.transport.EvernoteDataBody;
import com.pelrofen.webstorage.evernote.client.transport.TransportClient;
import com.pelrofen.webstorage.evernote.client.android.EvernoteSession;
import com.pelrofen.webstorage.evernote.client.android.HashUtil;
import com.pelrofen.webstorage.evernote.client.android.SessionException;
import com.pelrofen.webstorage.util.CloudServiceUtils;
import com.pelrofen.webstorage.util.ParamCheckUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EvernoteStorage extends CloudStorage {

  private static final EvernoteSession.EvernoteService service = EvernoteSession.EvernoteService.PRODUCTION;
  protected EvernoteSession session;

  public EvernoteStorage(Context context) {
    super(context,3);
    // Every method here reads its login state, auth token and note store URL from this session.
    session = EvernoteSession.getInstance(context, "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", service);
  }

  /**
   * Returns true only when the session is already logged in. Otherwise it starts the session's
   * authentication flow and returns false at once, so callers must check isAuthenticated again
   * once that flow ends.
   */
  @Override
  public boolean login(int dataProvider) {
        if (isAuthenticated()) {
            return true;
        }
        session.authenticate(context);
        return false;
  }

   /**
    * Null from either source adds nothing, so the result is never null. When both sources fail,
    * the result is an empty list.
    */
   @Override
   public List<CloudFile> list(CloudFile parent) {
        List<CloudFile> filelist = new ArrayList<CloudFile>();
        List<CloudFile> notes = listNotes(parent);
        if (notes != null) {
            filelist.addAll(notes);
        }
        List<CloudFile> unsupported = listUnsupported(parent);
        if (unsupported != null) {
            filelist.addAll(unsupported);
        }
        return filelist;
  }

  /**
   * Lists notebooks, not notes. Each one maps to a CloudFile with the notebook guid as id, its
   * name as name and its stack as parentName. The parent is matched by name against the stack.
   */
  @Override
  public List<CloudFile> listNotes(CloudFile parent) {
      List<CloudFile> cloudFiles = null;
      NoteStore.Client noteStore = createNoteStoreClient();
      if (noteStore == null) {
          // A client that can't be built gives null rather than an empty list. list relies on this
          // to skip the result.
          return cloudFiles;
      }
      String parentId = null;
      if (parent != null && parent.name != null) {
          parentId = parent.name;  
      }

      cloudFiles = new ArrayList<CloudFile>();
        try {
            List<Notebook> listResult = noteStore
                    .listNotebooks(session
                            .getAuthResult().getAuthToken());
            for (Notebook note : listResult) {
                CloudFile file = new CloudFile();
                file.id = note.getGuid();
                file.name = note.getName();
                file.parentName = note.getStack();

                // For example, a parent named "Work" keeps only notebooks whose stack is "Work"
                // and drops unstacked ones. A null parent or parent name keeps every notebook.
                if(parentId != null){
                    if (file.parentName != null && parentId.equals(file.parentName)) {
                        cloudFiles.add(file);  
                    }
                } else{
                    cloudFiles.add(file);  
                }
               
            }
        } catch (Exception e) {
            // Partial results are discarded on any failure. The code from toErrorCode is only used
            // for its logging side effect here.
            cloudFiles = null;
            toErrorCode(e);
        }
      return cloudFiles;
  }

   /**
    * Always null, which list treats as nothing to add.
    */
   @Override
   @Deprecated
  public List<CloudFile> listUnsupported(CloudFile parent) {
      return null;
  }

   /**
    * Returns 0 on success, -7 when the local file is missing, -8 when not logged in, -3 when no
    * client can be built, and otherwise the code from toErrorCode.
    */
   @Override
   public int upload(CloudFile local, CloudFile target, ProgressListener listener) {
       if (ParamCheckUtil.isFileMissing(local)) {
           return -7;
       }
       if (!isAuthenticated()) {
           return -8;
       }
       NoteStore.Client noteStore = createNoteStoreClient();
       if (noteStore == null) {
           return -3;
       }

       int ret = 0;
       InputStream is = null;
       try {
           is = new BufferedInputStream(
                   new FileInputStream(local.file));
           // The whole file is read once here to compute its hash. EvernoteDataBody reopens the
           // file when the note is serialized, so the body is streamed rather than held in memory.
           EvernoteDataBody data = new EvernoteDataBody(
                   HashUtil.hash(is), local.file);
           is.close();
           Resource resource = new Resource();
           resource.setData(data);
           resource.setMime(local.getMimeType());
           ResourceAttributes ra = new ResourceAttributes();
           ra.setFileName(local.file.getName());
           resource.setAttributes(ra);
           Note reqNote = new Note();
           reqNote
                   .setTitle(local.getTitle());
           reqNote.addToResources(resource);
           CloudServiceUtils.logVerbose("EvernoteAPI",
                   "Evernote mimetype " + local.getMimeType());
           // The en-media element points to the resource through its mime type and hex body hash.
           // The hash must match the resource's data for the attachment to appear in the note
           // body.
           reqNote
                   .setContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                           + "<!DOCTYPE en-note SYSTEM \"http://xml.evernote.com/pub/enml2.dtd\">"
                           + "<en-note>"
                           + "<en-media type=\""
                           + local.getMimeType()
                           + "\" hash=\""
                           + HashUtil.toHex(resource
                                   .getData().getBodyHash())
                           + "\"/>"
                           + "</en-note>");

           // Without a target id, no notebook guid is set, so Evernote places the note in the
           // account's default notebook.
           if (target != null) {
               if (!TextUtils.isEmpty(target.getId())) {
                   reqNote.setNotebookGuid(target.getId());
               }
           }

           Note respNote = noteStore
                   .createNote(session
                           .getAuthResult().getAuthToken(), reqNote);
           // A null response from createNote still counts as a failure, with code -4.
           ret = respNote != null ? 0 : -4;
       } catch (Exception e) {
           ret = toErrorCode(e);
       } finally {
           if (is != null) {
               try {
                   is.close();
               } catch (IOException e) {
                   CloudServiceUtils.logDebugException("EvernoteAPI", "close ", e);
               }
           }
       }
         return ret;
  }

   @Override
   public boolean isAuthenticated() {
        return session.isLoggedIn();
    }

   @Override
   public void logout() {
        try {
            session.logOut(context);
        } catch (SessionException e) {
            CloudServiceUtils.logDebugException("EvernoteAPI","logout ", e);
        }
  }

   /**
    * An upload is a single createNote call carrying the whole file, so there is no partial state
    * to resume.
    */
   @Override
    public boolean isResumable() {
        return false;
    }
   
   /**
    * Builds a binary-protocol Thrift client over TransportClient, pointed at the session's note
    * store URL. It passes the user agent and the temporary directory from EvernotePaths, and uses
    * the same protocol for input and output. It returns null on a transport error, and callers
    * turn that into -3 or a null list.
    */
   private NoteStore.Client createNoteStoreClient() {
        NoteStore.Client noteStore = null;
        try {
            TransportClient evernoteClient = new TransportClient(
                    session.getAuthResult().getNoteStoreUrl(), buildUserAgent(context), new File(
                    EvernotePaths.tempPath));
            TBinaryProtocol protocol = new TBinaryProtocol(evernoteClient);
            noteStore = new NoteStore.Client(protocol, protocol);
        } catch (TTransportException e) {
            CloudServiceUtils.logDebugException("EvernoteAPI",
                    "creat client error", e);
        }
        return noteStore;
    }
   
   /**
    * For example, package "com.example.app", versionCode 12, locale en_US, release "13", model "X"
    * and SDK 33 give "com.example.app Android/12 (en_US); Android/13; X/33;". If the package
    * lookup fails, versionCode stays 0.
    */
   private String buildUserAgent(Context context) {
       int versionCode = 0;
       String packageName = null;
       try {
           packageName = context.getPackageName();
           versionCode = context.getPackageManager().getPackageInfo(
                   packageName, 0).versionCode;
       } catch (PackageManager.NameNotFoundException e) {
           CloudServiceUtils.logDebugException("EvernoteAPI",
                   "generateUserAgentString", e);
       }

       String userAgent = packageName + " Android/" + versionCode;
       Locale locale = Locale.getDefault();
       userAgent += locale == null ? " (" + Locale.US + ");" : " ("
               + locale.toString() + "); ";
       userAgent += "Android/" + android.os.Build.VERSION.RELEASE + "; ";
       userAgent += android.os.Build.MODEL + "/" + android.os.Build.VERSION.SDK_INT
               + ";";

       CloudServiceUtils.logDebug("EvernoteAPI","generateUserAgentString() " + userAgent);
       return userAgent;
   }

   /**
    * FileNotFoundException must be tested before the IOException branch, since it is a subclass
    * and would otherwise map to -4. Auth problems give -8, quota gives -6, limits give -10, Thrift
    * transport errors give -3, and everything else gives -4.
    */
   private static int toErrorCode(Exception e) {
       e.printStackTrace();
       if (e instanceof FileNotFoundException) {
           return -7;
       } else if (e instanceof EDAMUserException) {
           EDAMErrorCode errorCode = ((EDAMUserException) e).getErrorCode();
           switch (errorCode) {
           case BAD_DATA_FORMAT:
               return -4;
           case PERMISSION_DENIED:
               return -4;
           case INVALID_AUTH:
           case AUTH_EXPIRED:
               return -8;
           case QUOTA_REACHED:
               return -6;
           case LIMIT_REACHED:
               return -10;
                   
           default:
               return -4;    
           }
       } else if (e instanceof TException || e instanceof TTransportException) {
           return -3;
       } else if(e instanceof EDAMNotFoundException){
           return -4;
       } else if(e instanceof IOException){
           return -4;
       }else{
           return -4;
       }
   }
}
