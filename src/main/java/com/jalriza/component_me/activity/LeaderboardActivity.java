/*
 * Shows two leaderboard tabs in a pager joined to a tab strip, each tab a LeaderboardListFragment
 * created with its own type string and title. initViews binds the views, which also builds the
 * pager, and then sets the title.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;
import com.jalriza.component_base.R;
import com.jalriza.component_base.adpater.FragmentInfoAdapter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_me.fragment.LeaderboardListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * 排行榜
 */
public class LeaderboardActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView titleView;
    private LinearLayout topLayout;
    private SmartTabLayout tabLayout;
    private BottomNoScrollViewPager viewPager;
    /**
     * Fragment and title pairs in tab order; FragmentInfoAdapter builds the pages from this list,
     * and its size sets the offscreen limit.
     */
    ArrayList<FragmentInfo> tabInfos = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        // The layout comes from the imported component_base R, while the view ids below use this
        // module's R written out in full.
        return R.layout.me_activity_leaderboard;
    }

    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("排行榜");
    }

    private void bindViews() {

        backButton = (ImageButton) findViewById(com.jalriza.component_me.R.id.base_ib_left);
        titleView = (TextView) findViewById(com.jalriza.component_me.R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(com.jalriza.component_me.R.id.ll_top);
        tabLayout = (SmartTabLayout) findViewById(com.jalriza.component_me.R.id.smart_tab);
        viewPager = (BottomNoScrollViewPager) findViewById(com.jalriza.component_me.R.id.viewpager);

        backButton.setOnClickListener(this);
        setupViewPager();

    }

    private void setupViewPager() {
        tabInfos.add( new FragmentInfo(LeaderboardListFragment.newInstance("taskOrder"), "接单数量榜"));
        tabInfos.add( new FragmentInfo(LeaderboardListFragment.newInstance("quote"), "报价次数榜"));
        viewPager.setAdapter(new FragmentInfoAdapter(this.getSupportFragmentManager(), this.tabInfos));
        viewPager.setScroll(true);
        // The limit equals the tab count, 2, so both list fragments stay loaded while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tabInfos.size());
        // The tab strip is attached after the adapter is set, so it can build one tab per page
        // with that page's title.
        tabLayout.setViewPager(viewPager);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored, so a double tap on back calls finish only once.
        if (ClickDebouncer.isRapidClick()){
            return;
        }
        if (v.getId() == com.jalriza.component_me.R.id.base_ib_left) {
            finish();
        }
    }
}
