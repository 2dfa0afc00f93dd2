/*
 * Full-screen viewer that pages through the picture list passed in the intent, starting at the
 * given index. Swipes on the ImageSwitcher go to MyGestureListener, whose left() and right() move
 * position, preload the neighbouring picture and call setData. setData refreshes the caption,
 * nickname, flower count and avatar, then swaps in the switcher's hidden view for showPhoto to
 * load the large image into. Near the end of the list, left() calls onPage, which appends the next
 * server page to pics, and pageLoading allows one such request at a time. The dropdown menu saves
 * the picture (downloadPhoto, then rename) or reports it, and doFlower sends a flower.
 */
package com.tornevel.ddl.activity.participation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.CustomRequestCallBack;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.GestureListener;
import com.tornevel.ddl.model.participation.EventDetailBean;
import com.tornevel.ddl.model.participation.FlowerBean;
import com.tornevel.ddl.model.participation.PicBean;
import com.tornevel.ddl.util.FileUtil;
import com.tornevel.ddl.util.ImageUtil;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.core.BitmapDecoder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class PhotoActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
	private DisplayMetrics dm;
	private ImageView imageView;
	private PopupWindow popupWindow;
	private BitmapUtils bitmapUtils;
	private ImageSwitcher photoSw;
	/**
	 * Starts as the list from the intent and grows when onPage appends pages; position always
	 * indexes into it.
	 */
	private ArrayList<PicBean> pics;
	/**
	 * The intent must carry a valid index: with the default -1, pics.get(-1) in onCreate throws
	 * IndexOutOfBoundsException.
	 */
	private int position;
	/** A next page is on its way; until it answers, no other is asked for. */
	private boolean pageLoading;
	/**
	 * The pending save download, kept so onDestroy can cancel it.
	 */
	private HttpHandler<File> handler;
	/**
	 * Target of preloadPhoto, so the neighbour's big picture is fetched before the swipe reaches
	 * it.
	 */
	private ImageView photoImg;
	private ImageView avatar_img;
	private TextView username_tv;
	private Button flowers_btn;
	private TextView photo_text;// 图片的描述文字
	/**
	 * picId and bigPicUrl are reset by every setData, so flower, report and save act on the
	 * picture now shown.
	 */
	private String picId;// 图片id
	private String bigPicUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_photo);
		pics = (ArrayList<PicBean>) getIntent().getSerializableExtra("pics");
		position = getIntent().getIntExtra("position", -1);
		initView(pics.get(position));
	}

	/**
	 * Loads into imageView, which setData must already have pointed at the switcher's incoming
	 * view. On OutOfMemoryError it asks for a GC and tries once more; other exceptions are only
	 * printed.
	 */
	private void showPhoto(PicBean bean) {
		try {
			bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
			bitmapUtils.display(imageView, bean.bigPicUrl);
		} catch (OutOfMemoryError e) {
			System.gc();
			bitmapUtils.display(imageView, bean.bigPicUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * bitmapUtils is created here and shared by every later image load, so this must run before
	 * setData.
	 */
	private void initView(PicBean bean) {
		avatar_img = (ImageView) getView(R.id.avatar_img);
		username_tv = (TextView) getView(R.id.username_tv);
		photo_text = (TextView) findViewById(R.id.photo_text);
		
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
		// The avatar is first shown from the intent's headIcon extra, rounded on success. On
		// failure the default_prop drawable is rounded instead and its decoded source recycled.
		bitmapUtils.display(avatar_img, getIntent().getStringExtra("headIcon"),new BitmapLoadCallBack<View>() {

					@Override
					public void onLoadFailed(View container, String uri,Drawable drawable) {
						Bitmap srcBitmap = BitmapDecoder.decodeResource(getResources(), R.drawable.default_prop);
						Bitmap roundBitmap = ImageUtil.toRoundBitmap(srcBitmap);
						avatar_img.setImageBitmap(roundBitmap);
						srcBitmap.recycle();
					}

					@Override
					public void onLoadCompleted(View container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
						Bitmap roundBitmap = ImageUtil.toRoundBitmap(bitmap);
						avatar_img.setImageBitmap(roundBitmap);
					}
				});

		photoImg = (ImageView) findViewById(R.id.photo_img);
		flowers_btn = (Button) getView(R.id.flowers_btn);
		// Screen metrics, used later to size the dropdown to a third of the screen.
		dm = UIUtil.getScreenPhysicalSize(this);
		photoSw = (ImageSwitcher) getView(R.id.photoSw);
		photoSw.setFactory(this);
		photoSw.setLongClickable(true);
		// MyGestureListener's left() and right() step through pics, and a single tap closes the
		// viewer.
		photoSw.setOnTouchListener(new MyGestureListener(this));
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.event_default_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.event_default_pic);
		setData(bean);
		
	}

	/**
	 * Each call repaints the header for one picture and swaps the photo area.
	 */
	private void setData(PicBean bean) {
		picId = bean.id;
		username_tv.setText(bean.nickname);
		flowers_btn.setText(String.valueOf(bean.flowerNum));
		bigPicUrl = bean.bigPicUrl;
		
		String text = bean.picDesc;
		// A null caption becomes "", so null and empty both hide the caption view.
		text = TextUtils.isEmpty(text) ? "" : text;
		if (TextUtils.isEmpty(text)) {
			photo_text.setText("");
			photo_text.setVisibility(View.GONE);
		}else{
			photo_text.setText(text);
			photo_text.setVisibility(View.VISIBLE);
		}
		
		bitmapUtils.display(avatar_img, bean.headIcon,new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadFailed(View container, String uri,Drawable drawable) {
						Bitmap srcBitmap = BitmapDecoder.decodeResource(getResources(), R.drawable.default_prop);
						Bitmap roundBitmap = ImageUtil.toRoundBitmap(srcBitmap);
						avatar_img.setImageBitmap(roundBitmap);
						srcBitmap.recycle();
					}

					@Override
					public void onLoadCompleted(View container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
						Bitmap roundBitmap = ImageUtil.toRoundBitmap(bitmap);
						avatar_img.setImageBitmap(roundBitmap);
					}
				});
		// The switcher holds the two views from makeView. The hidden one is cleared so the old
		// picture doesn't flash while loading, then showNext plays the animations set by left() or
		// right().
		imageView = (ImageView) photoSw.getNextView();
		imageView.setImageBitmap(null);
		photoSw.showNext();
		photoSw.setVisibility(View.VISIBLE);
		showPhoto(bean);

	}

	/**
	 * Any leftover temp file is removed first. On success, rename moves the download to the images
	 * folder, and both outcomes end the dialog through onFinish.
	 */
	private void downloadPhoto(String url) {
		FileUtil.deleteFile(Constant.TEMP_PHOTO);
		HttpUtils http = new HttpUtils();
		handler = http.download(url, Constant.TEMP_PHOTO, true, false, new CustomRequestCallBack<File>(this, mAlertDialog) {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				rename();
				onFinish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				show("图片下载失败！");
				onFinish();
			}
		});
	}

	private void rename() {
		// The file is named from the current time, e.g. a save at 09:05:07 ends in "_090507.jpg";
		// two saves in the same second get the same name.
		String time = DateFormat.format(
				"yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		String newSaveFileName = Constant.BaseImagesDir + time;
		File file = new File(Constant.TEMP_PHOTO);
		// If the temp file is gone or can't be moved, a save failure is reported instead.
		if (file.exists() && file.renameTo(new File(newSaveFileName))) {
			show(R.string.saveToThisPath);
		}else{
			show(R.string.saveFailure);
		}
	}

	/**
	 * Posts the current picId with the intent's activityId to reportPic; success only shows a
	 * notice.
	 */
	private void reportBitmap() {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getUID();
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityId", getIntent().getStringExtra("activityId"));
		params.put("picId", picId);
		String url = Constant.BaseLocation + "reportPic";
		HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
			@Override
			public void successCallBack(String result) {
				show(R.string.willProcessSoon);
			}

		}, params);

	}

	/**
	 * 送花
	 * 
	 * @param view
	 */
	public void doFlower(View view) {
		// Nothing happens unless logged in. The new count is taken from the server's FlowerBean,
		// not incremented locally.
		if (isLogined()) {
			LogUtils.commonlogs(this, "ddl12hd-"+picId+"-ktdz");
			HashMap<String, String> params = new HashMap<String, String>();
			String uid = SharedPreferenceHelper.getUID();
			params.put("uid", uid);
			params.put("vsn", Constant.vsn);
			params.put("ctype", "1");
			params.put("picId", picId);
			String url = Constant.BaseLocation + "sendFlower";
			HttpHelper.volleyPost(this, url, new DialogHttpCallBack(this) {
				@Override
				public void successCallBack(String result) {
					Gson gson = new Gson();
					FlowerBean bean = gson.fromJson(result, FlowerBean.class);
					flowers_btn.setText(String.valueOf(bean.flowerNum));
					show("送人玫瑰，手有余香");
				}
			}, params);
		}
	}

	/**
	 * 点开拍摄图片列表下拉菜单
	 */
	public void showMore(View v) {
		// The popup is built once and reused. List order decides the action: row 0 saves and row 1
		// reports, and any tap dismisses it.
		if (popupWindow == null) {
			LogUtils.commonlogs(this, "ddl12hd-"+picId+"-ktsd");
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.photo_dropdownlist, null);
			// A third of the screen each way, e.g. 360 px wide on a 1080 px wide screen.
			popupWindow = new PopupWindow(view, dm.widthPixels / 3, dm.heightPixels / 3);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			ListView mListView = (ListView) view.findViewById(R.id.photo_dropdown_lv);
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> saveMap = new HashMap<String, String>();
			saveMap.put("title", getString(R.string.save));
			HashMap<String, String> reportMap = new HashMap<String, String>();
			reportMap.put("title", getString(R.string.report));
			list.add(saveMap);
			list.add(reportMap);
			SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_photo_dropdownlist, new String[] { "title" }, new int[] { R.id.tv_photo_item });
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						LogUtils.commonlogs(PhotoActivity.this, "ddl12hdkt-"+picId+"-bc");
						downloadPhoto(bigPicUrl);
						break;
					case 1:
						LogUtils.commonlogs(PhotoActivity.this, "ddl12hdkt-"+picId+"-jb");
						reportBitmap();
						break;
					default:
						break;
					}
					popupWindow.dismiss();
				}
			});
		}
		// Drawn under the anchor, 10 px to the left and 20 dp up, with the dp value converted to
		// pixels.
		popupWindow.showAsDropDown(v, -10, -UIUtil.Dp2Px(PhotoActivity.this, 20.0F));
	}

	@Override
	protected void onDestroy() {
		// A save still running is cancelled before the activity is torn down.
		if (handler != null && !handler.isCancelled())
			handler.cancel();
		super.onDestroy();
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xff000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}

	/**
	 * Asks activityDetail for page page, sized by OnlineActivity.pageNum and sorted by its
	 * picOrderType so the pages line up with the list passed in. The uid falls back to "0" when
	 * none is stored.
	 */
	public void onPage(final int page) {
		HashMap<String, String> params = new HashMap<String, String>();
		String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityId", getIntent().getStringExtra("activityId"));
		params.put("page", String.valueOf(page));
		params.put("pageNum", String.valueOf(OnlineActivity.pageNum));
		params.put("picOrderType", String.valueOf(OnlineActivity.picOrderType));
		String url = Constant.BaseLocation + "activityDetail";
		HttpHelper.volleyPost(this, url, new HttpCallBack() {
			@Override
			public void successCallBack(String result) {
				Gson gson = new Gson();
				EventDetailBean detailBean = gson.fromJson(result, EventDetailBean.class);
				// An empty page only shows a notice, so pics stops growing.
				if (detailBean.pics.size() == 0) {
					show(R.string.haventNewData);
				} else {
					pics.addAll(detailBean.pics);
				}
			}

			@Override
			public void requestFinish() {
				super.requestFinish();
				// Clearing the flag on finish and when offline lets left() ask for a page again.
				pageLoading = false;
			}

			@Override
			public void requestOffLine() {
				pageLoading = false;
			}
		}, params);
	}

	private class MyGestureListener extends GestureListener {
		public MyGestureListener(Activity a) {
			super(a);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			finish();
			return false;
		}

		@Override
		public boolean left() {
			if (position < pics.size() - 1) {
				position++;
				photoSw.setInAnimation(AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.slide_in_right));
				photoSw.setOutAnimation(AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.slide_out_left));
				if (position < pics.size() - 1)
					preloadPhoto(position + 1);
				setData(pics.get(position));
			}
			// The next page is fetched within 11 pictures of the end, and only if every page so
			// far was full. Example, with pageNum 20 and 40 pictures: reaching position 29 gives
			// page 2 and num 0, so page 3 is requested. With 45 pictures num is 5, so no request
			// is made, because the last page came back short. With fewer than pageNum pictures,
			// page is 0 and nothing is asked for.
			if (position >= pics.size() - 11) {
				int page = pics.size() / OnlineActivity.pageNum;
				int num = pics.size() % OnlineActivity.pageNum;
				if (page >= 1 && num == 0 && !pageLoading) {
					pageLoading = true;
					onPage(page + 1);
				}
			}
			return true;
		}

		@Override
		public boolean right() {
			if (position > 0) {
				position--;
				photoSw.setInAnimation(AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.slide_in_left));
				photoSw.setOutAnimation(AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.slide_out_right));
				if (position > 0)
					preloadPhoto(position - 1);
				setData(pics.get(position));
			}
			return true;
		}

		// 预加载图片
		private void preloadPhoto(int position) {
			PicBean bean = pics.get(position);
			bitmapUtils.display(photoImg, bean.bigPicUrl);
		}
	}

}
