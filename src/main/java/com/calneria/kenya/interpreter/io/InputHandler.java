package com.calneria.kenya.interpreter.io;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The read functions of Kenya over a program's input. readInt, readDouble and readString take
 * the next whitespace-separated item; readChar and read take the next character. At the end of
 * the input they give 0, 0.0, "" and '\0'. Every handler over one reader shares its look-ahead,
 * so handlers of nested calls read on where the others stopped.
 */
public class InputHandler {

	private static final Map<Reader, PushbackReader> READERS = new WeakHashMap<Reader, PushbackReader>();

	private final PushbackReader mIn;

	public InputHandler(Reader in) {
		synchronized (READERS) {
			mIn = READERS.computeIfAbsent(in, PushbackReader::new);
		}
	}

	/**
	 * The next int, or 0 where the next item is not one.
	 */
	public int readInt() {
		try {
			return Integer.parseInt(readString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The next number, or 0.0 where the next item is not one.
	 */
	public double readDouble() {
		try {
			return Double.parseDouble(readString());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	/**
	 * The next item of non-whitespace characters; the whitespace after it is consumed.
	 */
	public String readString() {
		int c = next();
		while (c != -1 && Character.isWhitespace(c))
			c = next();
		StringBuilder sb = new StringBuilder();
		while (c != -1 && !Character.isWhitespace(c)) {
			sb.append((char) c);
			c = next();
		}
		return sb.toString();
	}

	public char readChar() {
		return read();
	}

	public char read() {
		int c = next();
		return c == -1 ? '\0' : (char) c;
	}

	/**
	 * True once the input has ended; waits for input until it can tell.
	 */
	public boolean isEOF() {
		int c = next();
		if (c == -1)
			return true;
		try {
			mIn.unread(c);
		} catch (IOException e) {
			return true;
		}
		return false;
	}

	private int next() {
		try {
			return mIn.read();
		} catch (IOException e) {
			return -1;
		}
	}
}
