/*
 * Adapts a list of MsgInfo to a ListView, one row per entry. Recycled rows are reused through an
 * ItemHolder kept in each view's tag. Each row shows the number with the name in parentheses, the
 * time and the message text.
 */
package com.hk.rennedor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hk.rennedor.R;
import com.hk.rennedor.bean.MsgInfo;

import java.util.List;

public class xMsgListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mGroupInflater;
	public List<MsgInfo> DataSource;

	public xMsgListAdapter(Context c, List<MsgInfo> DataSource) {
		context = c;
		mGroupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.DataSource = DataSource;
	}

	@Override
	public int getCount() {
		// A null DataSource counts as empty, giving zero rows.
		int count = 0;
		if (DataSource != null) {
			count = DataSource.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Rows read straight from DataSource in getView rather than through this method.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;

		// A new row is inflated and wired up only when no recycled view is offered; otherwise the
		// holder stored in its tag is reused.
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.item_msg, null);
			holder = new ItemHolder();

			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			// Inflating with a null parent drops the layout's own params, so width is set to fill
			// the list and height to wrap the content.
			convertView.setLayoutParams(lp);
			convertView.setTag(holder);

			holder.numberView = (TextView) convertView
					.findViewById(R.id.msg_number);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.msg_time);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.msg_contect);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MsgInfo msg = null;
		if (DataSource != null) {
			msg = DataSource.get(position);
		}
		if (msg != null && holder != null) {
			// Number 123 with name Ann shows as 123(Ann).
			holder.numberView.setText(msg.getNumber() + "(" + msg.getName() + ")");

			holder.timeView.setText(msg.getTime());
			holder.contentView.setText(msg.getMsg());
		}
		return convertView;
	}
}
