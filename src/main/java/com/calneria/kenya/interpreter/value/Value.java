package com.calneria.kenya.interpreter.value;

/**
 * A value of a running Kenya program. Besides its type name it remembers the variable path it
 * was last read from (such as "p.pos[2]"), so that ++ and -- can write back to that variable.
 */
public abstract class Value implements Cloneable {

	private final String mType;
	private String mVarName;

	protected Value(String type) {
		mType = type;
	}

	/**
	 * The Kenya type name: int, double, char, String, boolean, a class name, or null.
	 */
	public String getType() {
		return mType;
	}

	public String getVarName() {
		return mVarName;
	}

	public void setVarName(String varName) {
		mVarName = varName;
	}

	public boolean isInt() {
		return false;
	}

	/**
	 * True for ints and doubles.
	 */
	public boolean isNumber() {
		return false;
	}

	public boolean isBool() {
		return false;
	}

	public boolean isChar() {
		return false;
	}

	public boolean isString() {
		return false;
	}

	public boolean isArray() {
		return false;
	}

	public boolean isClass() {
		return false;
	}

	public boolean isNull() {
		return false;
	}

	public static int getInt(Value v) throws ValueException {
		if (!v.isInt())
			throw new ValueException("Expected an int, found " + v.getType() + ".");
		return ((IntValue) v).getInt();
	}

	public static double getNumber(Value v) throws ValueException {
		if (!v.isNumber())
			throw new ValueException("Expected a number, found " + v.getType() + ".");
		return ((NumberValue) v).getNumber();
	}

	public static boolean getBool(Value v) throws NotABoolException {
		if (!v.isBool())
			throw new NotABoolException("Expected a boolean, found " + v.getType() + ".");
		return ((BoolValue) v).getBool();
	}

	public static char getChar(Value v) throws ValueException {
		if (!v.isChar())
			throw new ValueException("Expected a char, found " + v.getType() + ".");
		return ((CharValue) v).getChar();
	}

	public static String getString(Value v) throws ValueException {
		if (!v.isString())
			throw new ValueException("Expected a String, found " + v.getType() + ".");
		return v.toString();
	}

	/**
	 * A copy of this value; arrays and class values copy what they hold as well.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public abstract Object apply(ValueSwitch sw);

	/**
	 * The value as a Kenya program prints it.
	 */
	public abstract String toString();
}
