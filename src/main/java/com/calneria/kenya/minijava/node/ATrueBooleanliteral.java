/*
 * Models the true boolean literal as a node holding its keyword token. setTrue keeps the token's
 * parent link pointing here, and clone, replaceChild and the constructor use that setter. apply
 * dispatches to the Analysis case for true literals.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing 'true' boolean literal.
 */
@SuppressWarnings("nls")
public final class ATrueBooleanliteral extends PBooleanliteral
{
    /**
     * The only child. Every accessor, clone and the child-removal methods work on this one field.
     */
    private TTrue _true_;

    /**
     * Constructor.
     */
    public ATrueBooleanliteral()
    {
        // Constructor
    }

    /**
     * @param _true_
     * 			{@link #_true_}
     */
    public ATrueBooleanliteral(final TTrue _true_)
    {
        // Constructor
        setTrue(_true_);
    }

    @Override
    public Object clone()
    {
        // The cloned token is adopted by the new literal node.
        return new ATrueBooleanliteral(
        	(TTrue) cloneNode(this._true_)
        	);
    }

    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATrueBooleanliteral(this);
    }

    /**
     * @return {@link #_true_}
     */
    public TTrue getTrue()
    {
        return this._true_;
    }

    /**
     * @param node
     * 			{@link #_true_}
     */
    public void setTrue(final TTrue node)
    {
        // The previous token is released before replacement.
        if(this._true_ != null)
        {
            this._true_.parent(null);
        }

        if(node != null)
        {
            // A token already owned elsewhere is removed from its former parent first.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._true_ = node;
    }

    public String toString()
    {
        // The literal's text is the token's text.
        return ""
            + toString(this._true_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._true_ == child)
        {
            this._true_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._true_ == oldChild)
        {
            // A null newChild clears the token slot.
            setTrue((TTrue) newChild);
            return;
        }

    }
}
