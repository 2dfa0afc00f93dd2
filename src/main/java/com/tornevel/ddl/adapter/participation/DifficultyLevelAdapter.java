/*
 * Shows the difficulty levels of a quiz or game as image cells. Each cell shows the level's pic
 * resource. Tapping an unlocked level (lockFlag 0) logs logKeyPer plus the level's logKey, and if
 * the user is logged in, opens AnswerQuestionActivity for result with request code 101, passing
 * the checkpoint id and the level's subPassType as strings. Tapping a locked level shows the
 * cantInThisLevel message. The context is cast to BaseActivity on every tap, so it must be one.
 */
package com.tornevel.ddl.adapter.participation;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tornevel.ddl.R;
import com.tornevel.ddl.activity.common.BaseActivity;
import com.tornevel.ddl.activity.participation.AnswerQuestionActivity;
import com.tornevel.ddl.model.participation.DifficultyLevelBean;
import com.tornevel.ddl.util.LogUtils;

import java.util.ArrayList;

/**
 * 问答或游戏的难度显示的适配器
 */
public class DifficultyLevelAdapter extends BaseAdapter {
    public static final String TAG = DifficultyLevelAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private ArrayList<DifficultyLevelBean> list;
    /**
     * Comes from the constructor and is sent with every level opened from this adapter.
     */
    private String mCheckpointID ;//保存传递过来的checkpointID
    private Context context;
    /**
     * The caller must set this before any tap; if it is left null, string concatenation logs
     * "null" followed by the level key.
     */
    public String logKeyPer;//日志key的前缀
    public DifficultyLevelAdapter(Context context, ArrayList<DifficultyLevelBean> data, String checkPointID){
        this.context = context;
        this.list = data;
        inflater = LayoutInflater.from(context);
        mCheckpointID = checkPointID;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView ==  null){
            convertView = inflater.inflate(R.layout.item_difficulty_level, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.pic);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final DifficultyLevelBean bean = list.get(position);

        // pic is a drawable resource id, not a URL, so it is set directly without loading.
        holder.img.setImageResource(bean.pic);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only lockFlag 0 counts as unlocked; any other value shows the locked message.
                if(bean.lockFlag == 0){
                    LogUtils.commonlogs(context,logKeyPer + bean.logKey);
                    if(((BaseActivity)context).isLogined()){
                        Bundle bd = new Bundle();
                        bd.putString("checkpointID", mCheckpointID);
                        // subPassType becomes a string through concatenation, e.g. 2 becomes "2".
                        bd.putString("levelID", bean.subPassType+"");
                        ((BaseActivity)context).jumpActivityForResult(AnswerQuestionActivity.class, bd,101);
                    }
                }else{
                    ((BaseActivity)context).show(R.string.cantInThisLevel);
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        /**
         * 图片
         */
        ImageView img;
    }

    /**
     * The list reference is replaced and the grid is redrawn; mCheckpointID and logKeyPer are
     * kept.
     */
    public void setData(ArrayList<DifficultyLevelBean> data){
        this.list = data;
        notifyDataSetChanged();
    }
}
