/*
 * Lets the user turn Bluetooth printing and automatic printing on or off, search for nearby
 * devices and pick one as the default printer. Each switch stores its state as "1" or "0" under
 * "open_bt" or "auto_print" in SDConfig. Found devices collect in bluetoothDeviceList, which the
 * list adapter displays. The inherited callbacks btStatusChanged, btFoundDevice and
 * btFinishDiscovery keep the switches, the list and the searching icon in step with the adapter,
 * and onStop cancels any search still running.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.BluetoothDeviceAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.DeliveryTypeActModel;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.utils.SyLinearLayoutManager;
import com.cyvidex.o2o.bus.view.SwitchButton;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class BluetoothSettingActivity extends BaseTitleActivity
{

	
	@ViewInject(R.id.sb_bt)
	SwitchButton sbBt;
	@ViewInject(R.id.sb_auto_print)
	SwitchButton sbAutoPrint;
	@ViewInject(R.id.rela_auto_print)
	RelativeLayout relaAutoPrint;


	@ViewInject(R.id.recycler_equipment_list)
	RecyclerView recyclerEquipmentList;
	@ViewInject(R.id.iv_searching)
	ImageView ivSearching;
	@ViewInject(R.id.tv_research_bt)
	TextView tvBtResearch;
    private BluetoothDeviceAdapter bluetoothDeviceAdapter;
	/**
	 * Devices found in the current search, in display order. Each path that starts a new search
	 * empties it first, so devices from an earlier search are not shown.
	 */
	ArrayList<BluetoothDevice> bluetoothDeviceList = new ArrayList<BluetoothDevice>();
	private BluetoothAdapter bluetoothAdapter;
	private Animation animation;

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * No extras are passed: the screen rebuilds all its state from stored settings and the local
	 * Bluetooth adapter.
	 */
	public static void start(Activity oldActivity) {
		Intent intent = new Intent(oldActivity, BluetoothSettingActivity.class);
		oldActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_setting);
		init();
		initView();
		// initListener must run after initView, because it registers a listener on
		// bluetoothDeviceAdapter, which initView creates.
		initListener();

		// If printing was left on but the radio is off, the stored flag and both switches are
		// reset and the radio is asked to turn on. No search starts here; it starts when
		// btStatusChanged sees STATE_ON.
		if (BluetoothUtil.isOpenBtPrint()) {
			//蓝牙是否开启
			if (!BluetoothUtil.isBluetoothOn()) {
				SDConfig.getInstance().setString("open_bt","0");
				//重置ui
				sbBt.setChecked(false);
				sbAutoPrint.setChecked(false);
				if(bluetoothAdapter!=null){
					bluetoothAdapter.enable();
				}
			} else {
				//搜索设备
				searchDeviceOrOpenBluetooth();
			}
		} else {
			ivSearching.setVisibility(View.GONE);
			ivSearching.clearAnimation();
		}
	}

	private void initListener() {
		tvBtResearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the button, empties both the list and the adapter, then searches again;
				// btFinishDiscovery shows the button once the search ends.
				tvBtResearch.setVisibility(View.GONE);
				bluetoothDeviceList.clear();
				bluetoothDeviceAdapter.clearDatas();
				bluetoothDeviceAdapter.notifyDataSetChanged();
				searchDeviceOrOpenBluetooth();
			}
		});

		/**
         * 连接蓝牙
         */
		bluetoothDeviceAdapter.setOnItemClickListener(new BluetoothDeviceAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int id, int position) {
				final BluetoothDevice bluetoothDevice = bluetoothDeviceAdapter.getItem(position);
				// The adapter passes the id of the tapped child view, so this one listener serves
				// both the connect and the disconnect button of a row.
				switch (id) {
					case R.id.tv_bt_connnect:
						DialogUtil.showMentionDialog(context, "确定连接该设备?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Discovery is cancelled first, because a running discovery
									// slows bonding and connections.
									BluetoothUtil.cancelDiscovery(bluetoothAdapter);
									// A bonded device becomes the default printer at once; an
									// unbonded one only gets a bond request, made through
									// reflection, and is not saved as the default here.
									if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
										connectBlt(bluetoothDevice);
									} else {
										Method createBondMethod = BluetoothDevice.class
												.getMethod("createBond");
										createBondMethod.invoke(bluetoothDevice);
									}
								} catch (Exception e) {
									e.printStackTrace();
									// On any exception, the saved address and name are both
									// cleared before the user is asked to retry.
									BluetoothUtil.setDefaultBluetoothDeviceAddress("");
									BluetoothUtil.setDefaultBluetoothDeviceName("");
									SDToast.showToast("蓝牙绑定失败,请重试");
								}
								}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						});

						break;
					case R.id.tv_bt_disconnect:
						DialogUtil.showMentionDialog(context, "确定断开连接?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Disconnecting only forgets the saved printer and the highlighted
								// row; no Bluetooth link is closed here.
								BluetoothUtil.setDefaultBluetoothDeviceAddress("");
								BluetoothUtil.setDefaultBluetoothDeviceName("");
								bluetoothDeviceAdapter.setConnectedDeviceAddress("");
								bluetoothDeviceAdapter.notifyDataSetChanged();
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						});
						break;
				}

			}
		});

		sbBt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					SDConfig.getInstance().setString("open_bt","1");
					// With the radio off or missing, the list is only emptied; the search starts
					// later from btStatusChanged. With the radio on, the empty list is re-attached
					// and a search begins.
					if (bluetoothAdapter == null || bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
						if(bluetoothAdapter!=null){
							bluetoothAdapter.enable();
						}
						bluetoothDeviceList.clear();
						bluetoothDeviceAdapter.clearDatas();
						bluetoothDeviceAdapter.notifyDataSetChanged();
					} else {
						//搜索蓝牙设备
						bluetoothDeviceList.clear();
						bluetoothDeviceAdapter.setDatas(bluetoothDeviceList);
						recyclerEquipmentList.setAdapter(bluetoothDeviceAdapter);

						searchDeviceOrOpenBluetooth();
					}
				} else {
					// Turning printing off stores "0", stops any search and unchecks auto-print,
					// so auto-print is never left showing on while printing is off.
					SDConfig.getInstance().setString("open_bt","0");
					BluetoothUtil.cancelDiscovery(bluetoothAdapter);
					if(bluetoothAdapter!=null){
						bluetoothAdapter.enable();
					}
					bluetoothDeviceList.clear();
					bluetoothDeviceAdapter.clearDatas();
					bluetoothDeviceAdapter.notifyDataSetChanged();

					sbAutoPrint.setChecked(false);
					ivSearching.setVisibility(View.GONE);
					ivSearching.clearAnimation();
					tvBtResearch.setVisibility(View.GONE);
				}
			}
		});


		sbAutoPrint.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean isChecked) {
				if (isChecked) {
					// Auto-print is stored as on directly only when printing is already enabled.
					// Otherwise the user is asked first: confirming also checks the Bluetooth
					// switch, and cancelling unchecks both.
					if (BluetoothUtil.isOpenBtPrint()) {
						SDConfig.getInstance().setString("auto_print", "1");
					} else {
						DialogUtil.showMentionDialog(context, "是否打开蓝牙?", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sbBt.setChecked(true);
								SDConfig.getInstance().setString("auto_print", "1");
							}
						}, "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sbBt.setChecked(false);
								sbAutoPrint.setChecked(false);
								dialog.dismiss();
							}
						}, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {

							}
						});

					}
				} else {
					SDConfig.getInstance().setString("auto_print", "0");
				}

			}
		});
	}

	private void init() {
		if (BluetoothUtil.isOpen(bluetoothAdapter)) {
			if (BluetoothUtil.isBondPrinter(bluetoothAdapter)) {
				String blueAddress = BluetoothUtil.getDefaultBluetoothDeviceAddress();
				if (TextUtils.isEmpty(blueAddress))
				{
				}
			}
		}
	}

	private void initView() {
		LocationModel locationModel= LocationModelDao.queryModel();
		//蓝牙设备
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		recyclerEquipmentList.setHasFixedSize(true);
		recyclerEquipmentList.setNestedScrollingEnabled(false);
		recyclerEquipmentList.setLayoutManager(new SyLinearLayoutManager(this));
		bluetoothDeviceAdapter = new BluetoothDeviceAdapter();
		bluetoothDeviceAdapter.setDatas(bluetoothDeviceList);
		recyclerEquipmentList.setAdapter(bluetoothDeviceAdapter);


		if(BluetoothUtil.isOpenBtPrint()){
			sbBt.setChecked(true);
		}else {
			sbBt.setChecked(false);
		}

		if(BluetoothUtil.isAutoPrint()){
			sbAutoPrint.setChecked(true);
		}else {
			sbAutoPrint.setChecked(false);
		}

		// Without a stored store, the delivery request is skipped and the auto-print row keeps its
		// layout visibility.
		if(locationModel!=null){
			CommonInterface.getDeliveryMethod(locationModel.getLocationId(), new AppRequestCallback<DeliveryTypeActModel>() {
				@Override
				protected void onSuccess(SDResponse sdResponse) {
					if (actModel.isOk()) {
						// Delivery type "1" hides the auto-print row and any other value shows it;
						// a response that is not ok leaves the row as it is.
						if("1".equals(actModel.getDelivery_type())){
							relaAutoPrint.setVisibility(View.GONE);
						}else {
							relaAutoPrint.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}

	}


	/**
	 * Does nothing unless the adapter is open, so callers can call it freely. Otherwise it hides
	 * the re-search button and spins the icon until btFinishDiscovery stops it.
	 */
	private void searchDeviceOrOpenBluetooth() {

		if (BluetoothUtil.isOpen(bluetoothAdapter)) {
			ivSearching.setVisibility(View.VISIBLE);
			tvBtResearch.setVisibility(View.GONE);
			animation = AnimationUtils.loadAnimation(this, R.anim.bt_search_anim);
			animation.setInterpolator(new LinearInterpolator());
			ivSearching.startAnimation(animation);
			BluetoothUtil.searchDevices(bluetoothAdapter);
		}
	}
	

	@Override
	public void btStatusChanged(Intent intent) {
		// On STATE_OFF, the switch is unchecked and the list emptied; on STATE_ON, it is checked
		// and a new search starts. States in between match neither branch.
		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			sbBt.setChecked(false);
			if(bluetoothAdapter!=null){
				bluetoothAdapter.enable();
			}
			bluetoothDeviceList.clear();
			bluetoothDeviceAdapter.clearDatas();
			bluetoothDeviceAdapter.notifyDataSetChanged();
		}
		if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			sbBt.setChecked(true);

			bluetoothDeviceList.clear();
			bluetoothDeviceAdapter.setDatas(bluetoothDeviceList);
			recyclerEquipmentList.setAdapter(bluetoothDeviceAdapter);
			searchDeviceOrOpenBluetooth();
		}
	}

	@Override
	public void btFinishDiscovery(Intent intent) {
		super.btFinishDiscovery(intent);
		ivSearching.setVisibility(View.GONE);
		ivSearching.clearAnimation();
		if (sbBt.isChecked()) {
			tvBtResearch.setVisibility(View.VISIBLE);
		}else {
			tvBtResearch.setVisibility(View.GONE);
		}
	}

	@Override
	public void btFoundDevice(Intent intent) {
		// Only devices whose major class is IMAGING are listed, and contains skips a device
		// reported twice. The saved default goes first: if A, then the default B, then C are
		// found, the list reads B, A, C.
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (bluetoothAdapter != null && device != null) {
			BluetoothClass klass = device.getBluetoothClass();
			//设备主要类型: 图像, 电话, 穿戴式, 玩具, 音影等等
			if (klass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
					&& !bluetoothDeviceList.contains(device)
					//有可能是蓝牙打印机
					) {
				if (device.getAddress().equals(SDConfig.getInstance().getString("default_bluetooth_device_address",""))) {
					bluetoothDeviceList.add(0, device);
				} else {
					bluetoothDeviceList.add(device);
				}
				bluetoothDeviceAdapter.setDatas(bluetoothDeviceList);
				bluetoothDeviceAdapter.notifyDataSetChanged();
			}
		}
	}


	/**
	 * Marks the device as connected in the list and saves its address and name as the default
	 * printer; no socket is opened here.
	 */
	private void connectBlt(BluetoothDevice bluetoothDevice){

		if(bluetoothDeviceAdapter!=null) {
			bluetoothDeviceAdapter.setConnectedDeviceAddress(bluetoothDevice.getAddress());
		}

		init();
		BluetoothUtil.setDefaultBluetoothDeviceAddress(bluetoothDevice.getAddress());
		BluetoothUtil.setDefaultBluetoothDeviceName(bluetoothDevice.getName());
		bluetoothDeviceAdapter.setConnectedDeviceAddress(bluetoothDevice.getAddress());
		bluetoothDeviceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onStop() {
		super.onStop();
		//关闭蓝牙扫描
		BluetoothUtil.cancelDiscovery(bluetoothAdapter);
	}

	@Override
	public String setTitleText() {
		return "蓝牙打印机";
	}

}
