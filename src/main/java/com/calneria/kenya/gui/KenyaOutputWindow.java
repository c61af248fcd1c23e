/*
 * Declares how callers get a writer for program input and append output text.
 */
package com.calneria.kenya.gui;

import java.io.PrintWriter;

public interface KenyaOutputWindow {
     public PrintWriter getOutputWriter();
    
    public void appendText(String str);
}
