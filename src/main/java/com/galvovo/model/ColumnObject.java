package com.galvovo.model;

import java.util.Random;

/**
 * Column header; keeps the number of 1's in its column
 */
public class ColumnObject extends DataObject
{

	public DlxField.CONSTRAINT typ;	// type of column
	public int sum;                 // number of DataObjects in current column
	public int ind;                 // index
	public int simplicity = 0;

	// constructor
	public ColumnObject(final DataObject c, final DlxField.CONSTRAINT type, final int i)
	{
		super(c, null);
		sum = 0;
		typ = type;
		ind = i;
	}

	/**
	 * Remove all rows that conflict with this column
	 */
	public void coverColumn()
	{
		// Unlink the header from the header ring, then unlink every other node of each row in this
		// column from its own column. Removed nodes keep their links so uncoverColumn can splice
		// them back.
		r.l = l;
		l.r = r;
		for (DataObject i = d; i != this; i = i.d)
		{
			for (DataObject j = i.r; j != i; j = j.r)
			{
				j.d.u = j.u;
				j.u.d = j.d;
				j.c.sum--;
			} // for j
		} // for i
	} // cover column

	/**
	 * Return the smallest column
	 * @return
	 */
	public ColumnObject getMinCol(final Random rnd)
	{
		ColumnObject min = (ColumnObject) r;
		int minSum = min.sum;

		int nbMins = 1;

		// we take arbitrarily min(i,sum(column(i))), but only if sum(column(i))>0
		// (even if there are smaller columns but with value 0, we have already lost)
		ColumnObject curCol = (ColumnObject) r.r;
		while (curCol != this)
		{
			if (curCol.sum != 0)
			{
				if (curCol.sum < minSum)
				{
					min = curCol;
					minSum = min.sum;
					nbMins = 1;
				} // find smallest
				else if (curCol.sum == minSum)
				{
					// With nbMins tied columns seen, the new one wins with chance 1/(nbMins+1),
					// e.g. 1/3 for the second tie.
					nbMins++;
					// on a tie, randomly switch to this column
					if (rnd != null && rnd.nextInt(nbMins + 1) == nbMins) min = curCol;
				}
			}
			curCol = (ColumnObject) curCol.r;
		}

		// Number of nonzero columns sharing the minimum size.
		simplicity = nbMins;

		return min;
	} // getMinCol

	/**
	 * @return sum of sums of all columns
	 */
	public int totalSum()
	{
		int stotal = 0;

		ColumnObject curCol = (ColumnObject) r;
		while (curCol != this)
		{
			stotal += curCol.sum;
			curCol = (ColumnObject) curCol.r;
		}

		return stotal;
	} // totalSum

	/**
	 * Reinstate all rows that conflicted with this column
	 */
	public void uncoverColumn()
	{
		// Walks up and left, the exact reverse of coverColumn, so nodes are restored in reverse
		// removal order.
		for (DataObject i = u; i != this; i = i.u)
		{
			for (DataObject j = i.l; j != i; j = j.l)
			{
				j.c.sum++;
				j.d.u = j;
				j.u.d = j;
			} // for j
		} // for i

		r.l = this;
		l.r = this;
	} // uncover column

} // class ColumnObject
