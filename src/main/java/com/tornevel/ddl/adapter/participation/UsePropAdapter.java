/*
 * Shows the user's props as slots for types 1 to 4, each with a name, a count and an icon, and
 * lets a tap keep at most one prop selected. The constructor loads the names from
 * R.array.propNames, then pads the data so that missing types appear with count 0 and disabled; a
 * null list becomes four empty slots. A tap on a prop with a positive count and enableFlag set
 * clears every selection, toggles this prop and reports onSelected or onUnselected. Any other tap
 * shows the cantUserThisPropNow toast.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tornevel.ddl.R;
import com.tornevel.ddl.interfaces.IMyPropSelectedCallback;
import com.tornevel.ddl.model.participation.MyAvailablePropBean;
import com.tornevel.ddl.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我有道具栏对应adapter
 */
public class UsePropAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mCtx;
    private ArrayList<MyAvailablePropBean> mData;
    private IMyPropSelectedCallback mCallback;//道具选中时的回调
    /**
     * Maps types 1 to 4 onto the first four entries of propNames, so that array needs at least
     * four entries.
     */
    private HashMap<Integer, String> mPropNameMap;

    public UsePropAdapter(Context context, ArrayList<MyAvailablePropBean> data, IMyPropSelectedCallback callback) {
        this.mCtx = context;
        this.mData = data;
        this.mCallback = callback;

        // This order is required: initPropNames reads mCtx, which is set above, and
        // checkAndFixData may replace or extend mData before getCount ever uses it.
        initPropNames();// 初始化道具名称数组
        checkAndFixData();// 检查并修复数据的正确性
        inflater = LayoutInflater.from(mCtx);
    }

    private void initPropNames() {
        mPropNameMap = new HashMap<Integer, String>();
        for (int i = 0; i < 4; i++) {
            mPropNameMap.put(i + 1, mCtx.getResources().getStringArray(R.array.propNames)[i]);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_use_prop, null);
            holder = new ViewHolder();
            holder.frame = (LinearLayout) convertView.findViewById(R.id.frame);
            holder.img = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyAvailablePropBean bean = mData.get(position);
        // 拼装道具数量
        if (bean.count > 9999) {
            holder.name.setText(mPropNameMap.get(bean.type) + " x 9999+");
        } else {
            holder.name.setText(mPropNameMap.get(bean.type) + " x " + bean.count);
        }

        UIUtil.customFont(holder.name);

        // Each of the types 1 to 4 has a normal icon and a _selected icon, chosen by the bean's
        // selected flag.
        if (bean.type == 1) {
            if (bean.selected) {
                holder.img.setImageResource(R.drawable.prop1_selected);
            } else {
                holder.img.setImageResource(R.drawable.prop1);
            }
        } else if (bean.type == 2) {
            if (bean.selected) {
                holder.img.setImageResource(R.drawable.prop2_selected);
            } else {
                holder.img.setImageResource(R.drawable.prop2);
            }
        } else if (bean.type == 3) {
            if (bean.selected) {
                holder.img.setImageResource(R.drawable.prop3_selected);
            } else {
                holder.img.setImageResource(R.drawable.prop3);
            }
        } else if (bean.type == 4) {
            if (bean.selected) {
                holder.img.setImageResource(R.drawable.prop4_selected);
            } else {
                holder.img.setImageResource(R.drawable.prop4);
            }
        }

        holder.frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.count > 0) {
                    if (bean.enableFlag) {//如果能够使用此道具
                        // The previous state is saved before every bean is cleared, so a second
                        // tap on the selected prop leaves nothing selected and reports
                        // onUnselected.
                        boolean selected = bean.selected;
                        // 先把所有bean的数据置为false
                        for (MyAvailablePropBean item : mData) {
                            item.selected = false;
                        }
                        if (!selected) {
                            bean.selected = true;
                            if (mCallback != null) {
                                mCallback.onSelected(bean.type);
                            }
                        } else {
                            if (mCallback != null) {
                                mCallback.onUnselected(bean.type);
                            }
                        }
                        // Rebinds every row, because clearing the selection can change the icons
                        // of rows other than the one tapped.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(mCtx, R.string.cantUserThisPropNow, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mCtx, R.string.cantUserThisPropNow, Toast.LENGTH_LONG).show();
                }

            }

        });
        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView name;
        LinearLayout frame;
    }

    /**
     * Pads only a list with fewer than four entries, by appending a disabled bean with count 0 for
     * each missing type; a list of four or more is left as it is. The caller's list is changed in
     * place. For example, data holding types 2 and 4 gains types 1 and 3 at the end, giving the
     * order 2, 4, 1, 3.
     */
    private void checkAndFixData() {
        ArrayList<Integer> tempTypeList = new ArrayList<Integer>();
        ArrayList<Integer> allTypeList = new ArrayList<Integer>();
        for (int i = 0; i < 4; i++) {
            allTypeList.add(i + 1);
        }
        if (mData == null) {
            mData = new ArrayList<MyAvailablePropBean>();
            for (int i = 0; i < 4; i++) {
                MyAvailablePropBean temp = new MyAvailablePropBean();
                temp.count = 0;
                temp.selected = false;
                temp.enableFlag = false;
                temp.type = i + 1;
                mData.add(temp);
            }
            return;
        }

        if (mData.size() < 4) {
            for (MyAvailablePropBean temp : mData) {
                tempTypeList.add(temp.type);
            }

            // Removing the types already present from 1 to 4 leaves exactly the types that still
            // need a placeholder.
            allTypeList.removeAll(tempTypeList);
            for (Integer temp : allTypeList) {
                MyAvailablePropBean obj = new MyAvailablePropBean();
                obj.count = 0;
                obj.selected = false;
                obj.enableFlag = false;
                obj.type = temp;
                mData.add(obj);
            }
            return;
        }
    }
}
