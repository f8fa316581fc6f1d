/*
 * Builds a list adapter over RepairRecordEntity items and stores its Context in mContext. convert
 * has an empty body, so this class sets no view from any item.
 */
package com.brabevan.repair.section.mission;

import android.content.Context;

import com.brabevan.repair.general.commonadapter.CommonAdapter;
import com.brabevan.repair.general.commonadapter.ViewHolder;
import com.brabevan.repair.section.mine.entity.RepairRecordEntity;

import java.util.List;

public class MissionDetailAdapter extends CommonAdapter<RepairRecordEntity> {
    Context mContext;

    public MissionDetailAdapter(Context context, List<RepairRecordEntity> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder helper, RepairRecordEntity item, int position) {
    }
}
