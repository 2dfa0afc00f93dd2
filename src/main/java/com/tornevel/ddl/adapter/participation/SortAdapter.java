/*
 * Binds SortBean options to rows showing each option's title and marks the selected ones. A bean
 * with isSelect set gets text in sort_select_color and a visible check image; any other bean gets
 * white text and an INVISIBLE image that still takes up its space, so titles stay aligned. The
 * selection state lives only in the beans, so callers change isSelect and then refresh the
 * adapter.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.model.participation.SortBean;

import java.util.ArrayList;

public class SortAdapter extends BaseAdapter {

    private ArrayList<SortBean> list;
    private LayoutInflater inflater;
    private Context context;

    public SortAdapter(Context _context, ArrayList<SortBean> _list) {
        this.context = _context;
        this.inflater = LayoutInflater.from(context);
        this.list = _list;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate( R.layout.item_sort, null);
            holder = new ViewHolder();
            holder.text = (TextView)view.findViewById(R.id.text_tv);
            holder.img = (ImageView)view.findViewById(R.id.gou_img);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        SortBean bean = list.get(position);
        holder.text.setText(bean.title);
        // Both branches set both the color and the visibility, because a recycled row would
        // otherwise keep the look of whatever it showed before.
        if (bean.isSelect) {
            holder.text.setTextColor(context.getResources().getColor(R.color.sort_select_color));
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
            holder.img.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHolder{
        TextView text;
        ImageView img;
    }

}
