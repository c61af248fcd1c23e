package com.calneria.kenya.interpreter.value;

/**
 * An array was indexed out of its bounds, or a value that is not an array was indexed.
 */
@SuppressWarnings("serial")
public class ArrayValueException extends ValueException {

	public ArrayValueException(String msg) {
		super(msg);
	}
}
