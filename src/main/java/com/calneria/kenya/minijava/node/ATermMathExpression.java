/*
 * Wraps one term as a math expression when there is no operator to apply. The term's parent link
 * is managed only by setTerm, which the constructor, clone and replaceChild share. apply
 * dispatches to the Analysis case for this shape.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a term.
 */
@SuppressWarnings("nls")
public final class ATermMathExpression extends PMathExpression
{
	/**
	 * The term.
	 */
    private PTerm _term_;

    /**
     * Constructor.
     */
    public ATermMathExpression()
    {
        // Constructor
    }

    /**
     * @param _term_
     * 			{@link #_term_}
     */
    public ATermMathExpression(final PTerm _term_)
    {
        // Constructor
        setTerm(_term_);
    }

    @Override
    public Object clone()
    {
        // The copy gets its own cloned term and does not share the original's.
        return new ATermMathExpression(
        	(PTerm) cloneNode(this._term_)
        	);
    }

    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATermMathExpression(this);
    }

    /**
     * @return {@link #_term_}
     */
    public PTerm getTerm()
    {
        return this._term_;
    }

    /**
     * @param node
     * 			{@link #_term_}
     */
    public void setTerm(final PTerm node)
    {
        // The outgoing term is released before the new one is attached.
        if(this._term_ != null)
        {
            this._term_.parent(null);
        }

        if(node != null)
        {
            // Taking a term from another node empties that node's slot first.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._term_ = node;
    }

    public String toString()
    {
        // Shows only the wrapped term's text.
        return ""
            + toString(this._term_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._term_ == child)
        {
            this._term_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._term_ == oldChild)
        {
            // Works through setTerm, so a null newChild empties the slot.
            setTerm((PTerm) newChild);
            return;
        }

    }
}
