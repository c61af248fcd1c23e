package com.calneria.kenya.utils;

import com.calneria.kenya.minijava.node.ATypeName;

/**
 * Simple utility class which parses a concrete AST node given
 * by the TypeName rule within the Java Grammar and returns its
 * type as a String.
 */
public class ASTUtils {

    private ASTUtils() { }

    public static String parseTypeName(ATypeName name) {

        StringBuffer sb = new StringBuffer();

        sb.append(name.getType().toString().trim());

        // Each bracket pair adds "[ ]" after the trimmed base type, so int with two pairs yields
        // "int[ ][ ]".
        Object[] objs = name.getBracketPair().toArray();
        for (int i = 0; i < objs.length; i++)
            sb.append("[ ]");

        return sb.toString();
    }

}
