package com.calneria.kenya.interpreter.value;

/**
 * A field was read or set through a null value.
 */
@SuppressWarnings("serial")
public class NullValueException extends ValueException {

	public NullValueException(String msg) {
		super(msg);
	}
}
