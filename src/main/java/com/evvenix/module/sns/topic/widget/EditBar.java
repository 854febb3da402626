/*
 * Builds a horizontal row in code: an editor hinted 写评论 and a send button labelled 发送, both
 * exposed for the screen to wire up.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The comment editor: a text and its send button.
 */
public class EditBar extends LinearLayout {

	private final EditText editText;

	private final Button sendBtn;

	public EditBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		editText = new EditText(context);
		editText.setHint("写评论");
		// Width 0 with weight 1 gives the editor all the space left after the button takes its
		// natural width.
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sendBtn = new Button(context);
		sendBtn.setText("发送");
		addView(sendBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public EditText getEditText() {
		return editText;
	}

	public Button getSendBtn() {
		return sendBtn;
	}
}
