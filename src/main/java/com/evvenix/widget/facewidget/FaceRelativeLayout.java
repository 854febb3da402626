/*
 * Builds a face panel around a text box found in the inflated layout. After inflation it looks up
 * R.id.comment and makes sure the face table is filled. It then adds a seven-column grid of faces
 * below the text box's parent row and puts a face button at the start of that row, which shows or
 * hides the grid. A tapped face inserts its code at the cursor, and hideFacePanel lets the owner
 * close the grid.
 */
package com.evvenix.widget.facewidget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.game.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a chat: the text box R.id.comment with a face button, and the panel of faces
 * below that the button opens; a tapped face is put into the text as its code.
 */
public class FaceRelativeLayout extends RelativeLayout {

	private EditText input;

	private GridView facePanel;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		input = (EditText) findViewById(R.id.comment);
		final Context context = getContext();
		if (FaceConverter.faces.isEmpty()) {
			FaceConverter.getInstance().init(context);
		}
		// The codes are copied once here, so faces added to the table later don't appear in the
		// panel.
		final List<String> codes = new ArrayList<String>(FaceConverter.faces.keySet());
		facePanel = new GridView(context);
		facePanel.setId(View.generateViewId());
		facePanel.setNumColumns(7);
		facePanel.setVisibility(GONE);
		facePanel.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, codes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Each cell shows its code run through convert, so the picture takes the place of
				// the bracketed text.
				view.setText(FaceConverter.getInstance().convert(context, codes.get(position)));
				return view;
			}
		});
		facePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code is inserted at the selection start and does not replace a selected
				// range.
				input.getText().insert(input.getSelectionStart(), codes.get(position));
			}
		});
		// The panel is placed BELOW the text box's parent, so that parent has to be a direct child
		// of this layout for the rule to apply. It gets a generated id if it has none, because the
		// rule needs an id.
		View row = (View) input.getParent();
		if (row.getId() == NO_ID) {
			row.setId(View.generateViewId());
		}
		LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		panelParams.addRule(BELOW, row.getId());
		addView(facePanel, panelParams);
		TextView faceButton = new TextView(context);
		faceButton.setText("表情");
		faceButton.setPadding(16, 16, 16, 16);
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				facePanel.setVisibility(facePanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		((ViewGroup) row).addView(faceButton, 0);
	}

	/** Limits the text box to this many characters. */
	public void setMaxTextLength(int length) {
		// setFilters replaces the whole filter array, so any filter set on the box before is
		// dropped.
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/** Hides the face panel; false when it was not open. */
	public boolean hideFacePanel() {
		// The null check covers calls made before inflation has finished.
		if (facePanel != null && facePanel.getVisibility() == VISIBLE) {
			facePanel.setVisibility(GONE);
			return true;
		}
		return false;
	}
}
