package com.calneria.kenya.gui;

import java.io.Writer;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A Writer that appends to a JTextArea. flush and close do nothing, so writes after close still
 * append. Each write is appended on the event dispatch thread, in the order written, so that a
 * worker's writes do not meet the area's views while that thread rebuilds them.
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
	String text = new String(cbuf, off, len);
	SwingUtilities.invokeLater(() -> mDest.append(text));
    }
}
