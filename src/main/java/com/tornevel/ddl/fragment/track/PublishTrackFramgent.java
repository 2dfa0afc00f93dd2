/*
 * A form for publishing a track, made of text fields, a date picker, a photo button and a location
 * toggle. init wires the click handlers, creates the shared Track and starts a Baidu
 * LocationClient. Its MyLocationListener writes the coordinates and address into track and
 * locationText while isOpen is true. Tapping the location text flips isOpen and either stops the
 * client or starts a new one. onDestroy stops whichever client is current.
 */
package com.tornevel.ddl.fragment.track;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.home.DaterSelectActivity;
import com.tornevel.ddl.activity.track.TrackActivityInfoActivity;
import com.tornevel.ddl.dialog.AddPicDialog;
import com.tornevel.ddl.model.Track;
import com.tornevel.ddl.util.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PublishTrackFramgent extends Fragment {

	@ViewInject(R.id.activity)
	public EditText activity;// 活动
	@ViewInject(R.id.school)
	public EditText school;// 学校
	@ViewInject(R.id.time)
	public TextView time;// 时间
	@ViewInject(R.id.location)
	private TextView locationText;// 地点
	
	@ViewInject(R.id.name)
	public EditText name;// 名字
	@ViewInject(R.id.activityFeature)
	public EditText activityFeature;// 活动特色
	@ViewInject(R.id.getPicBtn)
	public ImageView getPicBtn;// 拍照按钮
	@ViewInject(R.id.picFrame)
	public LinearLayout picFrame;

	@ViewInject(R.id.activityIntro)
	private TextView activityIntro;// 进入活动

	/**
	 * Created in init and filled in by the location listener; its fields are public so the hosting
	 * code can read the collected data.
	 */
	public Track track;
	private AddPicDialog cameraDialog;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Starts true because init begins locating at once; the toggle flips it and the listener
	 * checks it on every fix.
	 */
	private boolean isOpen = true;

	public PublishTrackFramgent() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_publish_track,container, false);
		ViewUtils.inject(this, view);
		init();
		return view;
	}

	private void init() {
		// Setting only the underline flag replaces the paint's other flags with that one value.
		activityIntro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		activityIntro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),TrackActivityInfoActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.self);
				LogUtils.commonlogs(getActivity(), "ddl12lxs-js");
			}
		});

		getPicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doCamera();
				LogUtils.commonlogs(getActivity(), "ddl12lxs-pz");
			}
		});
		// track is created before loction runs at the end of init, so the listener never writes
		// into a null track.
		track = new Track();

		locationText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching off stops the client and writes the placeholder into track.location
				// but leaves the coordinates. Switching on builds and starts a new client.
				isOpen = !isOpen;
				if (isOpen) {
					loction();
				} else {
					// mLocationClient is set by then, because init has already called loction
					// before any click can arrive.
					mLocationClient.stop();
					locationText.setText("所在位置");
					track.location = "暂无定位信息";
				}
				LogUtils.commonlogs(getActivity(), "ddl12lxs-dw");
			}
		});

		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTrackDate();
			}
		});

		loction();
	}

	/**
	 * Walks every interface's addresses in order and returns null when none passes the test or
	 * when the interface list throws SocketException; the dot test skips IPv6 addresses written
	 * with colons.
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// 第一个非回环且含"."的地址
					if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().toString().contains(".")) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public String getLocalMacAddress() {
		// Uses getActivity(), so this works only while the fragment is attached; the result is the
		// MAC of the current Wi-Fi connection.
		WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	@Override
	public void onDestroy() {
		// Only loction sets mLocationClient, so it is still null if the view was never created.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}

	/**
	 * Each call replaces mLocationClient with a newly created and registered client; switching
	 * off and leaving stop the one running.
	 */
	private void loction() {
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		// Address type all is what lets onReceiveLocation read a street address through
		// getAddrStr.
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms asks for repeated fixes, so the listener keeps overwriting track
		// while it is on.
		option.setScanSpan(5000);
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多的POI
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		mLocationClient.setLocOption(option);
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
		mLocationClient.start();
	}

	// 拍照
	private void doCamera() {
		// Built once and reused, so later taps show the same dialog again.
		if (cameraDialog == null) {
			cameraDialog = new AddPicDialog(getActivity(), R.style.dialog);
		}
		cameraDialog.show();
	}

	public void selectTrackDate()// 选择足迹日期
	{
		Intent intent = new Intent(getActivity(), DaterSelectActivity.class);
		// The chosen date comes back to this fragment under request code 102.
		startActivityForResult(intent, 102);
		getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	/**
	 * Inner class, so it reads isOpen and writes track and locationText of the enclosing fragment.
	 */
	class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// 获得定位信息
				if (isOpen) {
					track.lontitude = location.getLongitude();
					track.latitude = location.getLatitude();
					// A fix without an address still updates the coordinates but stores the
					// placeholder text.
					track.location = location.getAddrStr() != null ? location.getAddrStr() : "暂无定位信息";
					locationText.setText(track.location);
				} else {
					// A fix that arrives after switching off leaves the coordinates and label
					// alone and keeps the placeholder in track.location.
					track.location = "暂无定位信息";
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}
}
