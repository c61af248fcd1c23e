/*
 * Wraps a single boolean term as a boolean expression, the case with no operator. The setter keeps
 * the term's parent pointing here, and replaceChild, the constructor and clone use it. apply sends
 * the node to the Analysis case for this shape.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a term (only one).
 */
@SuppressWarnings("nls")
public final class ATermBoolExpression extends PBoolExpression
{
	/**
	 * The boolean term.
	 */
    private PBoolTerm _boolTerm_;

    /**
     * Constructor.
     */
    public ATermBoolExpression()
    {
        // Constructor
    }

    /**
     * @param _boolTerm_
     * 			{@link #_boolTerm_}
     */
    public ATermBoolExpression(final PBoolTerm _boolTerm_)
    {
        // Constructor
        setBoolTerm(_boolTerm_);
    }

    @Override
    public Object clone()
    {
        // cloneNode copies the term, and the constructor adopts the copy.
        return new ATermBoolExpression(
        	(PBoolTerm) cloneNode(this._boolTerm_)
        	);
    }

    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATermBoolExpression(this);
    }

    /**
     * @return {@link #_boolTerm_}
     */
    public PBoolTerm getBoolTerm()
    {
        return this._boolTerm_;
    }

    /**
     * @param node
     * 			{@link #_boolTerm_}
     */
    public void setBoolTerm(final PBoolTerm node)
    {
        // Clearing the old term's parent first keeps it from pointing back at this node after it
        // is replaced.
        if(this._boolTerm_ != null)
        {
            this._boolTerm_.parent(null);
        }

        if(node != null)
        {
            // A term owned by another node is removed from there before this node adopts it.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._boolTerm_ = node;
    }

    public String toString()
    {
        // The text is the term's text alone.
        return ""
            + toString(this._boolTerm_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._boolTerm_ == child)
        {
            this._boolTerm_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._boolTerm_ == oldChild)
        {
            // A null replacement leaves the expression with no term.
            setBoolTerm((PBoolTerm) newChild);
            return;
        }

    }
}
