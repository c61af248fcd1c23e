package com.calneria.kenya.interpreter.value;

/**
 * A class value has no field of the given name.
 */
@SuppressWarnings("serial")
public class InvalidFieldException extends ValueException {

	public InvalidFieldException(String msg) {
		super(msg);
	}
}
