/*
 * Orders MSResCacher tasks by item priority, ascending, so Collections.max picks the highest. Null
 * arguments and equal priorities compare as 0. Any other Runnable type causes a
 * ClassCastException.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import java.util.Comparator;

public class MSMaxPriorityComparator implements Comparator<Runnable>
{

	public int compare(Runnable object1, Runnable object2)
	{
		int ret = 0;
		if (object1 == null || object2 == null)
		{
			return ret;
		}

		MSResCacher o1 = (MSResCacher) object1;
		MSResCacher o2 = (MSResCacher) object2;

		if (o1.getmMSItemBundle().getPriority() < o2.getmMSItemBundle()
				.getPriority())
		{
			ret = -1;
		} else if (o1.getmMSItemBundle().getPriority() == o2.getmMSItemBundle()
				.getPriority())
		{
			return ret;
		} else
		{
			ret = 1;
		}
		return ret;
	}

}
