/*
 * An immutable Kenya String; toString returns the text itself, which Value.getString relies on
 * after checking isString.
 */
package com.calneria.kenya.interpreter.value;

public class StringValue extends Value {

	private final String mValue;

	public StringValue(String value) {
		super("String");
		mValue = value;
	}

	public boolean isString() {
		return true;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseAStringValue(this);
	}

	public String toString() {
		return mValue;
	}
}
