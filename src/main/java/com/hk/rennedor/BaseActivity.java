/*
 * Fetches the activity's action bar once in onCreate and leaves it, with custom views enabled, in
 * a protected field for subclasses.
 */
package com.hk.rennedor;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	protected ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getActionBar();
		// 子类用 setCustomView 放自己的标题栏
		actionBar.setDisplayShowCustomEnabled(true);
	}
}
