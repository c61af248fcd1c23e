/*
 * Gives the output window an EOF button, with Z as mnemonic, that closes the window's writer to
 * the program so the program reads end of input. Without a writer it does nothing.
 */
package com.calneria.kenya.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

class EOFButton extends JButton implements ActionListener {
    private KenyaOutputWindow	parent;

    EOFButton(KenyaOutputWindow	parent) {
	super();
	setText("EOF");
	setMnemonic(KeyEvent.VK_Z);
	this.parent = parent;
	addActionListener(this);
    }
	
    public void actionPerformed(ActionEvent e) {
	if(parent.getOutputWriter() != null)
	    parent.getOutputWriter().close();
    }
}
