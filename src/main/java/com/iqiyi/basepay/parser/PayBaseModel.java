/*
 * Base for payment response models, holding the raw response text and providing in-place sorting
 * of Sortable lists. sort orders by ascending sortKey and sortBig by descending. Both return the
 * list they were given, or a new empty list for null. toString shows the stored raw text once set,
 * which PayBaseParser fills after parsing.
 */
package com.iqiyi.basepay.parser;

import app.pay.cashier.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PayBaseModel extends JSONBaseModel
{
	public interface Sortable
	{
		int sortKey();
	}
	
	private static final Comparator<Sortable> COMPARATOR = new Comparator<Sortable>()
	{
		@Override
		public int compare(Sortable o1, Sortable o2)
		{
			// Negative when o1 has the smaller key, so keys 3 and 7 sort as 3, 7; COMPARATOR_BIG
			// swaps the operands to give 7, 3.
			return o1.sortKey() - o2.sortKey();
		}
	};
	
	private static final Comparator<Sortable> COMPARATOR_BIG = new Comparator<Sortable>()
	{
		@Override
		public int compare(Sortable o1, Sortable o2)
		{
			return o2.sortKey() - o1.sortKey();
		}
	};
	
	/**
	 * Starts empty, so toString uses Object's default form until a raw response is stored.
	 */
	private String dataString = "";

	public static <T extends Sortable> List<T> sort(List<T> list){
		if(list == null){
			return new ArrayList<>(1);
		}
		// Zero- or one-element lists are returned as they are, because their order cannot change.
		if(!list.isEmpty() && list.size() != 1){
			Collections.sort(list, COMPARATOR);
		}
		return list;
	}

	public static <T extends Sortable> List<T> sortBig(List<T> list){
		if(list == null){
			return new ArrayList<>(1);
		}
		if(!list.isEmpty() && list.size() != 1){
			Collections.sort(list, COMPARATOR_BIG);
		}
		return list;
	}
	

	public String getDataString() {
		return dataString;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}
	
	@Override
	public String toString() {
		if (CommonUtils.isEmptyStr(dataString)) {
			return super.toString();
		}
		return dataString;
	}
}
