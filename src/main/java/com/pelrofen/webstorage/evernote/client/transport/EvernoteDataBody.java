package com.pelrofen.webstorage.evernote.client.transport;

import com.c.a.c.e;
import com.c.b.a.b;
import com.c.b.a.f;
import com.c.b.a.j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The size is taken from the file length when the object is constructed. The body bytes are read
 * from the file only when the struct is written.
 */
public class EvernoteDataBody extends e {

	private File file;

	private static final j STRUCT_DATA = new j("Data");

	private static final b BODY_HASH_FIELD = new b(
			"bodyHash", (byte) 11, (short) 1);
	private static final b SIZE_FIELD = new b("size",
			(byte) 8, (short) 2);
	private static final b BODY_FIELD = new b("body",
			(byte) 11, (short) 3);

	public EvernoteDataBody(byte[] md5, File data) {
		this.file = data;
		a(md5);
		a((int) data.length());
	}

	// Streams the body straight from the file instead of holding it in memory.
	@Override
	public void b(f oprot) throws com.c.b.f {
		f();
		oprot.a(STRUCT_DATA);

		byte[] bodyHash = a();
		if (bodyHash != null && b()) {
			oprot.a(BODY_HASH_FIELD);
			oprot.a(ByteBuffer.wrap(a()));
			oprot.c();
		}

		oprot.a(SIZE_FIELD);
		oprot.a(c());
		oprot.c();

		// If the file is missing, the body field is left out but the size is still sent.
		if (file != null && file.isFile()) {
			oprot.a(BODY_FIELD);
			InputStream stream = null;
			try {
				stream = new FileInputStream(file);
				oprot.a(stream,
						file.length());
			} catch (FileNotFoundException e) {
				throw new com.c.b.f(
						"Failed to write binary body:" + file, e);
			} finally {
				// Close errors are ignored, since the body has already been written by then.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
					}
				}
			}
			oprot.c();
		}

		oprot.d();
		oprot.b();
	}

}
