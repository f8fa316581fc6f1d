/*
 * Shows the user's rating screen: a header filled from cached AccountConfig values and two tabs
 * backed by a pager holding MyRatingFragment and MyOrdersFragment. Tabs and pages are linked both
 * ways, so tapping a tab turns the pager and swiping selects the tab. The toolbar's right-hand
 * text opens the rating rules page in GeneralWebActivity.
 */
package com.brabevan.repair.section.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brabevan.repair.R;
import com.brabevan.repair.general.base.BaseActivity;
import com.brabevan.repair.general.marco.ApiConfig;
import com.brabevan.repair.general.util.AsyncImageLoader;
import com.brabevan.repair.general.util.StringUtils;
import com.brabevan.repair.general.widget.CircleImageView;
import com.brabevan.repair.general.widget.GeneralWebActivity;
import com.brabevan.repair.section.account.AccountConfig;

public class MyRatingActivity extends BaseActivity  implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rating);
        initUI();
        initDate();
    }

    /**
     * Reads the avatar, phone and level from AccountConfig only, with no request, so the header
     * shows whatever was last cached; ApiConfig.getImageUrl builds the avatar address.
     */
    private void initDate() {
        CircleImageView iv_rating_avatars =(CircleImageView) findViewById(R.id.iv_rating_avatars);
        TextView tv_rating_phone =(TextView) findViewById(R.id.tv_rating_phone);
        TextView tv_user_lv =(TextView) findViewById(R.id.tv_user_lv);
        AsyncImageLoader.setAsynAvatarImagesInfo(iv_rating_avatars, ApiConfig.getImageUrl(AccountConfig.getAccountAvatars()));
        tv_rating_phone.setText(StringUtils.savePhone(AccountConfig.getAccountPhone()));
        tv_user_lv.setText("LV" + AccountConfig.getAccountLV());
    }

    private void initUI() {
        initToolbar();
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        TabLayout.Tab tab1 = mTabLayout.newTab().setText("我收到的评价");
        TabLayout.Tab tab2 = mTabLayout.newTab().setText("我的有效接单量");
        mTabLayout.addTab(tab1);
        mTabLayout.addTab(tab2);

        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem
        // only for a position that has no fragment yet, so each tab fragment is normally created
        // once.
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Must match the two tabs added above and the two cases in getItem, which returns
                // null for any other position.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = new MyRatingFragment();
                        break;
                    case 1:
                        fragment = new MyOrdersFragment();
                        break;
                    default:
                        break;
                }
                return fragment;
            }
        });
        // Both listeners are needed: the first turns the pager when a tab is selected, and the
        // second moves the tab selection when the pager is swiped.
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewpager));
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
    }

    private void initToolbar() {
        TextView title_name=(TextView) findViewById(R.id.title_name);
        TextView title_right_tv=(TextView)findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(View.VISIBLE);
        title_name.setText("我的评级");
        title_right_tv.setText("评级规则");
        title_right_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_right_tv:
                // GeneralWebActivity receives the rules page address in the url extra and its
                // title in the name extra.
                Intent intent = new Intent(this,GeneralWebActivity.class);
                intent.putExtra("url","http://www.service-host.example/mobile/common/star");
                intent.putExtra("name","评级规则");
                startActivity(intent);
                break;
            default:break;
        }
    }
}
