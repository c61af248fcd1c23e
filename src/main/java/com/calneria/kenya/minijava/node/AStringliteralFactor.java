/*
 * Holds a single string-literal token as one factor of an expression tree and keeps the token's
 * parent link pointing back at this node. The setter is the one place that changes the child: the
 * constructor, replaceChild and clone all go through it. Visitors reach the node through apply,
 * which hands it to the Analysis case for string literals.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a String literal.
 */
@SuppressWarnings("nls")
public final class AStringliteralFactor extends PFactor
{
	/**
	 * The string literal.
	 */
    private TStringliteral _stringliteral_;

    /**
     * Constructor.
     */
    public AStringliteralFactor()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _stringliteral_
     * 			{@link #_stringliteral_}
     */
    public AStringliteralFactor(
    	final TStringliteral _stringliteral_
    	)
    {
        // Constructor
        setStringliteral(_stringliteral_);
    }

    @Override
    public Object clone()
    {
        // Builds a separate node around a copy of the token made by cloneNode, and the
        // constructor's setter makes the copy's parent the new node.
        return new AStringliteralFactor(
        	(TStringliteral) cloneNode(this._stringliteral_)
        	);
    }

    /**
     * Double dispatch: any Switch that is not an Analysis throws ClassCastException here.
     */
    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseAStringliteralFactor(this);
    }

    /**
     * @return {@link #_stringliteral_}
     */
    public TStringliteral getStringliteral()
    {
        return this._stringliteral_;
    }

    /**
     * @param node
     * 			{@link #_stringliteral_}
     */
    public void setStringliteral(final TStringliteral node)
    {
        // Release the old token first, so it no longer claims this node as its parent.
        if(this._stringliteral_ != null)
        {
            this._stringliteral_.parent(null);
        }

        if(node != null)
        {
            // Detach the new token from any other owner so one token never sits in two trees.
            // Passing the current token again still works: the step above has already cleared its
            // parent, so this branch is skipped and it is adopted again.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._stringliteral_ = node;
    }

    /**
     * The leading empty string forces String concatenation of the child's text.
     */
    public String toString()
    {
        return ""
            + toString(this._stringliteral_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._stringliteral_ == child)
        {
            this._stringliteral_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._stringliteral_ == oldChild)
        {
            // A null newChild clears the slot through the setter, which also releases the old
            // token.
            setStringliteral((TStringliteral) newChild);
            return;
        }

    }
}
