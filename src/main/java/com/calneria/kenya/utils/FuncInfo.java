/*
 * Holds a function's name, return type, entry node and an ordered list of parameter name and type
 * pairs, filled one pair at a time by addParam and read back by index. toString joins them into a
 * signature such as "int f (int a, String b)".
 */
package com.calneria.kenya.utils;

import com.calneria.kenya.minijava.node.Node;

import java.util.Vector;

public class FuncInfo {

    String mName;
    String mType;
    Node mEntryPt;
    /**
     * addParam creates both vectors on first use and adds to both together, so index i in each
     * refers to the same parameter.
     */
    Vector mParamNames;
    Vector mParamTypes;

    public FuncInfo(String name, String type, Node entry) {
        mName = name;
        mType = type;
        mEntryPt = entry;
    }

    public int numParams() {
        if (mParamNames == null)
            return 0;
        return mParamNames.size();
    }

    public void addParam(String name, String type) {
        if (mParamNames == null) {
            mParamNames = new Vector();
            mParamTypes = new Vector();
        }
        mParamNames.add(name);
        mParamTypes.add(type);
    }

    /**
     * Callers must keep i below numParams(); until a parameter is added the vector is still null.
     */
    public String getParam(int i) {
        return (String)mParamNames.elementAt(i);
    }

    public String getParamType(int i) {
        return (String)mParamTypes.elementAt(i);
    }

    public Node getEntryPt() {
        return mEntryPt;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String toString() {
        String str = mType + " " + mName + " (";
        for (int i = 0; i < this.numParams(); i++) {
            if (i != 0)
                str += ", ";
            str += getParamType(i) + " " + getParam(i);
        }
        str += ")";
        return str;
    }
}
