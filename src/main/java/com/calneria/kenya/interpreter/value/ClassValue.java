package com.calneria.kenya.interpreter.value;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An instance of a Kenya class: its class name and the values of its fields by name. A field
 * name may carry indices, as in "pos[2]", to reach an element of an array field.
 */
public class ClassValue extends Value {

	private HashMap mFields;

	public ClassValue(String name, HashMap fields) {
		super(name);
		mFields = fields;
	}

	public boolean isClass() {
		return true;
	}

	public Value getValue(String field) throws InvalidFieldException, ArrayValueException {
		int b = field.indexOf('[');
		Value v = field(b == -1 ? field : field.substring(0, b));
		return b == -1 ? v : array(v, field).getValueAt(field);
	}

	public void setValue(String field, Value v) throws InvalidFieldException, ArrayValueException {
		int b = field.indexOf('[');
		if (b == -1) {
			field(field);
			mFields.put(field, v);
		} else {
			array(field(field.substring(0, b)), field).setValueAt(field, v);
		}
	}

	/**
	 * The fields by name.
	 */
	public Map getFields() {
		return mFields;
	}

	private Value field(String name) throws InvalidFieldException {
		Value v = (Value) mFields.get(name);
		if (v == null)
			throw new InvalidFieldException("Class " + getType() + " has no field " + name + ".");
		return v;
	}

	private static ArrayValue array(Value v, String field) throws ArrayValueException {
		if (!v.isArray())
			throw new ArrayValueException(field + ": the field is not an array.");
		return (ArrayValue) v;
	}

	/**
	 * A new instance whose fields are copies of this one's.
	 */
	public Object clone() throws CloneNotSupportedException {
		ClassValue copy = (ClassValue) super.clone();
		copy.mFields = new HashMap();
		for (Iterator i = mFields.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			copy.mFields.put(e.getKey(), ((Value) e.getValue()).clone());
		}
		return copy;
	}

	public Object apply(ValueSwitch sw) {
		return sw.caseAClassValue(this);
	}

	/**
	 * A class value prints as its class name.
	 */
	public String toString() {
		return getType();
	}
}
