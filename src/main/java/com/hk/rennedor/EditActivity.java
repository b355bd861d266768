/*
 * Lets the user write a new scheduled message or change an existing one, then saves it as pending
 * and closes. The intent's isEdit flag chooses the mode. In edit mode the passed MsgInfo fills the
 * fields and pickers, and later names the row to replace. save reads the pickers into one Calendar
 * and stores both a display text and a seconds value for that same moment.
 */
package com.hk.rennedor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hk.rennedor.bean.MsgInfo;
import com.hk.rennedor.db.Favorites;
import com.hk.rennedor.db.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditActivity extends BaseActivity {

	private EditText numberEt, nameEt, contentEt;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private CheckBox typeCb, favCb;
	private boolean isEdit;
	private MsgInfo msgInfo;// 编辑前的短信，新建时为 null
	// 与 db 类写 Time 的格式相同
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		numberEt = (EditText) findViewById(R.id.edit_number);
		nameEt = (EditText) findViewById(R.id.edit_name);
		contentEt = (EditText) findViewById(R.id.edit_content);
		datePicker = (DatePicker) findViewById(R.id.edit_date);
		timePicker = (TimePicker) findViewById(R.id.edit_time);
		typeCb = (CheckBox) findViewById(R.id.edit_type);
		favCb = (CheckBox) findViewById(R.id.edit_fav);
		timePicker.setIs24HourView(true);

		// With no isEdit extra, as when creating, the editor starts with empty fields.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		msgInfo = (MsgInfo) getIntent().getSerializableExtra("msgInfo");
		if (isEdit) {
			numberEt.setText(msgInfo.getNumber());
			nameEt.setText(msgInfo.getName());
			contentEt.setText(msgInfo.getMsg());
			typeCb.setChecked(msgInfo.getType() == 1);
			Calendar c = Calendar.getInstance();
			// TimeCode is in seconds; multiplying by 1000L is done in long arithmetic, so the
			// milliseconds value cannot overflow an int.
			c.setTimeInMillis(msgInfo.getTimeCode() * 1000L);
			datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(c.get(Calendar.MINUTE));
		}

		findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 存为待发短信，返回列表
	 */
	private void save() {
		String number = numberEt.getText().toString();
		String content = contentEt.getText().toString();
		// 空号码会让 SmsManager 在发送线程里抛异常
		if (TextUtils.isEmpty(number) || TextUtils.isEmpty(content)) {
			Toast.makeText(this, R.string.edit_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Calendar c = Calendar.getInstance();
		// Picker months are zero-based like Calendar's, so they pass straight through; seconds are
		// set to 0.
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute(), 0);

		MsgInfo info = new MsgInfo();
		info.setNumber(number);
		info.setName(nameEt.getText().toString());
		info.setMsg(content);
		info.setTime(formatter.format(c.getTime()));
		// The division drops the milliseconds that getInstance left in c, so 08:30:00.457 becomes
		// the whole second 08:30:00.
		info.setTimeCode((int) (c.getTimeInMillis() / 1000));
		// Always pending, so editing a sent message puts it back in the queue.
		info.setState(0);
		info.setType(typeCb.isChecked() ? 1 : 0);

		Message msg = new Message(this);
		// The old row is named by the time text and number it had before the edit, not by the new
		// values.
		if (isEdit)
			msg.updateMsg(msgInfo.getTime(), msgInfo.getNumber(), info);
		else
			msg.insert(info);
		if (favCb.isChecked())
			new Favorites(this).insert(content);
		finish();
	}
}
