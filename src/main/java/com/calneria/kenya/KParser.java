package com.calneria.kenya;

import com.calneria.kenya.minijava.lexer.Lexer;
import com.calneria.kenya.minijava.parser.Parser;

/**
 * The parser of Kenya programs: the generated parser under the name the IDE uses.
 */
public class KParser extends Parser {

  public KParser(Lexer lexer) {
    super(lexer);
  }
}
