/*
 * Shows the inherited personal info form in a quick mode, with its own submit and cancel buttons.
 * Cancel, the banner back button and the back key all go through fillViews, which offers to save
 * when the inherited dirty flag is set. Saving goes through updateSexView, which requires a
 * non-empty main role name before calling submitIfValid. A notice popup appears once, on the first
 * window focus.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

public class QuickPersonalInfoActivity extends PersonalInfoActivity {

	private boolean popupShown;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		popupShown = false;
		// Swaps the button rows so that only the quick submit and cancel pair is visible.
		findViewById(R.id.personal_button_normal).setVisibility(View.GONE);
		findViewById(R.id.personal_button_quick).setVisibility(View.VISIBLE);

		findViewById(R.id.quick_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						updateSexView();
					}
				});

		findViewById(R.id.quick_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillViews();
					}
				});
		
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillViews();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is diverted to fillViews and then returns false. Other keys go to the
		// parent handler and return its answer.
		boolean result=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			fillViews();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// Asks whether to save unsaved changes before leaving
	private void fillViews() {
		if (dirty) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("资料有修改，是否保存呢？");
			builder.setPositiveButton("保存",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							updateSexView();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						// Discards the edits by closing the dialog and the screen without saving.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			builder.show();
		} else {
			finish();
		}
	}

	private void updateSexView() {
		// If mainRoleNameView is null, nothing happens at all.
		if (mainRoleNameView != null) {
			String name = mainRoleNameView.getText().toString();
			// A blank name stops here with a required-field toast, so submitIfValid runs only when
			// some text is present.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show("带*号为必填项，请完善哦！");
			} else {
				submitIfValid();
			}
		}
	}
	
	private void initPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);  
        View popupView = inflater.inflate(R.layout.popup_notice, null);
        final PopupWindow popup = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // The background drawable lets touches outside and the back key dismiss the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable()); 
  
        Button cancle = (Button) popupView.findViewById(R.id.popup_commit);
        cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});
        // Tapping anywhere on the popup's root also closes it, the same as the commit button.
        View root=(View)popupView.findViewById(R.id.pop_root);
        root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		});
        TextView title=(TextView)popupView.findViewById(R.id.popup_title);
        title.setText("发布须知");
        TextView content=(TextView)popupView.findViewById(R.id.popup_content);
        content.setText("发布真人秀之前请先完善资料哦~");
        // Runs from onWindowFocusChanged because the window must be attached before a popup can be
        // shown on its decor view.
        popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// popupShown limits the notice to the first focus gain, not every later one.
		if(hasFocus&&!popupShown){
			initPopupWindow();
			popupShown = true;
		}
	}
	
}
