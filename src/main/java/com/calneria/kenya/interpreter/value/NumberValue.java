package com.calneria.kenya.interpreter.value;

/**
 * An int or a double.
 */
public abstract class NumberValue extends Value {

	protected NumberValue(String type) {
		super(type);
	}

	public boolean isNumber() {
		return true;
	}

	public abstract double getNumber();
}
