package com.pelrofen.webstorage.evernote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Resource;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.pelrofen.webstorage.CloudFile;
import com.pelrofen.webstorage.evernote.client.android.EvernoteSession;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uploading a page as a note, through the note store's Thrift calls to a local stand-in store. */
@RunWith(RobolectricTestRunner.class)
public class EvernoteStorageTest {
    Note received;
    boolean expired;

    @Test
    public void uploadsAFileAsANoteWithOneResource() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notestore", exchange -> {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try {
                TBinaryProtocol in = new TBinaryProtocol(stream(exchange.getRequestBody(), null));
                TMessage call = in.readMessageBegin();
                in.readStructBegin();
                for (TField field; (field = in.readFieldBegin()).type != TType.STOP; in.readFieldEnd()) {
                    if (field.id == 2) (received = new Note()).read(in);
                    else TProtocolUtil.skip(in, field.type);
                }
                TBinaryProtocol out = new TBinaryProtocol(stream(null, answer));
                out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                out.writeStructBegin(new TStruct("createNote_result"));
                out.writeFieldBegin(new TField("", TType.STRUCT, (short) (expired ? 1 : 0)));
                if (expired) new EDAMUserException(EDAMErrorCode.AUTH_EXPIRED).write(out);
                else received.write(out);
                out.writeFieldEnd();
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
            } catch (Exception e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, answer.size());
            exchange.getResponseBody().write(answer.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            context.getSharedPreferences(EvernoteSession.PREFS, 0).edit()
                    .putString(EvernoteSession.KEY_AUTH_TOKEN, "S=s1:U=1")
                    .putString(EvernoteSession.KEY_NOTE_STORE_URL,
                            "http://127.0.0.1:" + server.getAddress().getPort() + "/notestore").commit();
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

            assertEquals(0, storage.upload(local, notebook, null));

            assertEquals("Receipt", received.getTitle());
            assertEquals("notebook-1", received.getNotebookGuid());
            Resource resource = received.getResources().get(0);
            assertEquals("image/jpeg", resource.getMime());
            assertEquals("page.jpg", resource.getAttributes().getFileName());
            assertArrayEquals(jpg, resource.getData().getBody());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(jpg);
            assertArrayEquals(md5, resource.getData().getBodyHash());
            assertTrue(received.getContent().contains("<en-media type=\"image/jpeg\" hash=\""
                    + String.format("%032x", new java.math.BigInteger(1, md5)) + "\"/>"));

            expired = true;
            assertEquals(-8, storage.upload(local, notebook, null));
            storage.logout();
            assertEquals(-8, storage.upload(local, notebook, null));
        } finally {
            server.stop(0);
        }
    }

    public static TTransport stream(final InputStream in, final OutputStream out) {
        return new TTransport() {
            public boolean isOpen() { return true; }
            public void open() {}
            public void close() {}
            public int read(byte[] buf, int off, int len) throws TTransportException {
                try {
                    int n = in.read(buf, off, len);
                    if (n < 0) throw new TTransportException("end of stream");
                    return n;
                } catch (IOException e) {
                    throw new TTransportException(e);
                }
            }
            public void write(byte[] buf, int off, int len) throws TTransportException {
                try {
                    out.write(buf, off, len);
                } catch (IOException e) {
                    throw new TTransportException(e);
                }
            }
        };
    }
}
