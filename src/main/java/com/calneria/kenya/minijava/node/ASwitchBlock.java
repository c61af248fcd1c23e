/*
 * Models the braces of a switch statement and the ordered list of possible cases between them, as
 * one node of the syntax tree. Single children go through setters that move parent links. The case
 * list is a typed list whose PossibleCase_Cast hook moves each added case under this block.
 * removeChild and replaceChild let a child detach itself or be swapped in place, and clone copies
 * the whole subtree with cloneList and cloneNode.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * AST node representing blocks in a switch statement.
 */
@SuppressWarnings("nls")
public final class ASwitchBlock extends PSwitchBlock
{
	/**
	 * Left brace token.
	 */
    private TLBrace _lBrace_;
    
    /**
     * Represents possible cases.
     */
    private final LinkedList<PPossibleCase> _possibleCase_ = new TypedLinkedList(new PossibleCase_Cast());
    
    /**
     * Right brace token.
     */
    private TRBrace _rBrace_;

    /**
     * Constructor.
     */
    public ASwitchBlock()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _lBrace_
     * 			{@link #_lBrace_}
     * @param _possibleCase_
     * 			{@link #_possibleCase_}
     * @param _rBrace_
     * 			{@link #_rBrace_}
     */
    public ASwitchBlock(
    	final TLBrace _lBrace_, 
    	final List<PPossibleCase> _possibleCase_, 
    	final TRBrace _rBrace_
    	)
    {
        // Constructor
        setLBrace(_lBrace_);
        // The list is filled by addAll, so the typed list's cast hook decides the parent of each
        // case, rather than a setter.
        this._possibleCase_.clear();
        this._possibleCase_.addAll(_possibleCase_);
        setRBrace(_rBrace_);
    }

    /**
     * Constructor.
     * 
     * @param _lBrace_
     * 			{@link #_lBrace_}
     * @param _possibleCase_
     * 			{@link #_possibleCase_}
     * @param _rBrace_
     * 			{@link #_rBrace_}
     */
    public ASwitchBlock(
    	final TLBrace _lBrace_, 
    	final XPPossibleCase _possibleCase_, 
    	final TRBrace _rBrace_
    	)
    {
        // Constructor
        setLBrace(_lBrace_);
        {
            // Unrolls a chain of X1 holders ended by one X2. Each addFirst puts the newer element
            // in front, so the outermost holder's case ends up last: for X1(a, X1(b, X2(c))) the
            // list becomes [c, b, a]. A chain ending in anything other than X2 fails the cast with
            // ClassCastException.
            XPPossibleCase temp = _possibleCase_;
            if(temp != null)
            {
                while(temp instanceof X1PPossibleCase)
                {
                    this._possibleCase_.addFirst(((X1PPossibleCase) temp).getPPossibleCase());
                    temp = ((X1PPossibleCase) temp).getXPPossibleCase();
                }
                this._possibleCase_.addFirst(((X2PPossibleCase) temp).getPPossibleCase());
            }
        }
        setRBrace(_rBrace_);
    }

    @Override
    public Object clone()
    {
        // cloneList copies the cases, and the list constructor then adds the copies to the new
        // block.
        return new ASwitchBlock(
        	(TLBrace) cloneNode(this._lBrace_), 
        	cloneList(this._possibleCase_), 
        	(TRBrace) cloneNode(this._rBrace_)
        	);
    }

    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseASwitchBlock(this);
    }

    /**
     * @return {@link #_lBrace_}
     */
    public TLBrace getLBrace()
    {
        return this._lBrace_;
    }

    /**
     * @param node
     * 			{@link #_lBrace_}
     */
    public void setLBrace(final TLBrace node)
    {
        if(this._lBrace_ != null)
        {
            this._lBrace_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._lBrace_ = node;
    }

    /**
     * @return {@link #_possibleCase_}
     */
    public LinkedList<PPossibleCase> getPossibleCase()
    {
        // Returns the live list, not a copy: changes made through it change this node.
        return this._possibleCase_;
    }

    /**
     * @param list
     * 			{@link #_possibleCase_}
     */
    public void setPossibleCase(final List<PPossibleCase> list)
    {
        // Passing the list that getPossibleCase returns leaves it empty, because clear runs before
        // the copy.
        this._possibleCase_.clear();
        this._possibleCase_.addAll(list);
    }

    /**
     * @return {@link #_rBrace_}
     */
    public TRBrace getRBrace()
    {
        return this._rBrace_;
    }

    /**
     * @param node
     * 			{@link #_rBrace_}
     */
    public void setRBrace(final TRBrace node)
    {
        if(this._rBrace_ != null)
        {
            this._rBrace_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._rBrace_ = node;
    }

    public String toString()
    {
        // Text follows source order: left brace, each case, right brace.
        return ""
            + toString(this._lBrace_)
            + toString(this._possibleCase_)
            + toString(this._rBrace_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._lBrace_ == child)
        {
            this._lBrace_ = null;
            return;
        }

        // Remove reports whether the child was in the list, which ends the search once the child
        // is found.
        if(this._possibleCase_.remove(child))
        {
            return;
        }

        if(this._rBrace_ == child)
        {
            this._rBrace_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._lBrace_ == oldChild)
        {
            setLBrace((TLBrace) newChild);
            return;
        }

        // Searches by identity. A non-null replacement takes the old case's position, while null
        // drops the entry, so later cases shift forward by one.
        for(final ListIterator<PPossibleCase> i = this._possibleCase_.listIterator(); i.hasNext();)
        {
            if(i.next() == oldChild)
            {
                if(newChild != null)
                {
                    i.set((PPossibleCase) newChild);
                    oldChild.parent(null);
                    return;
                }

                i.remove();
                oldChild.parent(null);
                return;
            }
        }

        if(this._rBrace_ == oldChild)
        {
            setRBrace((TRBrace) newChild);
            return;
        }

    }

    /**
     * Reparents possible cases added to the list.
     */
    private class PossibleCase_Cast implements Cast
    {
    	@Override
        public Object cast(final Object o)
        {
    		// Anything that is not a PPossibleCase fails here with ClassCastException.
    		final PPossibleCase node = (PPossibleCase) o;

            // Take the node away from a different owner. A node that already belongs to this block
            // is not removed, so re-adding it does not touch the list being filled.
            if((node.parent() != null) &&
                (node.parent() != ASwitchBlock.this))
            {
                node.parent().removeChild(node);
            }

            // Claim the node unless this block already owns it.
            if((node.parent() == null) ||
                (node.parent() != ASwitchBlock.this))
            {
                node.parent(ASwitchBlock.this);
            }

            return node;
        }
    }
}
