/*
 * A modal dialog lets the user pick the font size, the tab size and the colours of keywords,
 * strings and comments for the Kenya and Java text areas of a KenyaUI. At construction it reads
 * the current settings from both areas, selects the matching radio buttons and copies each area's
 * style array into a working array. The colour, list and reset listeners edit those working arrays
 * in place and keep each swatch button showing the colour of the selected list entry. Only "ok"
 * writes the sizes and the working style arrays back to both areas; "Cancel" just closes the
 * dialog, so the edits are dropped.
 */
package com.calneria.kenya.gui;

import com.calneria.kenya.gui.syntaxHighlight.KenyaDefaults;
import org.syntax.jedit.SyntaxStyle;
import org.syntax.jedit.tokenmarker.Token;
import com.calneria.kenya.utils.IMTrace;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class KOptionsDialog extends JDialog {

  private KenyaUI    ui;
  private JPanel     fontSizePanel;
  private JPanel     tabSizePanel;
  private JPanel     kenyaColoursPanel;
  private JPanel     javaColoursPanel;

  private ButtonGroup fontBtnGrp;
  private ButtonGroup tabBtnGrp;

  private JComboBox   kenyaColours;
  private JComboBox   javaColours;
  private JButton     kenyaColoursBtn;
  private JButton     javaColoursBtn;
  private JButton     kenyaReset;
  private JButton     javaReset;

  private SyntaxStyle[] kenyaStyles;
  private SyntaxStyle[] javaStyles;

  /**
   * The order here must match tokenMap, because a combo box's selected index is used directly as
   * an index into tokenMap: 0 is Keywords, which maps to KEYWORD1.
   */
  final private static Object[] items  = { "Keywords", "Strings", "Comments" };
  // style indices for keywords, strings and comments
  final private static int[] tokenMap  = new int[] { Token.KEYWORD1, Token.LITERAL1, Token.COMMENT1 }; 
  /**
   * This array is loaded once for the class, and both the Kenya and Java reset buttons restore
   * their colours from it.
   */
  final private static SyntaxStyle[] defaultColours = KenyaDefaults.getKenyaSyntaxStyles();
  
  public KOptionsDialog(KenyaUI k)
  {
    // The dialog is modal, so showing it blocks the caller until the dialog is hidden and
    // disposed.
    super(k, "Kenya Options", true);
    ui = k;
    initComponents();
  }

  private void initComponents()
  {
    fontSizePanel     = new JPanel();
    tabSizePanel      = new JPanel();
    kenyaColoursPanel = new JPanel();
    javaColoursPanel  = new JPanel();

    fontSizePanel.setBorder(makeBorder("Font size", fontSizePanel));
    tabSizePanel.setBorder(makeBorder("Tab size", tabSizePanel));
    kenyaColoursPanel.setBorder(makeBorder("Kenya text colours", kenyaColoursPanel));
    javaColoursPanel.setBorder(makeBorder("Java text colours", javaColoursPanel));

    fontBtnGrp = new ButtonGroup();
    JRadioButton small = new JRadioButton("Small font");
    JRadioButton large = new JRadioButton("Large font");
    // The action commands carry the sizes as decimal text, and the ok handler turns them back into
    // numbers with Integer.parseInt, so they must stay integer strings.
    small.setActionCommand(String.valueOf(12));
    large.setActionCommand(String.valueOf(18));
    fontBtnGrp.add(small);
    fontBtnGrp.add(large);
    fontSizePanel.add(small);
    fontSizePanel.add(large);

    tabBtnGrp = new ButtonGroup();
    JRadioButton tab2 = new JRadioButton("2 spaces");
    JRadioButton tab4 = new JRadioButton("4 spaces");
    JRadioButton tab8 = new JRadioButton("8 spaces");
    tab2.setActionCommand(String.valueOf(2));
    tab4.setActionCommand(String.valueOf(4));
    tab8.setActionCommand(String.valueOf(8));
    tabBtnGrp.add(tab2);
    tabBtnGrp.add(tab4);
    tabBtnGrp.add(tab8);
    tabSizePanel.add(tab2);
    tabSizePanel.add(tab4);
    tabSizePanel.add(tab8);

    JPanel btnPanel = new JPanel();
    btnPanel.setLayout(new FlowLayout());
    JButton ok     = new JButton("ok");
    JButton cancel = new JButton("Cancel");
    btnPanel.add(ok);
    btnPanel.add(cancel);

    kenyaColours = new JComboBox(items);
    kenyaColoursPanel.add(kenyaColours);
    kenyaColoursBtn = new JButton();
    kenyaColoursBtn.setPreferredSize(new Dimension(60,25));
    kenyaColoursPanel.add(kenyaColoursBtn);
    kenyaReset = new JButton("Reset");
    kenyaColoursPanel.add(kenyaReset);

    javaColours = new JComboBox(items);
    javaColoursPanel.add(javaColours);
    javaColoursBtn = new JButton();
    javaColoursBtn.setPreferredSize(new Dimension(60,25));
    javaColoursPanel.add(javaColoursBtn);
    javaReset = new JButton("Reset");
    javaColoursPanel.add(javaReset);

    Container panel = getContentPane();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    panel.add(fontSizePanel);
    panel.add(tabSizePanel);
    panel.add(kenyaColoursPanel);
    panel.add(javaColoursPanel);
    panel.add(btnPanel);

    // Make the current font/tab radio buttons correct
    int     currentTab = ui.kenyaArea().getTabSize();
    int     fontSize   = ui.kenyaArea().getFontSize();

    // Any size of 18 or more selects Large and every other size selects Small; a current size of
    // 14, for example, shows as Small, so pressing ok would set it to 12.
    if (fontSize >= 18) large.setSelected(true);
    else small.setSelected(true);

    // A tab size with no button of its own, such as 3, falls back to selecting 2 spaces, and
    // pressing ok then applies 2.
    switch (currentTab)
    {
      case 2:  tab2.setSelected(true); break;
      case 4:  tab4.setSelected(true); break;
      case 8:  tab8.setSelected(true); break;
      default: tab2.setSelected(true); break;
    }
    
    // System.arraycopy fills new arrays with the painters' current style references. The listeners
    // replace entries in these copies instead of changing the painters' arrays, so nothing visible
    // changes until ok is pressed.
    kenyaStyles = new SyntaxStyle[ui.kenyaArea().getPainter().getStyles().length];
    javaStyles  = new SyntaxStyle[ui.javaArea().getPainter().getStyles().length];
    System.arraycopy(ui.kenyaArea().getPainter().getStyles(), 0, kenyaStyles, 0, kenyaStyles.length);
    System.arraycopy(ui.javaArea().getPainter().getStyles(), 0, javaStyles, 0, javaStyles.length);
        
    // A new combo box starts with its first item, Keywords, selected, so each swatch first shows
    // the keyword colour.
    kenyaColoursBtn.setBackground(kenyaStyles[tokenMap[kenyaColours.getSelectedIndex()]].getColor());
    javaColoursBtn.setBackground(javaStyles[tokenMap[javaColours.getSelectedIndex()]].getColor());
    
    kenyaColoursBtn.addActionListener(new ColourListener(kenyaColoursBtn, kenyaColours, kenyaStyles));
    javaColoursBtn.addActionListener(new ColourListener(javaColoursBtn, javaColours, javaStyles));
    
    // The list listener finds its combo box from the event source, so it only needs the swatch
    // button and the style array to update.
    kenyaColours.addActionListener(new StyleListListener(kenyaColoursBtn, kenyaStyles));
    javaColours.addActionListener(new StyleListListener(javaColoursBtn, javaStyles));
    
    kenyaReset.addActionListener(new ResetListener(kenyaStyles, kenyaColoursBtn, kenyaColours));
    javaReset.addActionListener(new ResetListener(javaStyles, javaColoursBtn, javaColours));
    
    IMTrace.out("----> Tab size = " + currentTab);
    IMTrace.out("----> Font size = " + fontSize);

    ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // getSelection is not null here because the constructor selected one button in each group,
        // and a ButtonGroup keeps one selected from then on.
        String fontSize = fontBtnGrp.getSelection().getActionCommand();
        String tabChar  = tabBtnGrp.getSelection().getActionCommand();
        IMTrace.out("----> selected tab = " + tabChar);
        IMTrace.out("----> selected font = " + fontSize);
        ui.kenyaArea().setTabSize(Integer.parseInt(tabChar));
        ui.kenyaArea().setFontSize(Integer.parseInt(fontSize));
        ui.javaArea().setTabSize(Integer.parseInt(tabChar));
        ui.javaArea().setFontSize(Integer.parseInt(fontSize));
        // The sizes are applied to both areas before the edited style arrays are handed to the
        // painters.
        ui.kenyaArea().getPainter().setStyles(kenyaStyles);
        ui.javaArea().getPainter().setStyles(javaStyles);        
        // After dispose the dialog has released its window resources, so each use of the options
        // needs a new KOptionsDialog.
        KOptionsDialog.this.hide();
        KOptionsDialog.this.dispose();
      }
    });

    cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        KOptionsDialog.this.hide();
        KOptionsDialog.this.dispose();
      }
    });
  }

  /**
   * The border is built from the outside in: a titled border, then 5 pixels of empty padding, then
   * whatever border the panel already had on the inside.
   */
  private Border makeBorder(String name, JPanel panel)
  {
    return
    BorderFactory.createCompoundBorder(
            BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(name),
                    BorderFactory.createEmptyBorder(5,5,5,5)),
            panel.getBorder());
  }
  
  /**
   * Allows selecting the text colour for the various syntax styles
   */
  private class ColourListener implements ActionListener
  {
    JButton parent;
    JComboBox theList;
    SyntaxStyle[] styles;
    
    public ColourListener(JButton aParent, JComboBox details, SyntaxStyle[] aStyles)
    {
      parent = aParent;
      styles = aStyles;
      theList = details;
    }

    public void actionPerformed(ActionEvent e)
    {
      // The chooser opens on the swatch's current colour and returns null if the user cancels it,
      // in which case neither the swatch nor the style changes.
      Color c = JColorChooser.showDialog(KOptionsDialog.this, "Choose Text Color", parent.getBackground());
      if(c != null)
      {
        parent.setBackground(c);
        // The entry is replaced by a new style built from the chosen colour and two false flags,
        // so no other setting of the previous style is carried over.
        styles[tokenMap[theList.getSelectedIndex()]] = new SyntaxStyle(c, false, false);
      }
    }
  }
  
  /**
   * Listens out for changes in the list of styles and updates the button that 
   * displays the current colour
   */
  private class StyleListListener implements ActionListener
  {
    JButton theBtn;
    SyntaxStyle[] styles;
    
    public StyleListListener(JButton btn, SyntaxStyle[] stys)
    {
      theBtn = btn;
      styles = stys;
    }
    
    public void actionPerformed(ActionEvent e)
    {
      JComboBox c = (JComboBox)e.getSource();
      int m = c.getSelectedIndex();
      // The selected index is always between 0 and 2 because the list holds exactly the three
      // fixed items, so the tokenMap lookup stays in range.
      theBtn.setBackground(styles[tokenMap[m]].getColor());
    }
  }
  
  /**
   * Restores only the three editable entries of one working array from the shared defaults and
   * leaves every other style as it was.
   */
  private class ResetListener implements ActionListener
  {
    SyntaxStyle[] styles;
    JButton theBtn;
    JComboBox theList;
    
    public ResetListener(SyntaxStyle[] ss, JButton btn, JComboBox list)
    {
      styles = ss;
      theBtn = btn;
      theList = list;
    }
    
    public void actionPerformed(ActionEvent e)
    {
      // Only the working array changes here; as with other colour edits, the text areas do not
      // change until ok applies the arrays.
      styles[Token.COMMENT1]    = defaultColours[Token.COMMENT1];
      styles[Token.LITERAL1]    = defaultColours[Token.LITERAL1]; 
      styles[Token.KEYWORD1]    = defaultColours[Token.KEYWORD1];
      // The swatch is refreshed for whichever entry is currently selected, so it shows its default
      // colour straight away.
      theBtn.setBackground(styles[tokenMap[theList.getSelectedIndex()]].getColor());
    }
    
  }
}
