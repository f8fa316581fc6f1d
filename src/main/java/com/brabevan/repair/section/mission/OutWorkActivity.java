/*
 * Shows the "already set out" state of an order. It reuses the activity_order layout, hides its
 * info block and replaces the texts and image. The submit button opens ToRepairActivity with the
 * same item id under request code 4. When that screen returns RESULT_OK with data, this activity
 * passes RESULT_OK back to its own caller and finishes.
 */
package com.brabevan.repair.section.mission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.widget.CircleImageView;

public class OutWorkActivity extends BaseActivity {

    private ImageView iv_result;
    private TextView tv_order_result1, tv_order_result2;
    private CircleImageView iv_mission_head;
    private TextView tv_mission_name, tv_mission_address;

    private String itemId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout OrdersActivity uses, which is why the ids looked up below
        // resolve here as well.
        setContentView(R.layout.activity_order);
        iniUI();
    }

    private void iniUI() {
        getExtra();
        ((TextView) findViewById(R.id.title_name)).setText("出工");

        iv_result = (ImageView) findViewById(R.id.iv_result);
        tv_order_result1 = (TextView) findViewById(R.id.tv_order_result1);
        tv_order_result2 = (TextView) findViewById(R.id.tv_order_result2);

        iv_result.setImageResource(R.drawable.order_out_work);
        tv_order_result1.setText("您已出工");
        tv_order_result2.setText("请根据现场的实际情况，赶紧维修吧。");

        // Hiding linear_info removes the customer name, address and avatar area used by the order
        // screen.
        findViewById(R.id.linear_info).setVisibility(View.GONE);

        Button submit = (Button) findViewById(R.id.submit);
        submit.setText("报单");
        submit.setBackgroundResource(R.drawable.btn_login);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(OutWorkActivity.this, ToRepairActivity.class);
                intent.putExtra("item_id", itemId);
                startActivityForResult(intent, 4);
            }
        });
    }

    private void getExtra() {
        itemId = getItemId();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancel, or null data falls through to super without closing
        // this screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 4:
                    Intent intent = new Intent();
                    // The returned intent carries no extras; the caller only learns RESULT_OK.
                    OutWorkActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();

                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
