package com.calneria.kenya.gui;

import com.calneria.kenya.ErrorMsgWriter;

import java.awt.Color;

/**
 * An ErrorMsgWriter which writes error messages to Kenya IDE Error window.
 */

public class KUIErrorMsgWriter
    implements ErrorMsgWriter
{
    /**
     * Every message goes to this UI. The variant that takes a line also highlights that line in
     * orange and scrolls to it.
     */
    private KenyaUI mUI = null;

    public KUIErrorMsgWriter(KenyaUI ui)
    {
        mUI = ui;
    }

    /**
     * Gives an error message with line number.
     */
    public void giveError(String msg, int line)
    {
        // write to UI using reference to KenyaUI main JFrame.
        mUI.appendMsg(msg);

        // highlight line with error
        mUI.addLineHighlight(line, Color.orange);
        
        // scroll top error line if possible
        mUI.scrollTo(line, 0);

    }
    /**
     * Gives an error message without line number.
     */
    public void giveError(String msg)
    {
        // write to UI using reference to KenyaUI main JFrame.
        mUI.appendMsg(msg);
    }
}
