/*
 * Shows three swipeable pages: two message lists filled by Message.GetMsgList(0) and
 * GetMsgList(1), and a list of favorite texts from Favorites, with tab labels and a sliding cursor
 * image that follow the ViewPager. onCreate builds the views, wires the listeners and starts
 * MsgTimerService. onResume reloads all three lists through initData, so the lists are rebuilt
 * every time the activity comes back to the foreground. Long-pressing an item in either message
 * list offers to edit it in EditActivity or to delete it through Message.delMsg and reload.
 * initViewPagerView must run before initData, because initData uses the ListViews and the msg and
 * favorites objects it creates.
 */
package com.hk.rennedor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk.rennedor.bean.MsgInfo;
import com.hk.rennedor.db.Favorites;
import com.hk.rennedor.db.Message;
import com.hk.rennedor.service.MsgTimerService;
import com.hk.rennedor.ui.ViewPagerAdapter;
import com.hk.rennedor.ui.xMsgListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	/**
	 * Display width in pixels, set by initTabLineWidth. Each tab and the cursor take one third of
	 * it.
	 */
	private int screenWidth;
	private ViewPager viewPager;// 页卡内容
	private TextView textView1, textView2, textView3;
	private ImageView imageView;// 动画图片
	private List<View> lists = new ArrayList<View>();
	private View daifa, yifa, fav;
	private ListView daifaLv, yifaLv, favLv;
	private List<MsgInfo> daifaMsgList, yifaMsgList;
	private List<String> favMsgList;
	private ListAdapter daifaAdapter, yifaAdapter, favAdapter;
	private Message msg;
	private Favorites favorites;
	/**
	 * Index of the last selected page, updated in onPageSelected. onPageScrolled combines it with
	 * the scrolled position to tell which way the cursor is moving.
	 */
	private int currentItem;

	private ViewPagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// actionBar is inherited from BaseActivity. The inflated layout replaces the action bar's
		// content.
		View view = LayoutInflater.from(this).inflate(
				R.layout.actionbar_mian, null);
		actionBar.setCustomView(view);

		initViewPagerView();

		// Runs on every onCreate, so recreating the activity sends another start request to the
		// service.
		Intent serviceIntent = new Intent(this, MsgTimerService.class);
		startService(serviceIntent);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this); // 统计时长
		super.onPause();
	}

	@Override
	protected void onResume() {
		System.out.println("onResume.....");
		initData();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPagerView() {
		msg = new Message(this);
		favorites = new Favorites(this);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		imageView = (ImageView) findViewById(R.id.cursor);

		daifa = getLayoutInflater().inflate(R.layout.activity_daifa, null);
		yifa = getLayoutInflater().inflate(R.layout.activity_yifa, null);
		fav = getLayoutInflater().inflate(R.layout.activity_fav, null);

		// Must come after imageView is looked up, since it reads and rewrites the cursor's layout
		// params.
		initTabLineWidth();// 动画图片宽度

		// The order of adding fixes the page indices 0, 1 and 2, which match textView1 to
		// textView3, the onPageSelected switch and the tab click handlers.
		lists.add(daifa);
		lists.add(yifa);
		lists.add(fav);

		adapter = new ViewPagerAdapter(lists);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);

		daifaLv = (ListView) daifa.findViewById(R.id.daifa_lv);
		yifaLv = (ListView) yifa.findViewById(R.id.yifa_lv);
		favLv = (ListView) fav.findViewById(R.id.fav_lv);

		// Listeners are attached before any adapter exists. They stay on the ListViews when
		// initData later swaps in new adapters.
		ItemOnLongClick();
		ItemOnClick();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets R.color.top and the other two get R.color.black_font. A
				// position outside 0 to 2 changes no colours but is still stored in currentItem.
				switch (position) {
				case 0:
					textView1.setTextColor(getResources().getColor(
							R.color.top));
					textView2.setTextColor(getResources().getColor(
							R.color.black_font));
					textView3.setTextColor(getResources().getColor(
							R.color.black_font));
					break;
				case 1:
					textView1.setTextColor(getResources().getColor(
							R.color.black_font));
					textView2.setTextColor(getResources().getColor(
							R.color.top));
					textView3.setTextColor(getResources().getColor(
							R.color.black_font));
					break;
				case 2:
					textView1.setTextColor(getResources().getColor(
							R.color.black_font));
					textView2.setTextColor(getResources().getColor(
							R.color.black_font));
					textView3.setTextColor(getResources().getColor(
							R.color.top));
					break;
				}

				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
						.getLayoutParams();
				// The margin is the current tab's start plus or minus the drag fraction of one
				// third. For example, with screenWidth 1080 (third 360), currentItem 0, position 0
				// and offset 0.5 give 180. currentItem 1, position 0 and offset 0.25 give
				// -(0.75)*360+360 = 90. Other combinations leave leftMargin unchanged.
				if (currentItem == 0 && position == 0) {
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentItem
							* (screenWidth / 3));
				} else if (currentItem == 1 && position == 0) {
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 3) + currentItem
							* (screenWidth / 3));
				} else if (currentItem == 1 && position == 1) {
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentItem
							* (screenWidth / 3));
				} else if (currentItem == 2 && position == 1) {
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (screenWidth * 1.0 / 3) + currentItem
							* (screenWidth / 3));
				}
				imageView.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// 事件监听
		textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		textView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(2);
			}
		});
	}

	/**
	 * item点击事件
	 */
	private void ItemOnClick() {
		daifaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		
		yifaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	private void ItemOnLongClick() {
		daifaLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The dialog's which index follows the array order: 0 is edit and 1 is delete.
				new AlertDialog.Builder(MainActivity.this)
						.setItems(
								new String[] {
										getString(R.string.menu_edit),
										getString(R.string.menu_cancel) },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											// position is captured when the dialog opens; the list is
											// looked up again when an item is chosen, so it is
											// read from the data loaded by the latest initData.
											goEdit(daifaMsgList.get(position));
											break;
										case 1:
											// The row is identified by its time and number.
											// initData then reloads every list and replaces the
											// adapters, so the deleted row disappears from the
											// screen.
											msg.delMsg(daifaMsgList.get(position)
													.getTime(),
													daifaMsgList.get(position)
															.getNumber());
											initData();
											break;
										default:
											break;
										}
									}
								}).show();
				return false;
			}
		});
		
		yifaLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				// Same flow as the other list, using yifaMsgList and different menu labels.
				new AlertDialog.Builder(MainActivity.this)
				.setItems(
						new String[] {
								getString(R.string.edit_again),
								getString(R.string.list_delete) },
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									goEdit(yifaMsgList.get(position));
									break;
								case 1:
									msg.delMsg(yifaMsgList.get(position)
											.getTime(),
											yifaMsgList.get(position)
													.getNumber());
									initData();
									break;
								default:
									break;
								}
							}
						}).show();
				return false;
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each call builds fresh lists and new adapters instead of updating the old ones. Scroll
		// positions therefore reset whenever the data is reloaded.
		daifaMsgList = msg.GetMsgList(0);
		yifaMsgList = msg.GetMsgList(1);
		favMsgList = favorites.GetMsgList();

		daifaAdapter = new xMsgListAdapter(this, daifaMsgList);
		daifaLv.setAdapter(daifaAdapter);

		yifaAdapter = new xMsgListAdapter(this, yifaMsgList);
		yifaLv.setAdapter(yifaAdapter);
		
		// ArrayAdapter without a field id needs R.layout.item_fav_list to be a single TextView,
		// since it binds each string to the row's root view.
		favLv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_fav_list, favMsgList));
	}

	/**
	 * 编辑信
	 */
	private void goEdit(MsgInfo msgInfo) {
		// Marks the launch as an edit with isEdit true and passes the chosen MsgInfo as a
		// Serializable under "msgInfo".
		Intent intent = new Intent(this, EditActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("isEdit", true);
		bundle.putSerializable("msgInfo", msgInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 设置滑动条的宽度为屏幕的1/3。
	 */
	private void initTabLineWidth() {
		// Reads the display metrics so the cursor can be set to one third of the width. For
		// example, 1080 pixels give a width of 360.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView
				.getLayoutParams();
		lp.width = screenWidth / 3;
		imageView.setLayoutParams(lp);
	}

	/**
	 * Public with a View parameter so a layout's onClick attribute can call it. It puts a null
	 * msgInfo and no isEdit extra, unlike the edit path above.
	 */
	public void goEdit(View v) {
		Intent intent = new Intent(this, EditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("msgInfo", null);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
