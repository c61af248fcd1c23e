package com.calneria.kenya.interpreter.value;

/**
 * Visitor over the kinds of value: Value.apply calls the case method of the value's own kind.
 */
public interface ValueSwitch {

	Object caseAArrayValue(ArrayValue node);

	Object caseAClassValue(ClassValue node);

	Object caseANullValue(NullValue node);

	Object caseAStringValue(StringValue node);

	Object caseAIntValue(IntValue node);

	Object caseADoubleValue(DoubleValue node);

	Object caseACharValue(CharValue node);

	Object caseABoolValue(BoolValue node);
}
