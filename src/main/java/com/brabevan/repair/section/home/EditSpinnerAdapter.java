/*
 * Supplies four fixed labels, 全部, 品牌, 图号 and 零件名称, to an adapter view; the constructor adds them
 * in that order, so positions 0 to 3 map to them and each item id equals its position. getView
 * inflates edit_spinner_item afresh on every call and writes the label into TextView01.
 */
package com.brabevan.repair.section.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;

import java.util.ArrayList;
import java.util.List;

public class EditSpinnerAdapter extends BaseAdapter {

    //上下文
    private Context mContext;
    //各个条目的数据
    private List<String> mList = new ArrayList<String>();

    /**
     * 构造函数，传入上下文
     *
     * @param pContext
     */
    public EditSpinnerAdapter(Context pContext) {
        mContext = pContext;
        // Insertion order fixes each label's position, which callers see as the selected index.
        mList.add("全部");
        mList.add("品牌");
        mList.add("图号");
        mList.add("零件名称");
    }

    /**
     * 获得当先条目的个数
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 获得某一位置的数据
     */
    @Override
    public Object getItem(int position) {
        // Positions outside 0 to 3 throw IndexOutOfBoundsException from the list.
        return mList.get(position);
    }

    /**
     * 获得唯一标识
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取条目视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so every call pays for a fresh inflation.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.edit_spinner_item, null);

        if (view != null) {
            TextView tv = (TextView) view.findViewById(R.id.TextView01);
            String string = mList.get(position);
            tv.setText(string);
        }

        return view;
    }

    /**
     * 获得ListView条目容器
     *
     */
    class ViewHolder {
        TextView title;
        ImageView imagehead;
        TextView summary, list_email, list_prise, list_comment;
    }

}
