/*
 * Orders actions by ascending item id, so actions on the same image sort together.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ActionData;

import java.util.Comparator;

public class SeqActionItemComparator implements Comparator<ActionData> {
	@Override
	public int compare(ActionData object1, ActionData object2) {
		return (object1.getItemId() - object2.getItemId());
	}
}
