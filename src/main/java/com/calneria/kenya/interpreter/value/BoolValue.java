/*
 * An immutable Kenya boolean of type "boolean"; Value.getBool checks isBool before it casts to
 * reach getBool.
 */
package com.calneria.kenya.interpreter.value;

public class BoolValue extends Value {

	private final boolean mValue;

	public BoolValue(boolean value) {
		super("boolean");
		mValue = value;
	}

	public boolean isBool() {
		return true;
	}

	public boolean getBool() {
		return mValue;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseABoolValue(this);
	}

	/**
	 * Prints true or false.
	 */
	public String toString() {
		return String.valueOf(mValue);
	}
}
