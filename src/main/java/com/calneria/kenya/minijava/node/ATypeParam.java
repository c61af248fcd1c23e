/*
 * Models a type parameter: the less-than token, a type parameter list and the greater-than token.
 * Each of the three children is set through a setter that releases the old child, detaches the new
 * one from any previous parent and adopts it. The constructor, clone and replaceChild use those
 * setters, and apply dispatches to the Analysis case for type parameters.
 */
package com.calneria.kenya.minijava.node;

import com.calneria.kenya.minijava.analysis.Analysis;

/**
 * AST node representing a type param.
 */
@SuppressWarnings("nls")
public final class ATypeParam extends PTypeParam
{
	/**
	 * Less token.
	 */
	private TLess _less_;
    
    /**
     * The type param list.
     */
    private PTypeParamList _typeParamList_;
    
    /**
     * Greater token.
     */
    private TGreater _greater_;

    /**
     * Constructor.
     */
    public ATypeParam()
    {
        // Constructor
    }

    /**
     * Constructor.
     * 
     * @param _less_
     * 			{@link #_less_}
     * @param _typeParamList_
     * 			{@link #_typeParamList_}
     * @param _greater_
     * 			{@link #_greater_}
     */
    public ATypeParam(
    	final TLess _less_, 
    	final PTypeParamList _typeParamList_, 
    	final TGreater _greater_
    	)
    {
        // Constructor
        setLess(_less_);
        // Children are adopted in source order, and a null argument leaves that slot empty.
        setTypeParamList(_typeParamList_);
        setGreater(_greater_);
    }

    @Override
    public Object clone()
    {
        // The parameter list is cloned as its own subtree and adopted by the copy.
        return new ATypeParam(
        	(TLess) cloneNode(this._less_), 
        	(PTypeParamList) cloneNode(this._typeParamList_), 
        	(TGreater) cloneNode(this._greater_)
        	);
    }

    /**
     * The visitor must be an Analysis, or the cast throws.
     */
    @Override
    public void apply(final Switch sw)
    {
        ((Analysis) sw).caseATypeParam(this);
    }

    /**
     * @return {@link #_less_}
     */
    public TLess getLess()
    {
        return this._less_;
    }

    /**
     * @param node
     * 			{@link #_less_}
     */
    public void setLess(final TLess node)
    {
        if(this._less_ != null)
        {
            this._less_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._less_ = node;
    }

    /**
     * @return {@link #_typeParamList_}
     */
    public PTypeParamList getTypeParamList()
    {
        return this._typeParamList_;
    }

    /**
     * @param node
     * 			{@link #_typeParamList_}
     */
    public void setTypeParamList(final PTypeParamList node)
    {
        // The replaced list loses its parent link before the new one is taken.
        if(this._typeParamList_ != null)
        {
            this._typeParamList_.parent(null);
        }

        if(node != null)
        {
            // A list moved in from another node is removed from there first, so it is never
            // shared.
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._typeParamList_ = node;
    }

    /**
     * @return {@link #_greater_}
     */
    public TGreater getGreater()
    {
        return this._greater_;
    }

    /**
     * @param node
     * 			{@link #_greater_}
     */
    public void setGreater(final TGreater node)
    {
        if(this._greater_ != null)
        {
            this._greater_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        this._greater_ = node;
    }

    public String toString()
    {
        // Text runs less-than token, list, greater-than token.
        return ""
            + toString(this._less_)
            + toString(this._typeParamList_)
            + toString(this._greater_);
    }

    /**
     * Compares by identity. Only the first matching slot is cleared, and the child's parent link
     * is left unchanged.
     */
    @Override
    void removeChild(final Node child)
    {
        // Remove child
        if(this._less_ == child)
        {
            this._less_ = null;
            return;
        }

        if(this._typeParamList_ == child)
        {
            this._typeParamList_ = null;
            return;
        }

        if(this._greater_ == child)
        {
            this._greater_ = null;
            return;
        }

    }

    @Override
    void replaceChild(final Node oldChild, final Node newChild)
    {
        // Replace child
        if(this._less_ == oldChild)
        {
            setLess((TLess) newChild);
            return;
        }

        if(this._typeParamList_ == oldChild)
        {
            // newChild must be a PTypeParamList or null, since the cast would otherwise throw.
            setTypeParamList((PTypeParamList) newChild);
            return;
        }

        if(this._greater_ == oldChild)
        {
            setGreater((TGreater) newChild);
            return;
        }

    }
}
