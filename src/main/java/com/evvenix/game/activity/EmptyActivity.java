/*
 * Opens page 1 through AppUtils.openPage as soon as the activity is created.
 */
package com.evvenix.game.activity;

import android.os.Bundle;

import com.evvenix.base.AppUtils;

public class EmptyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppUtils.openPage(this, 1);
	}
	
}
