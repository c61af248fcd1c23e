package com.calneria.kenya.minijava.lexer;

/**
 * Signals a character sequence that starts no token. The generated lexer puts the position first
 * in its message, as in "[3,7] Unknown token: #"; the line of that position is kept in line.
 */
@SuppressWarnings("serial")
public class LexerException extends Exception {

  /**
   * 1-based line of the offending text, or -1 when the message carries no position.
   */
  public int line = -1;

  public LexerException(String message) {
    super(message);
    if (message.startsWith("[") && message.indexOf(',') > 0) {
      line = Integer.parseInt(message.substring(1, message.indexOf(',')));
    }
  }
}
