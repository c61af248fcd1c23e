package com.calneria.kenya.interpreter.value;

import java.util.StringJoiner;

/**
 * An array of values. Elements are reached by index, or by a path such as "a[1][2]", whose
 * bracketed indices are applied in turn to this array and the arrays inside it.
 */
public class ArrayValue extends Value {

	private Value[] mValues;

	/**
	 * An empty array of the given element type.
	 */
	public ArrayValue(String elementType) {
		this(new Value[0], elementType);
	}

	public ArrayValue(Value[] values, String elementType) {
		super(elementType + "[]");
		mValues = values;
	}

	public boolean isArray() {
		return true;
	}

	public int getLength() {
		return mValues.length;
	}

	public Value getLengthAsValue() {
		return new IntValue(mValues.length);
	}

	public Value getValueAt(int index) throws ArrayValueException {
		checkIndex(index);
		return mValues[index];
	}

	/**
	 * Stores a copy of the value, so that one array placed under every slot gives each slot an
	 * array of its own.
	 */
	public void setValueAt(int index, Value v) throws ArrayValueException {
		checkIndex(index);
		try {
			mValues[index] = (Value) v.clone();
		} catch (CloneNotSupportedException e) {
			throw new ArrayValueException(e.getMessage());
		}
	}

	/**
	 * The element that the bracketed indices of the path lead to; what comes before the first
	 * bracket is ignored.
	 */
	public Value getValueAt(String path) throws ArrayValueException {
		int[] indices = parseIndices(path);
		ArrayValue a = arrayFor(path, indices);
		int last = indices[indices.length - 1];
		a.checkIndex(last);
		return a.mValues[last];
	}

	/**
	 * Sets the element that the path leads to, to the value itself.
	 */
	public void setValueAt(String path, Value v) throws ArrayValueException {
		int[] indices = parseIndices(path);
		ArrayValue a = arrayFor(path, indices);
		int last = indices[indices.length - 1];
		a.checkIndex(last);
		a.mValues[last] = v;
	}

	/**
	 * The array that the last index of the path applies to.
	 */
	private ArrayValue arrayFor(String path, int[] indices) throws ArrayValueException {
		ArrayValue a = this;
		for (int i = 0; i < indices.length - 1; i++) {
			a.checkIndex(indices[i]);
			Value v = a.mValues[indices[i]];
			if (!v.isArray())
				throw new ArrayValueException(path + " has too many indices.");
			a = (ArrayValue) v;
		}
		return a;
	}

	private static int[] parseIndices(String path) throws ArrayValueException {
		String[] parts = path.substring(path.indexOf('[') + 1).split("\\]\\s*\\[?");
		int[] indices = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				indices[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				throw new ArrayValueException("Array index " + parts[i].trim() + " is not an int.");
			}
		}
		return indices;
	}

	private void checkIndex(int index) throws ArrayValueException {
		if (index < 0 || index >= mValues.length)
			throw new ArrayValueException("Array index out of bounds: " + index
					+ " (length " + mValues.length + ").");
	}

	/**
	 * A copy whose elements are copies too, so that it shares nothing with this array.
	 */
	public Object clone() throws CloneNotSupportedException {
		ArrayValue copy = (ArrayValue) super.clone();
		copy.mValues = new Value[mValues.length];
		for (int i = 0; i < mValues.length; i++)
			copy.mValues[i] = (Value) mValues[i].clone();
		return copy;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseAArrayValue(this);
	}

	/**
	 * The elements in brackets, as java.util.Arrays prints them: [1, 2, 3].
	 */
	public String toString() {
		StringJoiner sj = new StringJoiner(", ", "[", "]");
		for (Value v : mValues)
			sj.add(v.toString());
		return sj.toString();
	}
}
