package com.calneria.kenya;

/**
 * Where the checking passes report errors. A message given with a line refers to that 1-based
 * line of the Kenya program.
 */
public interface ErrorMsgWriter {

	void giveError(String msg, int line);

	void giveError(String msg);
}
