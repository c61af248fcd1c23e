/*
 * An immutable Kenya char of type "char"; Value.getChar checks isChar before casting to it.
 */
package com.calneria.kenya.interpreter.value;

public class CharValue extends Value {

	private final char mValue;

	public CharValue(char value) {
		super("char");
		mValue = value;
	}

	public boolean isChar() {
		return true;
	}

	public char getChar() {
		return mValue;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseACharValue(this);
	}

	/**
	 * Prints the one character, with no quotes.
	 */
	public String toString() {
		return String.valueOf(mValue);
	}
}
