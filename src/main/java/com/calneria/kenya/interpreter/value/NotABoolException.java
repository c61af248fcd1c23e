package com.calneria.kenya.interpreter.value;

/**
 * A value that is not a boolean was used as one.
 */
@SuppressWarnings("serial")
public class NotABoolException extends ValueException {

	public NotABoolException(String msg) {
		super(msg);
	}
}
