/*
 * Keeps one interpreter window in the UI's outwin field, and a repeat click just shows it. Closing
 * it clears the message area, disposes the window and nulls the field so the next click builds a
 * new one. It also removes line highlights and breakpoints.
 */
package com.calneria.kenya.gui;

import com.calneria.kenya.utils.IMTrace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InterpreterListener implements	ActionListener {
    KenyaUI mUi;

    InterpreterListener(KenyaUI	ui) {
	mUi = ui;
    }

    public void actionPerformed(ActionEvent e) {
	IMTrace.out("starting actionPerformed()");
	IMTrace.out("mOutwin == null : " + (mUi.outwin == null));
	if (mUi.outwin != null) {
	    IMTrace.out("There is already an interpreter instance running.");
	    mUi.outwin.show();
	}
	else {
	    // open a new interpreter window
	    
	    mUi.outwin = new KOutputWindow(mUi, null);
	    mUi.outwin.addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			mUi.msgsArea.setText("");
			mUi.outwin.dispose();
			mUi.outwin = null;
			mUi.removeAllLineHighlights();
			mUi.clearBreakpoints();
		    }});
	    mUi.outwin.pack();
	    mUi.outwin.show();
	    
	}
    }
}
