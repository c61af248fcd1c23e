package com.calneria.kenya.interpreter.value;

/**
 * The null reference. A null made for a declared class field keeps that class as its type; the
 * null literal has the type null.
 */
public class NullValue extends Value {

	public NullValue() {
		this("null");
	}

	public NullValue(String type) {
		super(type);
	}

	public boolean isNull() {
		return true;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseANullValue(this);
	}

	public String toString() {
		return "null";
	}
}
