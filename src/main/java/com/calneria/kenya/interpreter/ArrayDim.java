package com.calneria.kenya.interpreter;

public class ArrayDim {

	/**
	 * At most five dimensions; addDim ignores any beyond that.
	 */
	public static final int MAX_SIZE = 5;

	// these need to be ordered so we can simply check first x of them
	private int[] lengths = new int[MAX_SIZE];

	private int mDims = 0;

	public ArrayDim() {
		// do nothing
	}

	public ArrayDim(int x) {
		lengths[mDims++] = x;
	}

	public ArrayDim(int x, int y) {
		this(x);
		lengths[mDims++] = y;
	}

	public ArrayDim(int x, int y, int z) {
		this(x, y);
		lengths[mDims++] = z;
	}

	// API index x from 1 to num_dims
	public int getDim(int index) {
		// index is 1-based, valid from 1 to getNumDims().
		if (index <= 0 || index > mDims) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return lengths[index - 1]; // internal index 0 to num_dims-1
	}

	public void addDim(int newDim) {
		if (mDims < MAX_SIZE) {
			lengths[mDims++] = newDim;
		}
	}

	// overall size of array
	public int getSize() {
		// Product of the lengths, e.g. 2 x 3 gives 6; no dimensions gives 1.
		int totalSize = 1;

		for (int i = 0; i < mDims; i++) {
			totalSize *= lengths[i];
		}
		return totalSize;
	}

	public int getNumDims() {
		return mDims;
	}

	// internal use only
	public int[] getDims() {
		// Returns the backing array of length MAX_SIZE; only the first getNumDims() entries are
		// set.
		return lengths;
	}

}
