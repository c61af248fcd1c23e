/*
 * Models a typed name as a syntax-tree node: a type, any number of bracket pairs after it, then an
 * identifier. The two single children are managed by setters that move parent links. The bracket
 * pairs live in a typed list whose BracketPair_Cast hook moves each added pair under this node.
 * removeChild and replaceChild handle both kinds of child, and clone copies the whole subtree.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * AST node representing a type.
 */
@SuppressWarnings("nls")
public final class ATypeName extends PTypeName
{
	/**
	 * The type.
	 */
    private PType _type_;
    
    /**
     * Represents bracket pairs.
     */
    private final LinkedList<TBracketPair> _bracketPair_ = new TypedLinkedList(new BracketPair_Cast());
    
    /**
     * Identifier.
     */
    private TIdentifier _identifier_;

    /**
     * Constructor.
     */
    public ATypeName()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _type_
     * 			{@link #_type_}
     * @param _bracketPair_
     * 			{@link #_bracketPair_}
     * @param _identifier_
     * 			{@link #_identifier_}
     */
    public ATypeName(
    	final PType _type_, 
    	final List<TBracketPair> _bracketPair_, 
    	final TIdentifier _identifier_
    	)
    {
        // Constructor
        setType(_type_);
        // addAll runs each pair through the list's cast hook, which moves it under this node.
        this._bracketPair_.clear();
        this._bracketPair_.addAll(_bracketPair_);
        setIdentifier(_identifier_);
    }

    /**
     * Constructor.
     * 
     * @param _type_
     * 			{@link #_type_}
     * @param _bracketPair_
     * 			{@link #_bracketPair_}
     * @param _identifier_
     * 			{@link #_identifier_}
     */
    public ATypeName(
    	final PType _type_, 
    	final XTBracketPair _bracketPair_, 
    	final TIdentifier _identifier_
    	)
    {
        // Constructor
        setType(_type_);
        {
            // Walks a chain of X1 holders that ends in an X2, adding each pair at the front. For
            // X1(p, X1(q, X2(r))) the result is [r, q, p], so the outermost holder's pair comes
            // last. A chain that does not end in X2 throws ClassCastException.
            XTBracketPair temp = _bracketPair_;
            if(temp != null)
            {
                while(temp instanceof X1TBracketPair)
                {
                    this._bracketPair_.addFirst(((X1TBracketPair) temp).getTBracketPair());
                    temp = ((X1TBracketPair) temp).getXTBracketPair();
                }
                this._bracketPair_.addFirst(((X2TBracketPair) temp).getTBracketPair());
            }
        }
        setIdentifier(_identifier_);

    }

    @Override
    public Object clone()
    {
        // Bracket pairs are copied by cloneList and adopted by the new node's list.
        return new ATypeName(
        	(PType) cloneNode(this._type_), 
        	cloneList(this._bracketPair_), 
        	(TIdentifier) cloneNode(this._identifier_)
        	);
    }

    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATypeName(this);
    }

    /**
     * @return {@link #_type_}
     */
    public PType getType()
    {
        return this._type_;
    }

    /**
     * @param node
     * 			The type.
     */
    public void setType(final PType node)
    {
        // Release the current type before adopting the new one.
        if(this._type_ != null)
        {
            this._type_.parent(null);
        }

        if(node != null)
        {
            // A type taken from another node is first removed from that node.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._type_ = node;
    }

    /**
     * @return {@link #_bracketPair_}
     */
    public LinkedList<TBracketPair> getBracketPair()
    {
        // The returned list is the node's own storage, so changes made through it change this
        // node.
        return this._bracketPair_;
    }

    /**
     * @param list
     * 			{@link #_bracketPair_}
     */
    public void setBracketPair(final List<TBracketPair> list)
    {
        // Giving it the list returned by getBracketPair leaves no pairs, because clear empties
        // that list before it is copied.
        this._bracketPair_.clear();
        this._bracketPair_.addAll(list);
    }

    /**
     * @return {@link #_identifier_}
     */
    public TIdentifier getIdentifier()
    {
        return this._identifier_;
    }

    /**
     * @param node
     * 			{@link #_identifier_}
     */
    public void setIdentifier(final TIdentifier node)
    {
        if(this._identifier_ != null)
        {
            this._identifier_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            // The identifier becomes a child of this node only after leaving its previous parent.
            node.parent(this);
        }

        this._identifier_ = node;
    }

    public String toString()
    {
        // Text order is type, bracket pairs, identifier.
        return ""
            + toString(this._type_)
            + toString(this._bracketPair_)
            + toString(this._identifier_);
    }

    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._type_ == child)
        {
            this._type_ = null;
            return;
        }

        // True from remove means the pair was found and dropped, so the search stops there.
        if(this._bracketPair_.remove(child))
        {
            return;
        }

        if(this._identifier_ == child)
        {
            this._identifier_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._type_ == oldChild)
        {
            setType((PType) newChild);
            return;
        }

        // Searches by identity. A non-null replacement keeps the pair's position in the list, and
        // null deletes the entry so later pairs move up.
        for(final ListIterator<TBracketPair> i = this._bracketPair_.listIterator(); i.hasNext();)
        {
            if(i.next() == oldChild)
            {
                if(newChild != null)
                {
                    i.set((TBracketPair) newChild);
                    oldChild.parent(null);
                    return;
                }

                i.remove();
                oldChild.parent(null);
                return;
            }
        }

        if(this._identifier_ == oldChild)
        {
            setIdentifier((TIdentifier) newChild);
            return;
        }

    }

    /**
     * Reparents bracket pairs added to the list.
     */
    private class BracketPair_Cast implements Cast
    {
    	@Override
        public Object cast(final Object o)
        {
            // Anything that is not a TBracketPair fails here with ClassCastException.
            final TBracketPair node = (TBracketPair) o;

            // Only a pair owned by a different node is removed from its old parent.
            if((node.parent() != null) &&
                (node.parent() != ATypeName.this))
            {
                node.parent().removeChild(node);
            }

            // A pair that already belongs to this node keeps its link unchanged.
            if((node.parent() == null) ||
                (node.parent() != ATypeName.this))
            {
                node.parent(ATypeName.this);
            }

            return node;
        }
    }
}
