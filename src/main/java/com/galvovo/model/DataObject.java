package com.galvovo.model;

/**
 * is a node, 1 in a row, or 1 in a column, or "root" header,
 * either row or column header
 * U L R D C
 */
public class DataObject
{

	public DataObject l, r, u, d;   // left, right, up, down
	public ColumnObject c;           // column header

	// constructor
	public DataObject(final DataObject le, final ColumnObject co)
	{

		// up down and column

		if (co == null) {
			// With no column, the node is its own vertical ring, as headers are.
			c = null;
			u = this;
			d = this;
		} else { // vanilla data object
			c = co;
			c.sum++;
			// Appended at the bottom of the column, just above its header, and counted in sum.
			d = c;
			u = c.u;
			u.d = this;
			d.u = this;
		} // else

		// left right

		if (le == null) {
			l = this;
			r = this;
		} else { // insert to the right of le
			l = le;
			r = l.r;
			l.r = this;
			r.l = this;
		} // else
	} // DataObject

} // class DataObject
