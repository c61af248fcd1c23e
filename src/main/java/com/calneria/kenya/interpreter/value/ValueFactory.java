package com.calneria.kenya.interpreter.value;

/**
 * Makes the values the interpreter works with.
 */
public final class ValueFactory {

	private ValueFactory() {
	}

	public static Value makeValue(int i) {
		return new IntValue(i);
	}

	public static Value makeValue(double d) {
		return new DoubleValue(d);
	}

	public static Value makeValue(char c) {
		return new CharValue(c);
	}

	public static Value makeValue(boolean b) {
		return new BoolValue(b);
	}

	public static Value makeValue(String s) {
		return new StringValue(s);
	}

	/**
	 * An int that remembers the variable it belongs to.
	 */
	public static Value makeValue(String varName, int i) {
		Value v = new IntValue(i);
		v.setVarName(varName);
		return v;
	}

	public static Value makeValue(String varName, double d) {
		Value v = new DoubleValue(d);
		v.setVarName(varName);
		return v;
	}

	/**
	 * An array of the given length holding the default value of a basic type.
	 */
	public static Value makeValue(int length, String type) throws ArrayValueException {
		return makeValue(length, getDefaultPrimValue(type));
	}

	/**
	 * An array of the given length whose every element is a copy of the template.
	 */
	public static Value makeValue(int length, Value template) throws ArrayValueException {
		if (length < 0)
			throw new ArrayValueException("Negative array size: " + length + ".");
		Value[] values = new Value[length];
		try {
			for (int i = 0; i < length; i++)
				values[i] = (Value) template.clone();
		} catch (CloneNotSupportedException e) {
			throw new ArrayValueException(e.getMessage());
		}
		return new ArrayValue(values, template.getType());
	}

	/**
	 * The null a variable of a class type holds before it is given an instance.
	 */
	public static Value makeNull(String type, String varName) {
		Value v = new NullValue(type);
		v.setVarName(varName);
		return v;
	}

	/**
	 * The value a variable of a basic type starts with: 0, 0.0, '\0', "" or false; null for
	 * any other type.
	 */
	public static Value getDefaultPrimValue(String type) {
		if ("int".equals(type))
			return new IntValue(0);
		if ("double".equals(type))
			return new DoubleValue(0.0);
		if ("char".equals(type))
			return new CharValue('\0');
		if ("String".equals(type))
			return new StringValue("");
		if ("boolean".equals(type))
			return new BoolValue(false);
		return new NullValue(type);
	}
}
