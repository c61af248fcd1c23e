/*
 * Checked exception for parse failures that carries the token given at construction, returned
 * unchanged by getToken, alongside the message.
 */
package com.calneria.kenya.minijava.parser;

import com.calneria.kenya.minijava.node.Token;

/**
 * Signals that a problem occurred during parsing.
 */
@SuppressWarnings("serial")
public class ParserException extends Exception {

  Token token;

  public ParserException(Token token, String message) {
    super(message);
    this.token = token;
  }

  public Token getToken() {
    return token;
  }
}
