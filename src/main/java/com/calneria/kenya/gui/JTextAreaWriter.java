package com.calneria.kenya.gui;

import java.io.Writer;

import javax.swing.JTextArea;

/**
 * A Writer that appends to a JTextArea. flush and close do nothing, so writes after close still
 * append.
 */
public class JTextAreaWriter extends Writer {
    private JTextArea mDest;

    public JTextAreaWriter(JTextArea dest) {
	mDest = dest;
    }
    
    public void flush() {
    }

    public void close() {
    }

    public void write(char[] cbuf, int off, int len) {
	mDest.append(new String(cbuf, off, len));
    }
}
