/*
 * Wraps a multipart HTTP body so that the bytes written out are counted and reported. writeTo
 * wraps the target stream in a CountingOutputStream. That stream passes each write through and
 * then gives the listener the running total of bytes sent so far.
 */
package com.lanravex.base.sdk;

import com.lanravex.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lanravex.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public interface ProgressListener {
	    void transferred(long num);
	}

	public CustomMultipartEntity(final ProgressListener listener) {
	    super();
	    this.listener = listener;
	}

	public CustomMultipartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
	    super(mode);
	    this.listener = listener;
	}

	public CustomMultipartEntity(HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
	    super(mode, boundary, charset);
	    this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new counter is made on each writeTo call, so every write of the entity counts from
		// zero.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out,final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Writes the whole range in one call instead of using FilterOutputStream's byte-by-byte
		 * default, then reports the cumulative total. For example, writes of 100 and 50 bytes
		 * report 100, then 150. The listener is called on every write, so it must be non-null.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
            this.transferred += 1;
            this.listener.transferred(this.transferred);
		}
	}
}
