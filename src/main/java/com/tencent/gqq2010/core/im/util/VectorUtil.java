/*
 * Static helpers for keeping Vectors ordered. They provide binary search with either a
 * caller-supplied ShownFormula or the Comparable elements' a method, unique sorted insertion built
 * on those searches, and type-based insertion for QGroupInfoRecord. Linear equals-based lookup
 * backs removal and move-to-front. The sorted helpers assume the vector is already sorted by the
 * same comparison.
 */
package com.tencent.gqq2010.core.im.util;

import com.tencent.gqq2010.core.im.QGroupInfoRecord;

import java.util.Vector;

public class VectorUtil
{
	public static boolean addUniqueSorted(Vector vector, Object element)
	{
		int position = binarySearch(vector, element);
		if (position >= 0) {
			return false;
		}
		// A negative result -(p+1) decodes to insertion point p; e.g. -3 inserts at index 2.
		vector.insertElementAt(element, -position - 1);
		return true;
	}

	// Records of type 1 are placed after the existing ones of that type, all others at the end
	public static int getInsertPosition(Vector set, Object element)
	{
		int i = 0;
		int j = 0;
		// Counts type-1 records anywhere in the vector, and returning that count as the index
		// assumes they form a prefix. Example: types [1,1,2] give 2 for a new type-1 record and 3
		// for any other.
		while (i < set.size()) {
			if (((QGroupInfoRecord)set.elementAt(i)).getGroupType() == 1) {
				++j;
			}
			++i;
		}
		if (((QGroupInfoRecord)element).getGroupType() == 1) {
			return j;
		}
		return set.size();
	}

	public static boolean insertAtGroupPosition(Vector vector, Object element)
	{
		if ((vector == null) || (element == null)) {
			return false;
		}
		vector.insertElementAt(element, getInsertPosition(vector, element));
		return true;
	}

	public static boolean removeElement(Vector vector, Object element) {
		if ((vector == null) || (element == null)) {
			return false;
		}
		boolean succ = false;

		// Locking the vector keeps the search and the removal together against other code that
		// synchronizes on the same vector.
		synchronized (vector) {
			int position = indexOfElement(vector, element);
			if (position >= 0) {
				vector.removeElementAt(position);
				succ = true;
			}

		}

		return succ;
	}

	// Returns the index if found, otherwise -(insertion point + 1)
	public static int binarySearch(Vector vector, Object element)
	{
		int low = 0;
		int high = vector.size() - 1;

		while (low <= high) {
			// + binds tighter than >>, so this is (low+high)/2.
			int mid = low + high >> 1;

			int cmp = ((Comparable)vector.elementAt(mid)).a(element);

			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0) {
				high = mid - 1;
			}
			else
				return mid;
		}

		// Example: a search past the end of a 4-element vector leaves low at 4 and returns -5.
		return -(low + 1);
	}

	public static boolean insertUniqueSorted(Vector vector, Object element, ShownFormula formula)
	{
		boolean ret = false;
		int position = binarySearchWith(vector, element, formula);
		if (position < 0) {
			vector.insertElementAt(element, -position - 1);
			ret = true;
		}
		return ret;
	}

	public static int binarySearchWith(Vector vector, Object element, ShownFormula formula)
	{
		int low = 0;

		// A null formula falls back to the natural-order search.
		if (formula == null) {
			return binarySearch(vector, element);
		}
		int high = vector.size() - 1;

		while (low <= high) {
			int mid = low + high >> 1;

			int cmp = formula.compare(vector.elementAt(mid), element);

			if (cmp < 0)
				low = mid + 1;
			else if (cmp > 0) {
				high = mid - 1;
			}
			else
				return mid;
		}

		return -(low + 1);
	}

	public static boolean moveToFront(Vector vector, Object element, int maxSize)
	{
		boolean ret = false;
		if ((vector == null) || (element == null)) {
			return ret;
		}

		int position = indexOfElement(vector, element);
		// An element already at the front changes nothing and returns false; an element that is
		// not present is inserted at the front.
		if (position == 0) {
			return ret;
		}
		if (position > 0) {
			vector.removeElementAt(position);
		}
		vector.insertElementAt(element, 0);
		// A maxSize of 0 or less disables trimming. Otherwise only the last element is dropped,
		// which keeps the size within maxSize if it was within it before.
		if ((maxSize > 0) && (vector.size() > maxSize)) {
			vector.removeElementAt(vector.size() - 1);
		}
		ret = true;
		return ret;
	}

	public static int indexOfElement(Vector vector, Object element) {
		int retIndex = -1;
		if ((vector == null) || (element == null)) {
			return retIndex;
		}
		for (int i = 0; i < vector.size(); ++i) {
			if (element.equals(vector.elementAt(i))) {
				return i;
			}
		}

		return retIndex;
	}
}
