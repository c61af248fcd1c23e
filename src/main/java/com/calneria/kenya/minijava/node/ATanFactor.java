/*
 * Models a tangent call in an expression tree: the tan keyword, the parentheses and the math
 * expression for the angle. Four setters keep each child's parent pointing here, detaching a child
 * from any earlier parent before adopting it. The constructor, clone and replaceChild all route
 * through those setters. apply sends the node to the Analysis case for tangent factors.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a tangent calculation.
 */
@SuppressWarnings("nls")
public final class ATanFactor extends PFactor
{
	/**
	 * Tan token.
	 */
	private TTan _tan_;
    
    /**
     * Left parenthese token.
     */
    private TLParenthese _lParenthese_;
    
    /**
     * Expression representing the angle to calculate.
     */
    private PMathExpression _mathExpression_;
    
    /**
     * Right parenthese token.
     */
    private TRParenthese _rParenthese_;

    /**
     * Constructor.
     */
    public ATanFactor()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _tan_
     * 			{@link #_tan_}
     * @param _lParenthese_
     * 			{@link #_lParenthese_}
     * @param _mathExpression_
     * 			{@link #_mathExpression_}
     * @param _rParenthese_
     * 			{@link #_rParenthese_}
     */
    public ATanFactor(
    	final TTan _tan_, 
    	final TLParenthese _lParenthese_, 
    	final PMathExpression _mathExpression_, 
    	final TRParenthese _rParenthese_
    	)
    {
        // Constructor
        setTan(_tan_);
        // Setting children one by one in source order means each gets its parent link from its own
        // setter.
        setLParenthese(_lParenthese_);
        setMathExpression(_mathExpression_);
        setRParenthese(_rParenthese_);

    }

    @Override
    public Object clone()
    {
        // The copy of the angle expression is a fresh subtree produced by cloneNode, not shared
        // with this node.
        return new ATanFactor(
        	(TTan) cloneNode(this._tan_), 
        	(TLParenthese) cloneNode(this._lParenthese_), 
        	(PMathExpression) cloneNode(this._mathExpression_), 
        	(TRParenthese) cloneNode(this._rParenthese_)
        	);
    }

    /**
     * Dispatch requires an Analysis visitor.
     */
    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATanFactor(this);
    }

    /**
     * @return {@link #_tan_}
     */
    public TTan getTan()
    {
        return this._tan_;
    }

    /**
     * @param node
     * 			{@link #_tan_}
     */
    public void setTan(final TTan node)
    {
        // Release the current keyword token before taking the new one.
        if(this._tan_ != null)
        {
            this._tan_.parent(null);
        }

        if(node != null)
        {
            // A token taken from another node is first removed from there, which nulls that node's
            // field.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._tan_ = node;
    }

    /**
     * @return {@link #_lParenthese_}
     */
    public TLParenthese getLParenthese()
    {
        return this._lParenthese_;
    }

    /**
     * @param node
     * 			{@link #_lParenthese_}
     */
    public void setLParenthese(final TLParenthese node)
    {
        // The old parenthesis token's parent is cleared so it is no longer tied to this node.
        if(this._lParenthese_ != null)
        {
            this._lParenthese_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lParenthese_ = node;
    }

    /**
     * @return 	{@link #_mathExpression_}
     */
    public PMathExpression getMathExpression()
    {
        return this._mathExpression_;
    }

    /**
     * @param mathExpression
     * 			{@link #_mathExpression_}
     */
    public void setMathExpression(final PMathExpression mathExpression)
    {
        if(this._mathExpression_ != null)
        {
            this._mathExpression_.parent(null);
        }

        // A null argument clears the angle expression and releases the previous one.
        if(mathExpression != null)
        {
            // An expression moved in from elsewhere is first detached from its old parent.
            if(mathExpression.parent() != null)
            {
                mathExpression.parent().removeChild(mathExpression);
            }

            mathExpression.parent(this);
        }

        this._mathExpression_ = mathExpression;
    }

    /**
     * @return {@link #_rParenthese_}
     */
    public TRParenthese getRParenthese()
    {
        return this._rParenthese_;
    }

    /**
     * @param node
     * 			{@link #_rParenthese_}
     */
    public void setRParenthese(final TRParenthese node)
    {
        // The closing parenthesis uses the same release-detach-adopt sequence.
        if(this._rParenthese_ != null)
        {
            this._rParenthese_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._rParenthese_ = node;
    }

    public String toString()
    {
        // Output order is keyword, open parenthesis, angle, close parenthesis.
        return ""
            + toString(this._tan_)
            + toString(this._lParenthese_)
            + toString(this._mathExpression_)
            + toString(this._rParenthese_);
    }

    /**
     * The first field that is identical to child is nulled and the method returns, so the later
     * fields are not checked.
     */
    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._tan_ == child)
        {
            this._tan_ = null;
            return;
        }

        if(this._lParenthese_ == child)
        {
            this._lParenthese_ = null;
            return;
        }

        if(this._mathExpression_ == child)
        {
            this._mathExpression_ = null;
            return;
        }

        if(this._rParenthese_ == child)
        {
            this._rParenthese_ = null;
            return;
        }

    }

    /**
     * Replacement goes through the matching setter, so the new child is detached from any old
     * parent and adopted here. Passing null empties the slot.
     */
    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._tan_ == oldChild)
        {
            setTan((TTan) newChild);
            return;
        }

        if(this._lParenthese_ == oldChild)
        {
            setLParenthese((TLParenthese) newChild);
            return;
        }

        if(this._mathExpression_ == oldChild)
        {
            setMathExpression((PMathExpression) newChild);
            return;
        }

        if(this._rParenthese_ == oldChild)
        {
            setRParenthese((TRParenthese) newChild);
            return;
        }

    }
}
