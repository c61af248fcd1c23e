package com.calneria.kenya;

/**
 * Shell until issue 5 (translator to Java) fills it: one piece of the translated Java.
 */
public class CodeLine {

	public String code = "";
	public int indent;
	public boolean newline;
}
