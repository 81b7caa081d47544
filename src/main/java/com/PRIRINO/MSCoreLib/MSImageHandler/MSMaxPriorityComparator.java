/*
 * Orders MSImageHandler tasks by ascending priority so that Collections.max returns the one with
 * the highest; a null on either side counts as equal.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import java.util.Comparator;

public class MSMaxPriorityComparator implements Comparator<Runnable>
{

	@Override
	public int compare(Runnable object1, Runnable object2)
	{
		if (object1 == null || object2 == null) {
			return 0;
		} else {
			MSImageHandler o1 = (MSImageHandler) object1;
			MSImageHandler o2 = (MSImageHandler) object2;
			if (o2.getPriority() > o1.getPriority()) {
				return -1;
			} else if (o2.getPriority() == o1.getPriority()) {
				return 0;
			} else
				return 1;
		}
	}

}
