package com.belrerel.android.utility;

import android.os.Handler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through and sends the running total of bytes read to the handler, as the obj
 * (a Long) of a message with what 0.
 */
public class ProgressInputStream extends FilterInputStream {

	private final Handler handler;
	private long totalBytes;

	public ProgressInputStream(InputStream in, Handler handler) {
		super(in);
		this.handler = handler;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			progress(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		int read = super.read(buffer, offset, count);
		if (read > 0) {
			progress(read);
		}
		return read;
	}

	private void progress(int read) {
		totalBytes += read;
		handler.sendMessage(handler.obtainMessage(0, Long.valueOf(totalBytes)));
	}
}
