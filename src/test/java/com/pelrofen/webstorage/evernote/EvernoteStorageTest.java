/*
 * Uploads a 200,000-byte JPEG through EvernoteStorage to the CloudServer's note store and checks
 * the note it builds: its title, its notebook, a resource with the file's bytes and MD5, and an
 * en-media tag in the content. It then expires the saved auth token and logs out. After each of
 * these, an upload must return -8 and store nothing.
 */
package com.pelrofen.webstorage.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.pelrofen.server.CloudServer;
import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.evernote.client.android.EvernoteSession;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Uploading a page as a note, through the note store's Thrift calls to the cloud server stand-in's note store. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteStorageTest {
    @Test
    public void uploadsAFileAsANoteWithOneResource() throws Exception {
        CloudServer server = CloudServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A fixed seed makes the page bytes the same on every run.
            byte[] jpg = new byte[200000];
            new Random(7).nextBytes(jpg);
            File page = new File(context.getCacheDir(), "page.jpg");
            try (FileOutputStream out = new FileOutputStream(page)) {
                out.write(jpg);
            }
            CloudFile local = new CloudFile();
            local.path = page.getPath();
            local.name = "Receipt";
            CloudFile notebook = new CloudFile();
            notebook.id = "notebook-1";
            EvernoteStorage storage = new EvernoteStorage(context);
            storage.login(0); // signs in to the stand-in's note store

            assertEquals(0, storage.upload(local, notebook, null));

            Note received = server.noteStore.notes().get(0);
            assertEquals("Receipt", received.getTitle());
            assertEquals("notebook-1", received.getNotebookGuid());
            Resource resource = received.getResources().get(0);
            assertEquals("image/jpeg", resource.getMime());
            assertEquals("page.jpg", resource.getAttributes().getFileName());
            assertArrayEquals(jpg, resource.getData().getBody());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(jpg);
            assertArrayEquals(md5, resource.getData().getBodyHash());
            // The tag's hash is the MD5 written as 32 lowercase hex digits. %032x restores the
            // leading zeros that BigInteger's hex form drops, so a digest starting with byte 0x0a
            // gives "0a…" rather than "a…".
            assertTrue(received.getContent().contains("<en-media type=\"image/jpeg\" hash=\""
                    + String.format("%032x", new java.math.BigInteger(1, md5)) + "\"/>"));

            SharedPreferences session = context.getSharedPreferences(EvernoteSession.PREFS, 0);
            String token = session.getString(EvernoteSession.KEY_AUTH_TOKEN, null);
            // Rewrites the token's E= hex field to a time one second ago. commit() writes
            // synchronously, so the next upload reads the expired token.
            session.edit().putString(EvernoteSession.KEY_AUTH_TOKEN, token.replaceFirst(":E=[0-9a-f]+",
                    ":E=" + Long.toHexString(System.currentTimeMillis() - 1000))).commit();
            assertEquals(-8, storage.upload(local, notebook, null)); // expired
            storage.logout();
            assertEquals(-8, storage.upload(local, notebook, null));
            // Only the first upload reached the note store.
            assertEquals(1, server.noteStore.notes().size());
        } finally {
            server.stop();
            // Clears EvernoteSession's static instance field so that a later test does not start
            // from this test's session.
            ReflectionHelpers.setStaticField(EvernoteSession.class, "instance", null);
        }
    }
}
