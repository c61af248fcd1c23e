package com.calneria.kenya.interpreter.value;

/**
 * A value was used in a way its kind does not allow.
 */
@SuppressWarnings("serial")
public class ValueException extends Exception {

	public ValueException(String msg) {
		super(msg);
	}
}
