/*
 * Models a switch statement as one syntax-tree node. It holds the switch keyword, the parentheses,
 * the expression being switched on and the block of cases. Each of the five single children has a
 * setter that releases the old child, detaches the new one from any other parent and adopts it.
 * The constructor, clone and replaceChild all go through these setters, so parent links stay in
 * step with the fields. apply dispatches the node to the Analysis case for switch statements.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a switch statement.
 */
@SuppressWarnings("nls")
public final class ASwitchStatement extends PStatement
{
	/**
	 * Switch token.
	 */
    private TSwitch _switch_;
    
    /**
     * Left parenthese token.
     */
    private TLParenthese _lParenthese_;
    
    /**
     * Expression to be matched.
     */
    private PExpression _expression_;
    
    /**
     * Right parenthese token.
     */
    private TRParenthese _rParenthese_;
    
    /**
     * Switch block contents.
     */
    private PSwitchBlock _switchBlock_;

    /**
     * Constructor.
     */
    public ASwitchStatement()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _switch_
     * 			{@link #_switch_}
     * @param _lParenthese_
     * 			{@link #_lParenthese_}
     * @param _expression_
     * 			{@link #_expression_}
     * @param _rParenthese_
     * 			{@link #_rParenthese_}
     * @param _switchBlock_
     * 			{@link #_switchBlock_}
     */
    public ASwitchStatement(
    	final TSwitch _switch_, 
    	final TLParenthese _lParenthese_, 
    	final PExpression _expression_, 
    	final TRParenthese _rParenthese_, 
    	final PSwitchBlock _switchBlock_
    	)
    {
        // Constructor
        setSwitch(_switch_);
        // Children are set in source order, and each setter runs independently, so a null argument
        // just leaves that slot empty.
        setLParenthese(_lParenthese_);
        setExpression(_expression_);
        setRParenthese(_rParenthese_);
        setSwitchBlock(_switchBlock_);
    }

    @Override
    public Object clone()
    {
        // Each child is copied with cloneNode and then adopted by the new statement through its
        // constructor, which gives a separate subtree.
        return new ASwitchStatement(
        	(TSwitch) cloneNode(this._switch_), 
        	(TLParenthese) cloneNode(this._lParenthese_), 
        	(PExpression) cloneNode(this._expression_), 
        	(TRParenthese) cloneNode(this._rParenthese_), 
        	(PSwitchBlock) cloneNode(this._switchBlock_)
        	);
    }

    /**
     * The visitor must be an Analysis, or the cast throws.
     */
    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseASwitchStatement(this);
    }

    /**
     * @return {@link #_switch_}
     */
    public TSwitch getSwitch()
    {
        return this._switch_;
    }

    /**
     * @param node
     * 			{@link #_switch_}
     */
    public void setSwitch(final TSwitch node)
    {
        // The outgoing keyword token loses its parent before the new one is attached.
        if(this._switch_ != null)
        {
            this._switch_.parent(null);
        }

        if(node != null)
        {
            // If the token belongs to another node, that node's removeChild clears its slot first.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._switch_ = node;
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
        if(this._lParenthese_ != null)
        {
            this._lParenthese_.parent(null);
        }

        if(node != null)
        {
            // Detaching before adopting keeps a token from being reachable from two parents.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lParenthese_ = node;
    }

    /**
     * @return {@link #_expression_}
     */
    public PExpression getExpression()
    {
        return this._expression_;
    }

    /**
     * @param node
     * 			{@link #_expression_}
     */
    public void setExpression(final PExpression node)
    {
        // The old expression subtree is released even when node is null, so passing null simply
        // empties the slot.
        if(this._expression_ != null)
        {
            this._expression_.parent(null);
        }

        if(node != null)
        {
            // Moving an expression from another statement leaves that statement's expression field
            // null.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._expression_ = node;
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
        // Same release-detach-adopt order as the other setters.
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

    /**
     * @return {@link #_switchBlock_}
     */
    public PSwitchBlock getSwitchBlock()
    {
        return this._switchBlock_;
    }

    /**
     * @param node
     * 			{@link #_switchBlock_}
     */
    public void setSwitchBlock(final PSwitchBlock node)
    {
        // The block is the last child, and removing it from a previous owner clears that owner's
        // slot.
        if(this._switchBlock_ != null)
        {
            this._switchBlock_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._switchBlock_ = node;
    }

    public String toString()
    {
        // Concatenates the children's text in the order keyword, open parenthesis, expression,
        // close parenthesis, block.
        return ""
            + toString(this._switch_)
            + toString(this._lParenthese_)
            + toString(this._expression_)
            + toString(this._rParenthese_)
            + toString(this._switchBlock_);
    }

    /**
     * Compares by identity and clears only the first matching field. The child's own parent link
     * is left to the caller.
     */
    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._switch_ == child)
        {
            this._switch_ = null;
            return;
        }

        if(this._lParenthese_ == child)
        {
            this._lParenthese_ = null;
            return;
        }

        if(this._expression_ == child)
        {
            this._expression_ = null;
            return;
        }

        if(this._rParenthese_ == child)
        {
            this._rParenthese_ = null;
            return;
        }

        if(this._switchBlock_ == child)
        {
            this._switchBlock_ = null;
            return;
        }

    }

    /**
     * The casts require newChild to match the slot's type, or they throw ClassCastException. A
     * null newChild empties the slot through the setter.
     */
    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._switch_ == oldChild)
        {
            setSwitch((TSwitch) newChild);
            return;
        }

        if(this._lParenthese_ == oldChild)
        {
            setLParenthese((TLParenthese) newChild);
            return;
        }

        if(this._expression_ == oldChild)
        {
            setExpression((PExpression) newChild);
            return;
        }

        if(this._rParenthese_ == oldChild)
        {
            setRParenthese((TRParenthese) newChild);
            return;
        }

        if(this._switchBlock_ == oldChild)
        {
            setSwitchBlock((PSwitchBlock) newChild);
            return;
        }

    }
}
