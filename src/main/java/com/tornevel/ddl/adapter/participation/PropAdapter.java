/*
 * Binds a list of PropBean items to shop rows that show a name, a thumbnail and a price, and turns
 * a tap on a row's price frame into a purchase request. The click handler casts the context to
 * BaseActivity, so the adapter has to be built with a BaseActivity. A tap checks login, logs a
 * stats event, posts the buy request and parses the JSON reply into GetPTResultBean. On success
 * the new PT value is saved to shared preferences and passed to the IPTChangeCallBack before a
 * toast is shown; a null or unsuccessful result shows the failure message instead.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.constant.Constant;
import com.tornevel.ddl.http.DialogHttpCallBack;
import com.tornevel.ddl.http.HttpHelper;
import com.tornevel.ddl.interfaces.IPTChangeCallBack;
import com.tornevel.ddl.model.GetPTResultBean;
import com.tornevel.ddl.model.participation.PropBean;
import com.tornevel.ddl.util.LogUtils;
import com.tornevel.ddl.util.SharedPreferenceHelper;
import com.tornevel.ddl.util.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 道具商店adapter
 */
public class PropAdapter extends BaseAdapter {
    /**
     * Configured in the constructor to show default_prop both while a thumbnail loads and when it
     * fails.
     */
    protected BitmapUtils mBitmapUtils;
    protected LayoutInflater inflater;
    protected Context context;
    /**
     * May be null; the purchase path checks it before reporting a PT change.
     */
    private IPTChangeCallBack mCallback;
    //数据
    protected ArrayList<PropBean> list = new ArrayList<PropBean>();

    /**
     * The empty list from the field initializer is replaced by _list, so getCount and getView need
     * _list to be non-null.
     */
    public PropAdapter(Context _context, ArrayList<PropBean> _list, IPTChangeCallBack callback) {
        this.inflater = LayoutInflater.from(_context);
        this.list = _list;
        this.context = _context;
        mBitmapUtils = new BitmapUtils(_context);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.default_prop);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.default_prop);
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, not the bean's server id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when there is nothing to recycle; its child views are cached in a
        // ViewHolder kept as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.item_prop, null);
            viewHolder = new ViewHolder();
            viewHolder.btnFrame = (LinearLayout)convertView.findViewById(R.id.btnFrame);
            viewHolder.name = (TextView)convertView.findViewById(R.id.name);
            viewHolder.pic = (ImageView)convertView.findViewById(R.id.pic);
            viewHolder.btn = (TextView) convertView.findViewById(R.id.toBuy);
            viewHolder.coin = (ImageView)convertView.findViewById(R.id.coin);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Final so the click listener below captures this position's bean; the listener is set
        // again on every bind, so a recycled row always buys the item it currently shows.
        final PropBean bean = list.get(position);
        //名称
        viewHolder.name.setText(bean.function);
        UIUtil.customFont(viewHolder.name);
        //图片
        mBitmapUtils.display(viewHolder.pic, bean.thumbnailUrl);
        //价格
        viewHolder.btn.setText(""+bean.price);
        //点击购买
        viewHolder.btnFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //确定是否登录
                if(((BaseActivity)context).isLogined()){
                    // Maps bean.type 0 to 4 onto a short code that is used only in the stats
                    // event; any other type leaves it empty. For example, type 2 logs
                    // "ddl12cgdj-mt" and type 9 logs "ddl12cgdj-".
                    String type = "";
                    switch (bean.type) {
                        case 0://ml
                            type = "ml";
                            break;
                        case 1://mb
                            type = "mb";
                            break;
                        case 2://mt
                            type = "mt";
                            break;
                        case 3://mc
                            type = "mc";
                            break;
                        case 4://mf
                            type = "mf";
                            break;
                    }
                    LogUtils.commonlogs(context, "ddl12cgdj-"+type);
                    //购买道具
                    String requestUrl = Constant.BaseLocation + "buyProps";
                    // The request carries the stored uid, the app's vsn, a fixed ctype of "1" and
                    // the bean's id as pid.
                    HashMap<String, String> params = new HashMap<String, String>();
                    String uid = SharedPreferenceHelper.getUID();
                    params.put("uid", uid);
                    params.put("vsn", Constant.vsn);
                    params.put("ctype", "1");
                    params.put("pid", bean.id);
                    // DialogHttpCallBack is built on the hosting activity, and successCallBack
                    // receives the raw response body as a string.
                    HttpHelper.volleyPost(context, requestUrl, new DialogHttpCallBack((BaseActivity) context) {

                        @Override
                        public void successCallBack(String result) {
                            Gson gson = new Gson();
                            // Gson returns null for an empty body, and the null check below sends
                            // that case to the failure message.
                            GetPTResultBean pt = gson.fromJson(result, GetPTResultBean.class);
                            if (pt != null) {
                                if (pt.success) {
                                    //存储最新的PT值
                                    SharedPreferenceHelper.saveSharedPreferences("pt", String.valueOf(pt.pt));
                                    //通知PT值变化
                                    if (mCallback != null)
                                        mCallback.PTChanged(String.valueOf(pt.pt));
                                    // A server message takes priority; without one, the toast is
                                    // built from the youBuyAProp string, the bean's name (not the
                                    // function text shown in the row) and a full stop.
                                    if (!TextUtils.isEmpty(pt.msg))
                                        ((BaseActivity) context).showScreenCenterToast(pt.msg);
                                    else
                                        ((BaseActivity) context).showScreenCenterToast(context.getString(R.string.youBuyAProp)+bean.name+"。");
                                } else {
                                    ((BaseActivity) context).show(R.string.processFailure);
                                }
                            } else {
                                ((BaseActivity) context).show(R.string.processFailure);
                            }
                        }
                    }, params);
                }
            }
        });
        return convertView;
    }

    protected class ViewHolder {
        TextView name;
        TextView btn;
        ImageView pic;
        ImageView coin;
        LinearLayout btnFrame;
    }

    /**
     * 更新数据
     * @param list
     */
    public void setData(ArrayList<PropBean> list){
        // Keeps the caller's list reference rather than a copy, then rebinds every visible row.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits to it show up after the next notifyDataSetChanged.
     */
    public ArrayList<PropBean> getData(){
        return this.list;
    }
}
