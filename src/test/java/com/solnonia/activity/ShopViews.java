package com.solnonia.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what the catalogue screens' lists show. */
final class ShopViews {

	private ShopViews() {
	}

	/** The list's own adapter, without its header and footer rows. */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Number of rows that the list's own adapter makes (0 before it has one). */
	static int count(ListView list) {
		Adapter a = rows(list);
		return a == null ? 0 : a.getCount();
	}

	/** Texts of the views with the given id, in every row that the list's adapter makes. */
	static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		Adapter a = rows(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			collect(a.getView(i, null, list), id, out);
		}
		return out;
	}

	/** Texts of the views with the given id under a view. */
	static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The cell of a grid list (GridAdapter rows of the given width) that shows item n. */
	static View cell(ListView list, int n, int columns) {
		return ((ViewGroup) rows(list).getView(n / columns, null, list)).getChildAt(n % columns);
	}
}
