package com.brabevan.repair.section.mine;

import com.brabevan.repair.section.mission.ListActivity;

/**
 * 交易记录 (代付记录): the pay-for-another list of mission.ListActivity, opened from the mine tab.
 */
public class PayRecordActivity extends ListActivity {
}
