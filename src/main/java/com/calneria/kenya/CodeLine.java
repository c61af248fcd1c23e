package com.calneria.kenya;

/**
 * One piece of the translated Java. A piece flagged newline ends the current line, and the piece
 * after it starts the next line, indented by its indent in tabs.
 */
public class CodeLine {

	public String code = "";
	public int indent;
	public boolean newline;

	public CodeLine(String code, int indent, boolean newline) {
		this.code = code;
		this.indent = indent;
		this.newline = newline;
	}
}
