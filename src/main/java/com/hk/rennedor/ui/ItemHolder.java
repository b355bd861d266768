/*
 * Caches the three text views of one message row, so getView skips repeated lookups.
 */
package com.hk.rennedor.ui;

import android.widget.TextView;

public class ItemHolder {
	public TextView numberView;
	public TextView timeView;
	public TextView contentView;
}
