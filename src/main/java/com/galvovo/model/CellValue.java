/*
 * Holds one grid cell: its row and column, a value that is null or checked against 1..9, fixed and
 * marked flags, and two nine-slot candidate arrays. A fixed cell ignores value changes, and any
 * accepted value change wipes both candidate arrays. startTransaction keeps a copy of the cell as
 * a before image. While that copy exists, mutating setters flag the cell dirty, and
 * stopTransaction drops the copy.
 */
package com.galvovo.model;

public class CellValue
{
	private CellValue beforeImage = null;

	/**
	 * Slot i stands for candidate i+1; disabledCandidates marks a candidate that was shown and
	 * then switched off.
	 */
	private boolean[] candidates = new boolean[9];
	private boolean[] disabledCandidates = new boolean[9];
	private int col;
	private boolean dirty = false;
	private boolean isFixed = false;
	private boolean isMarked = false;
	private boolean isValid = true;
	private int row;
	private Integer value = null;


	public CellValue()
	{
		clear();
	}

	public CellValue(final CellValue cellValue)
	{
		this();
		setAll(cellValue);
	}

	public CellValue(final int r, final int c, final Integer v)
	{
		this();
		row = r;
		col = c;
		value = v;
	}

	/**
	 * Checks whether the value is valid
	 * @return true if the cell is empty or holds a value in [1..9]
	 */
	public boolean checkValid()
	{
		if (value == null)
			isValid = true;
		else
			isValid = (value > 0 && value < 10);

		return isValid;
	}

	public void clear()
	{
		// Unfixing must come first, because setValue ignores a fixed cell.
		setFixed(false);
		setValid(true);
		setValue(null);
		clearCandidates();
	}

	public void clearCandidates()
	{
		final int max = candidates.length;
		for (int i = 0; i < max; i++)
		{
			candidates[i] = false;
			disabledCandidates[i] = false;
		}
	}

	public String debugString()
	{
		final StringBuilder sb = new StringBuilder(
			"(row,col,value)=(" + row + "," + col + "," + toString() + "), cand=");
		for (int i = 0; i < candidates.length; i++)
		{
			sb.append("(").append(i + 1).append("=").append(candidates[i]).append(")");
		}
		sb.append(", disCand=");
		for (int i = 0; i < disabledCandidates.length; i++)
		{
			sb.append("(").append(i + 1).append("=").append(disabledCandidates[i]).append(")");
		}
		return sb.toString();
	}

	public void fixValue()
	{
		if (value != null)
			isFixed = true;
	}

	public CellValue getBeforeImage()
	{
		return beforeImage;
	}

	public boolean[] getCandidates()
	{
		return candidates;
	}

	public boolean[] getDisabledCandidates()
	{
		return disabledCandidates;
	}

	public int getCol()
	{
		return col;
	}

	public int getRow()
	{
		return row;
	}

	public Integer getValue()
	{
		return value;
	}

	/**
	 * @return true if there are any visible or invisible candidates
	 */
	public boolean hasCandidates()
	{
		boolean result = false;
		// The loop stops at the first slot that is either shown or disabled.
		for (int i = 0; i < candidates.length && !result; i++) result |= candidates[i] || disabledCandidates[i];

		return result;
	}

	public boolean isCompatible(final CellValue cv)
	{
		// If this cell is empty and cv holds a value, equals(null) is false, so the cells still
		// count as compatible.
		return cv.isEmpty() || !cv.getValue().equals(value);
	}

	public boolean isEmpty()
	{
		return value == null;
	}

	public boolean isFixed()
	{
		return isFixed;
	}

	public boolean isMarked()
	{
		return isMarked;
	}

	public boolean isValid()
	{
		return isValid;
	}

	public boolean isDisabledCandidate(final int i)
	{
		boolean result = false;
		if (i > 0 && i <= disabledCandidates.length)
			result = disabledCandidates[i - 1];

		return result;
	}

	public void reset()
	{
		if (!isFixed)
		{
			setValid(true);
			setValue(null);
		}
	}

	public void set(final CellValue cv)
	{
		// Unfix before copying so setValue is applied even to a fixed cell; the source's fixed
		// flag is restored last.
		setFixed(false);
		setRow(cv.row);
		setCol(cv.col);
		setMarked(cv.isMarked);
		setValue(cv.value);
		setFixed(cv.isFixed);
	}

	public void setAll(final CellValue cv)
	{
		set(cv);
		for (int i = 0; i < candidates.length; i++)
		{
			candidates[i] = cv.candidates[i];
			disabledCandidates[i] = cv.disabledCandidates[i];
		}
		setDirty();
	}

	/**
	 * candidate 'i' ranges from [1..9] but the array ranges from [0..8]
	 * @param i
	 * @param isCand
	 */
	public void setCandidate(int i, boolean isCand)
	{
		// A filled cell cannot gain candidates. Toggling candidate 3 on a shown slot moves it to
		// disabled; the next toggle only clears the disabled flag; a third toggle shows it again.
		isCand &= isEmpty();
		i--;
		if (i >= 0 && i < candidates.length)
		{
			if (isCand && disabledCandidates[i])
				disabledCandidates[i] = false;
			else if (isCand)
				candidates[i] = true;
			else
			{
				if (candidates[i])
					disabledCandidates[i] = true;
				candidates[i] = false;
			}
			setDirty();
		}
	}

	public void setCol(final int col)
	{
		this.col = col;
	}

	public void setFixed(final boolean isFixed)
	{
		this.isFixed = isFixed;
	}

	public void setMarked(final boolean isMarked)
	{
		this.isMarked = isMarked;
	}

	public void setRow(final int row)
	{
		this.row = row;
	}

	public void setValid(final boolean valid)
	{
		if (isValid != valid)
		{
			isValid = valid;
			setDirty();
		}
	}

	public void setValue(final Integer value)
	{
		// Row, column and marked flag can still change on a fixed cell; only the value is locked.
		if (!isFixed)
		{
			this.value = value;
			checkValid();
			clearCandidates();
			setDirty();
		}
	}

	private void setDirty()
	{
		// Dirtiness is tracked only inside a transaction; outside one, every mutation leaves it
		// false.
		dirty = beforeImage != null;
	}

	public void startTransaction()
	{
		// The copy constructor also copies both candidate arrays, so the snapshot holds the full
		// cell state.
		beforeImage = new CellValue(this);
		dirty = false;
	}

	public void stopTransaction()
	{
		beforeImage = null;
		dirty = false;
	}

	public void toggleCandidate(final int i)
	{
		if (i > 0 && i <= candidates.length)
		{
			// setCandidate takes the 1-based number, so the array lookup subtracts one.
			setCandidate(i, !candidates[i - 1]);
			setDirty();
		}
	}

	@Override
	public String toString()
	{
		return value == null ? " " : value.toString();
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void clearCandidate(final int i)
	{
		// Unlike setCandidate, this takes a 0-based array index, and it flags dirty only if
		// something was actually set.
		if (i < candidates.length && (candidates[i] || disabledCandidates[i]))
		{
			candidates[i] = false;
			disabledCandidates[i] = false;
			setDirty();
		}
	}

}
