// Stands in for Evernote's note store, the Thrift service (binary protocol over HTTP POST) that
// webstorage.evernote.EvernoteStorage uploads to: createNote keeps each note it is given, with a new
// guid, when its token names a user (U=); a token without a user is INVALID_AUTH, one whose expiry
// (E=, hex milliseconds) has passed is AUTH_EXPIRED. The Evernote session stand-in signs in
// to it; CloudServer hands /shard/ on to it.
package com.pelrofen.server;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.TBase;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EvernoteNoteStore implements HttpHandler {
	final List<Note> notes = new ArrayList<Note>();

	/** The notes kept, oldest first. */
	public synchronized List<Note> notes() {
		return new ArrayList<Note>(notes);
	}

	/** A Thrift transport over a request's bytes and an answer's stream. */
	static TTransport stream(final ByteArrayInputStream in, final ByteArrayOutputStream out) {
		return new TTransport() {
			public boolean isOpen() { return true; }
			public void open() {}
			public void close() {}
			public int read(byte[] buf, int off, int len) throws TTransportException {
				int n = in.read(buf, off, len);
				if (n < 0)
					throw new TTransportException(TTransportException.END_OF_FILE, "end of request");
				return n;
			}
			public void write(byte[] buf, int off, int len) {
				out.write(buf, off, len);
			}
		};
	}

	/** A token is taken when it names a user and has not run out. */
	static void checkToken(String token) throws EDAMUserException {
		String user = null;
		long expiry = Long.MAX_VALUE;
		for (String part : token == null ? new String[0] : token.split(":")) {
			if (part.startsWith("U="))
				user = part.substring(2);
			else if (part.startsWith("E="))
				expiry = Long.parseLong(part.substring(2), 16);
		}
		if (user == null || user.isEmpty())
			throw new EDAMUserException(EDAMErrorCode.INVALID_AUTH);
		if (expiry < System.currentTimeMillis())
			throw new EDAMUserException(EDAMErrorCode.AUTH_EXPIRED);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try {
			TBinaryProtocol in = new TBinaryProtocol(stream(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()), null));
			TBinaryProtocol out = new TBinaryProtocol(stream(null, answer));
			TMessage call = in.readMessageBegin();
			String token = null;
			Note note = null;
			in.readStructBegin();
			for (TField field; (field = in.readFieldBegin()).type != TType.STOP; in.readFieldEnd()) {
				if (field.id == 1 && field.type == TType.STRING)
					token = in.readString();
				else if (field.id == 2 && field.type == TType.STRUCT)
					(note = new Note()).read(in);
				else
					TProtocolUtil.skip(in, field.type);
			}
			in.readStructEnd();
			in.readMessageEnd();
			if (!"createNote".equals(call.name)) {
				out.writeMessageBegin(new TMessage(call.name, TMessageType.EXCEPTION, call.seqid));
				new TApplicationException(TApplicationException.UNKNOWN_METHOD, "no such call " + call.name).write(out);
			} else {
				out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
				out.writeStructBegin(new TStruct("createNote_result"));
				TBase<?> result;
				try {
					checkToken(token);
					note.setGuid(UUID.randomUUID().toString());
					note.setCreated(System.currentTimeMillis());
					note.setUpdated(note.getCreated());
					notes.add(note);
					out.writeFieldBegin(new TField("success", TType.STRUCT, (short) 0));
					result = note;
				} catch (EDAMUserException e) {
					out.writeFieldBegin(new TField("userException", TType.STRUCT, (short) 1));
					result = e;
				}
				result.write(out);
				out.writeFieldEnd();
				out.writeFieldStop();
				out.writeStructEnd();
			}
			out.writeMessageEnd();
		} catch (Exception e) {
			ex.sendResponseHeaders(400, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/x-thrift");
		ex.sendResponseHeaders(200, answer.size());
		ex.getResponseBody().write(answer.toByteArray());
		ex.close();
	}
}
