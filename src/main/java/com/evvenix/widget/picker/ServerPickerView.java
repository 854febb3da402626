/*
 * Shows two side-by-side lists of equal width, linked by mainIndex. Choosing a main item stores
 * its position, checks it on the left, and gives the right list a new adapter over that item's sub
 * list, taken from the SparseArray by main position. A tap on the right then reports the main name
 * at mainIndex and the tapped sub name. The constructor selects the first main item when there is
 * one.
 */
package com.evvenix.widget.picker;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A two-column picker: the left column holds the main items, the right one the sub items of the
 * main item chosen on the left. Choosing a sub item reports both names.
 */
public class ServerPickerView extends LinearLayout {

	private final ArrayList<String> mainItems;
	/**
	 * Keyed by main item position. A position with no entry shows an empty right column.
	 */
	private final SparseArray<LinkedList<String>> subItems;
	private final ListView mainList;
	private final ListView subList;
	private int mainIndex;
	private OnItemSelectedListener listener;

	public ServerPickerView(Context context, ArrayList<String> mainItems, SparseArray<LinkedList<String>> subItems) {
		super(context);
		this.mainItems = mainItems;
		this.subItems = subItems;
		setOrientation(HORIZONTAL);
		mainList = new ListView(context);
		subList = new ListView(context);
		mainList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		subList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		addView(mainList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(subList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		mainList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, mainItems));
		mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passing -1 checks no sub item after the main item changes.
				setSelection(position, -1);
			}
		});
		subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Both names are read at tap time through mainIndex as the last setSelection
					// left it.
					listener.onItemSelected(ServerPickerView.this.mainItems.get(mainIndex),
							ServerPickerView.this.subItems.get(mainIndex).get(position));
				}
			}
		});
		if (!mainItems.isEmpty()) {
			setSelection(0, -1);
		}
	}

	/** Selects the main item and, unless sub is -1, its sub item. */
	public void setSelection(int main, int sub) {
		mainIndex = main;
		mainList.setItemChecked(main, true);
		mainList.setSelection(main);
		// SparseArray.get gives null for a missing key, hence the empty-list fallback below.
		LinkedList<String> subs = subItems.get(main);
		subList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice,
				subs == null ? new LinkedList<String>() : subs));
		if (sub >= 0) {
			subList.setItemChecked(sub, true);
			subList.setSelection(sub);
		}
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public interface OnItemSelectedListener {
		void onItemSelected(String main, String sub);
	}
}
