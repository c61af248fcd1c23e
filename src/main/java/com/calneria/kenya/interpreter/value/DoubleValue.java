/*
 * A mutable Kenya double: NumberValue makes isNumber true while isInt stays false, so
 * Value.getNumber accepts it and Value.getInt rejects it.
 */
package com.calneria.kenya.interpreter.value;

public class DoubleValue extends NumberValue {

	private double mValue;

	public DoubleValue(double value) {
		super("double");
		mValue = value;
	}

	public double getDouble() {
		return mValue;
	}

	/**
	 * Changes this object in place.
	 */
	public void setDouble(double value) {
		mValue = value;
	}

	public double getNumber() {
		return mValue;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseADoubleValue(this);
	}

	/**
	 * As Java prints a double, so 3.0 prints as 3.0.
	 */
	public String toString() {
		return String.valueOf(mValue);
	}
}
