/*
 * A Thrift Data struct for a note resource that reads its body from a file while it is being
 * serialized, instead of holding the bytes. The constructor records the hash and size up front.
 * write then emits the hash, the size and the streamed file contents in Thrift field order.
 */
package com.pelrofen.webstorage.evernote.client.transport;

import com.evernote.edam.type.Data;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TProtocol;
import com.evernote.thrift.protocol.TStruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class EvernoteDataBody extends Data {

	private File file;

	private static final TStruct STRUCT_DATA = new TStruct("Data");

	/**
	 * Field ids 1 to 3 and Thrift type codes 11 (binary) and 8 (i32) must match Evernote's Data
	 * definition, or the server can't decode this hand-written struct.
	 */
	private static final TField BODY_HASH_FIELD = new TField(
			"bodyHash", (byte) 11, (short) 1);
	private static final TField SIZE_FIELD = new TField("size",
			(byte) 8, (short) 2);
	private static final TField BODY_FIELD = new TField("body",
			(byte) 11, (short) 3);

	public EvernoteDataBody(byte[] md5, File data) {
		this.file = data;
		setBodyHash(md5);
		// The size is the file length cast to int, so it is only correct for files under 2^31
		// bytes.
		setSize((int) data.length());
	}

	// Streams the body straight from the file instead of holding it in memory.
	@Override
	public void write(TProtocol oprot) throws TException {
		validate();
		oprot.writeStructBegin(STRUCT_DATA);

		byte[] bodyHash = getBodyHash();
		if (bodyHash != null && isSetBodyHash()) {
			oprot.writeFieldBegin(BODY_HASH_FIELD);
			oprot.writeBinary(ByteBuffer.wrap(getBodyHash()));
			oprot.writeFieldEnd();
		}

		oprot.writeFieldBegin(SIZE_FIELD);
		oprot.writeI32(getSize());
		oprot.writeFieldEnd();

		// If the file has disappeared or is no longer a regular file, the body field is left out
		// and only the hash and size are sent.
		if (file != null && file.isFile()) {
			oprot.writeFieldBegin(BODY_FIELD);
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				// The stream length is taken from the file at write time. If the file changed
				// after construction, it can differ from the size field written above.
				oprot.writeStream(stream,
						file.length());
			} catch (FileNotFoundException e) {
				throw new TException(
						"Failed to write binary body:" + file, e);
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}
			oprot.writeFieldEnd();
		}

		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
