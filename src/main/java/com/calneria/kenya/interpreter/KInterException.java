/*
 * Unchecked interpreter error whose message gets an "Error" prefix, plus the line number when one
 * is given.
 */
package com.calneria.kenya.interpreter;

public class KInterException extends RuntimeException {

	/**
	 * Stays -1 when no line is passed in.
	 */
	private int mLine = -1; // line the exception occurs on

	public KInterException(String msg) {
		super("Error: " + msg);
	}

	public KInterException(String msg, int line) {
		super("Error (line " + line + "): " + msg);
		mLine = line;
	}

	public int getLine() {
		return mLine;
	}

}
