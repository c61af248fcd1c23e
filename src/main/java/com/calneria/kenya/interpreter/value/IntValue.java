/*
 * A mutable Kenya int; getNumber widens it to a double, the form Value.getNumber returns for any
 * number.
 */
package com.calneria.kenya.interpreter.value;

public class IntValue extends NumberValue {

	private int mValue;

	public IntValue(int value) {
		super("int");
		mValue = value;
	}

	public boolean isInt() {
		return true;
	}

	public int getInt() {
		return mValue;
	}

	/**
	 * Changes this object in place rather than making a new value.
	 */
	public void setInt(int value) {
		mValue = value;
	}

	public double getNumber() {
		return mValue;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseAIntValue(this);
	}

	public String toString() {
		return String.valueOf(mValue);
	}
}
