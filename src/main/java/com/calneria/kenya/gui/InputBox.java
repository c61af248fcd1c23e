/*
 * A one-line input field for the output window. Enter echoes the line into the window, sends it
 * with a newline to the program and clears the field. Ctrl+Z or Ctrl+D closes the writer to signal
 * end of input.
 */
package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class InputBox extends JTextField implements ActionListener {

    KenyaOutputWindow parent;

    InputBox(KenyaOutputWindow parent) {
	super();
	
	this.parent = parent;

	addActionListener(this);
	addKeyListener(new KeyAdapter() {
		public void keyPressed(KeyEvent KE) {
		    if ( (KE.getKeyCode() == KeyEvent.VK_Z ||
			  KE.getKeyCode() == KeyEvent.VK_D )               &&
			 KE.getModifiers() == KeyEvent.CTRL_MASK ) {
			System.out.println("EOF detected");
			if (InputBox.this.parent.getOutputWriter() != null)
			    InputBox.this.parent.getOutputWriter().close();
		    }
		}
	    });
    }
	

    public void actionPerformed(ActionEvent e) {

	// write the input line to the output area ...
	parent.appendText( getText() + "\n" );

	// ... and the program
	if(parent.getOutputWriter() != null) {
	    parent.getOutputWriter().write(getText() + "\n");
	    // Flushing each line lets the program read it at once.
	    parent.getOutputWriter().flush();
	}
	setText("");
    }
}
