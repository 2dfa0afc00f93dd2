/*
 * Shows one event's detail screen, with a header view, a paged picture list, a sort panel and a
 * camera button for taking part. Pull-to-refresh and load-more both go through onPage, which posts
 * the shared bean's activityId, the page number and the static picOrderType, then fills the header
 * and appends the returned pictures to the pics list the adapter holds. The sort panel sets
 * picOrderType and refreshes from page 1. A picked or captured photo is passed to
 * UploadPhotoActivity, and its result code 102 triggers a refresh.
 */
package com.tornevel.ddl.activity.participation;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.SNSActivity;
import com.tornevel.ddl.adapter.participation.SortAdapter;
import com.tornevel.ddl.adapter.participation.StaggeredAdapter;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.dialog.CameraDialog;
import com.tornevel.ddl.http.HttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.model.participation.EventDetailBean;
import com.tornevel.ddl.model.participation.PicBean;
import com.tornevel.ddl.model.participation.SortBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.tornevel.ddl.view.mian.EventTop;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import com.tornevel.ddl.view.common.XListView;

/**
 * 活动详情
 */
public class OnlineActivity extends SNSActivity implements
		XListView.IXListViewListener{

	
	private XListView mAdapterView = null;

	
	private StaggeredAdapter mAdapter = null;

	/**
	 * Page last requested; onRefresh sets it to 1 and onLoadMore pre-increments it.
	 */
	private int currentPage = 0;

	private TextView mTitletv;
	private ImageView mRightImg;
	private ImageView mCamreImg;
	private EventTop topView;
	private CameraDialog cameraDialog;
	
	private TextView numTv;
	private TextView postedTv;
	/**
	 * True while the sort panel is scrolled open; showSortLayout flips it on each call.
	 */
	private boolean isExpand;
	private TextView sortBtn;
	/**
	 * Count of pictures in the latest response; requestFinish compares it with pageNum and then
	 * resets it to 0.
	 */
	private int num = 0;

	/**
	 * Owned here and shared by reference with the adapter, so clearing or appending needs only
	 * notifyDataSetChanged.
	 */
	private ArrayList<PicBean> pics = new ArrayList<PicBean>();
	/**
	 * Tells requestFinish whether to stop the refresh spinner or the load-more spinner.
	 */
	private boolean isRefresh = true;
	/**
	 * Set when the server reports status 2; onWindowFocusChanged uses it to decide whether the
	 * camera button comes back.
	 */
	private boolean inProgress;
	public static int pageNum= 20;
	public static int picOrderType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_online);
		// Each screen opens in the default order its sort list shows.
		picOrderType = 1;

		initView();
		mAdapter = new StaggeredAdapter(this, pics);
		mAdapterView.setAdapter(mAdapter);
		// The first page is requested through a simulated click on the list footer, not a direct
		// onPage call.
		mAdapterView.getFooterView().performClick();
	}

	private void initView() {
		mRightImg = (ImageView) findViewById(R.id.rightImg);
		mRightImg.setVisibility(View.VISIBLE);
		mRightImg.setImageResource(R.drawable.title_share_selector);
		mRightImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtils.commonlogs(OnlineActivity.this, "ddl12hd-"+bean.activityId+"-ht");
				mController.openShare(OnlineActivity.this, snsPostListener);
			}
		});
		mTitletv = (TextView) findViewById(R.id.titleTv);
		mTitletv.setText(getString(R.string.eventDetail));
		UIUtil.customFont(mTitletv);
		
		mCamreImg = (ImageView) findViewById(R.id.camera_img);
		

		mAdapterView = (XListView) findViewById(R.id.list);

		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);

		topView = new EventTop(this);
		mAdapterView.addHeaderView(topView);

		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_event_addition, null);
		numTv = (TextView) view.findViewById(R.id.personnumTv);
		postedTv = (TextView) view.findViewById(R.id.personPostPic);
		UIUtil.customFont(postedTv);
		sortBtn = (TextView) view.findViewById(R.id.sortBtn);
		mAdapterView.addHeaderView(view);
		
		
		// Row order here must match the switch below: row i of this list is picOrderType i+1.
		final ArrayList<SortBean> list = new ArrayList<SortBean>();
		list.add(new SortBean(getString(R.string.picShowOrderDefault), true));
		list.add(new SortBean(getString(R.string.picShowOrderByFlower), false));
		list.add(new SortBean(getString(R.string.picShowOrderByPublishTime), false));
		
		final SortAdapter sortAdapter = new SortAdapter(this, list);
		ListView sortLv = (ListView) findViewById(R.id.sort_lv);
		View topTV = LayoutInflater.from(this).inflate(R.layout.sort_lv_top, null);
		sortLv.addHeaderView(topTV);
		sortLv.setAdapter(sortAdapter);
		sortLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int p, long id) {
				// Position 0 is the header view, so list rows start at 1. For example, tapping "by
				// flower" gives p=2, which selects list.get(1) and calls sortByFlower, setting
				// picOrderType 2.
				if (p != 0) {
					for (SortBean bean : list) {
						bean.isSelect = false;
					}
					list.get(p-1).isSelect = true;
					sortAdapter.notifyDataSetChanged();
					switch (p) {
					case 1:
						LogUtils.commonlogs(OnlineActivity.this, "ddl12hd-"+bean.activityId+"-mr");
						sortByDefault(v);
						break;
					case 2:
						LogUtils.commonlogs(OnlineActivity.this, "ddl12hd-"+bean.activityId+"-sl");
						sortByFlower(v);
						break;
					case 3:
						LogUtils.commonlogs(OnlineActivity.this, "ddl12hd-"+bean.activityId+"-sj");
						sortByTime(v);
						break;
					}
				}
			}
		});
	}

	/**
	 * picOrderType and pageNum are static, so the chosen order is shared by all instances; each
	 * new screen starts again from the default order.
	 */
	public void onPage(int p) {
		LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-kt-hd");
		HashMap<String, String> params = new HashMap<String, String>();

		String uid = SharedPreferenceHelper.getSharedPreferences("uid", "0");
		params.put("uid", uid);
		params.put("vsn", Constant.vsn);
		params.put("ctype", "1");
		params.put("activityId", bean.activityId);
		params.put("page", String.valueOf(p));
		params.put("pageNum", String.valueOf(pageNum));
		params.put("picOrderType", String.valueOf(picOrderType));
		
		String url = Constant.BaseLocation + "activityDetail";
		// The callback writes to the views and to pics, which onRefresh may have just cleared.
		HttpHelper.volleyPost(this, url, new HttpCallBack(){
				
				@Override
				public void successCallBack(String result) {
					Gson gson = new Gson();
					// This local bean hides the shared one. It takes its activityId and
					// activityType from the shared bean before it reaches initSNS and the header.
					EventDetailBean bean = gson.fromJson(result,
							EventDetailBean.class);
					bean.activityId = OnlineActivity.bean.activityId;
					bean.activityType = OnlineActivity.bean.activityType;
					initSNS(bean);
					topView.setData(bean);
					// Status 1 hides paging and shows the not-started notice; status 2 marks the
					// event in progress.
					if(bean.status == 1){
						mAdapterView.getFooterView().setVisibility(View.GONE);
						findViewById(R.id.notStartTv).setVisibility(View.VISIBLE);
					}else{
						mAdapterView.getFooterView().setVisibility(View.VISIBLE);
					}
					//正在进行中
					if(bean.status == 2){
						inProgress = true;
						mCamreImg.setVisibility(View.VISIBLE);
					}
					// An empty page leaves numTv unchanged and num at 0, so requestFinish turns
					// off load-more.
					if (bean.pics == null || bean.pics.size() == 0) {
						show(R.string.haventNewData);
										
					} else {
						numTv.setText(bean.personNum + "");
						pics.addAll(bean.pics);
						num = bean.pics.size();
					}
					mAdapter.activityId = bean.activityId;
					mAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void requestFinish() {
					super.requestFinish();
					// Stops whichever spinner started this request and enables again the gesture
					// that onRefresh or onLoadMore turned off while it ran.
					if (isRefresh) {
						mAdapterView.stopRefresh();
						mAdapterView.setPullLoadEnable(true);
					} else {
						mAdapterView.stopLoadMore();
						mAdapterView.setPullRefreshEnable(true);
					}
					// A short page means there are no more pages. For example, 12 pictures with
					// pageNum 20 hides the footer and disables load-more, while exactly 20 keeps
					// them.
					if(num <pageNum){
						mAdapterView.getFooterView().setVisibility(View.GONE);
						mAdapterView.setPullLoadEnable(false);
					}else{
						mAdapterView.getFooterView().setVisibility(View.VISIBLE);
						mAdapterView.setPullLoadEnable(true);
					}
					// Reset so that a failed or empty next request counts as zero pictures.
					num = 0;
				}
			}, params);
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until requestFinish, so a page fetch cannot overlap the reload.
		mAdapterView.setPullLoadEnable(false);
		currentPage = 1;
		// Clearing before the request means the new page 1 replaces the list instead of being
		// appended to it.
		pics.clear();
		isRefresh = true;
		long currentTime = System.currentTimeMillis();
		// kk is the 1–24 hour field.
		String date = DateFormat.format("yyyy:MM:dd kk:mm:ss", currentTime)
				.toString();
		mAdapterView.setRefreshTime(date);
		onPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		mAdapterView.setPullRefreshEnable(false);
		isRefresh = false;
		// Pre-increment: from page 1 the next request asks for page 2.
		onPage(++currentPage);
	}

	/**
	 *参与预览
	 * @param view
	 */
	public void doCamera(View view) {
		if (isLogined()) {
			LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-ct");
			// Created once on first use and then reused.
			if (cameraDialog == null) {
				cameraDialog = new CameraDialog(this, R.style.dialog);
			}
			cameraDialog.show();
		}
	}


	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {  
		LogUtils.e("adfa", ""+resultCode);
    	// Tested on the result code, not the request code; jumpPublish starts the upload screen
    	// for result, and its code 102 means the post succeeded.
    	if(resultCode == 102){//发布成功进行刷新
    		onRefresh();
    	}
    	if (resultCode == RESULT_OK) {
    		if (requestCode == Constant.PHOTO_REQUEST_CODE) {
    			String picStr = data.getDataString();
    			// A file URI is turned into a plain path by stripping its scheme; any other URI is
    			// resolved through the content provider's "_data" column.
    			if (!TextUtils.isEmpty(picStr) && picStr.contains("file://")) {
    				String str = picStr.replaceFirst("file://", "");
    				jumpPublish(str,true);
    			} else {
    				//通过内容提供者查询图片路径
    				Uri selectedImage = data.getData();
    				String[] filePathColumn = { "_data" };
    				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
    				// A provider without the column or the row gives no picture.
    				boolean found = cursor.moveToFirst();
    				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    				String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
    				cursor.close();
    				if (picturePath != null) {
    					jumpPublish(picturePath,false);
    				}
    			}
    		} else if (requestCode == Constant.CAMERA_REQUEST_CODE) {
    			MobclickAgent.onEvent(OnlineActivity.this, "userCamera");
    			// The camera writes to the fixed Constant.TEMP_PHOTO path, so no data from the
    			// intent is read.
    			jumpPublish(Constant.TEMP_PHOTO,true);
    		}
		}
    }  
    
    /**
     * Nothing opens unless the user is logged in. isCamera tells the upload screen whether the
     * path came from the camera or a file URI, or from the gallery query.
     */
    private void jumpPublish(String picturePath, boolean isCamera) {
		if (isLogined()) {
			Intent intent = new Intent(this,UploadPhotoActivity.class);
			intent.putExtra("activityId", bean.activityId);
			intent.putExtra("picturePath", picturePath);
			intent.putExtra("isCamera", isCamera);
			startActivityForResult(intent,102);
		}
	}
    
    /**
	 *返回事件 
	 */
    @Override
    public void back() {
    	LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-ht");
	    super.back();
    }
    
    public void showSortLayout(View v){
		View content = findViewById(R.id.content_layout);
		int x = content.getLeft();
		int y = content.getTop();
		int offsetX = UIUtil.Dp2Px(this, 120.0F);
		int offsetY = UIUtil.Dp2Px(this, 50.0F);
		// The horizontal scroll alternates between left+120dp when opening and left when closing;
		// the vertical scroll is top-50dp in both states.
		content.scrollTo(x+(isExpand ? 0 : offsetX), y-offsetY);
		
		isExpand = !isExpand;
		if(isExpand){
			LogUtils.commonlogs(this, "ddl12hd-"+bean.activityId+"-ck");
		}
		sortBtn.setText(isExpand ? this
				.getString(R.string.hidenOrder) : this
				.getString(R.string.showOrder));
	}
    
    /**
     * 排序依据
     * @param v 
     */
    public void sortByDefault(View v){
    	// Each sort method sets the order, toggles the panel shut after a pick from the open
    	// panel, and reloads from page 1.
    	picOrderType = 1;
    	showSortLayout(v);
    	onRefresh();
    }
    public void sortByFlower(View v){
    	picOrderType = 2;
    	showSortLayout(v);
    	onRefresh();
    }
    public void sortByTime(View v){
    	picOrderType = 3;
    	showSortLayout(v);
    	onRefresh();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	//离开活动页面隐藏相机按钮，回来时只为进行中的活动显示
    	if(hasFocus && inProgress){
    		mCamreImg.setVisibility(View.VISIBLE);
    	}else{
    		mCamreImg.setVisibility(View.GONE);
    	}
    	// The call to super comes after the camera check.
    	super.onWindowFocusChanged(hasFocus);
    }

}
