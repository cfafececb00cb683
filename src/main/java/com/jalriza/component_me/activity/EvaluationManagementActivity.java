/*
 * Hosts three evaluation list pages under a tab strip: EvaluationListFragment instances created
 * with "good", "median" and "bad" and titled in a FragmentInfo list. The same list feeds both the
 * pager adapter and the tabs. The back button closes the screen, and clicks that come too close
 * together are dropped.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;
import com.jalriza.component_base.adpater.FragmentInfoAdapter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.fragment.EvaluationListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class EvaluationManagementActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private SmartTabLayout tabLayout;
    private BottomNoScrollViewPager viewPager;

    /**
     * Holds the pages in tab order. setupViewPager appends to it, so it has three entries after a
     * single initViews call.
     */
    ArrayList<FragmentInfo> fragmentInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_evaluation_management;
    }


    @Override
    protected void initViews() {
        bindViews();
        titleView.setText("评价列表");

    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        tabLayout = (SmartTabLayout) findViewById(R.id.smart_tab);
        viewPager = (BottomNoScrollViewPager) findViewById(R.id.viewpager);

        backButton.setOnClickListener(this);

        // setupViewPager runs only after viewPager and tabLayout have been found, because it uses
        // both.
        setupViewPager();
    }

    private void setupViewPager() {

        fragmentInfos.add(new FragmentInfo(EvaluationListFragment.newInstance("good"),"好评"));
        fragmentInfos.add(new FragmentInfo(EvaluationListFragment.newInstance("median"),"中评"));
        fragmentInfos.add(new FragmentInfo(EvaluationListFragment.newInstance("bad"),"差评"));

        viewPager.setAdapter(new FragmentInfoAdapter(getSupportFragmentManager(), fragmentInfos));

        // The limit equals the page count, 3, so all three fragments stay alive when the user
        // switches tabs and are not rebuilt.
        viewPager.setOffscreenPageLimit(fragmentInfos.size());
        viewPager.setScroll(true);
        // The tab strip is attached after the adapter is set, so it takes the three pages and
        // their titles from that adapter.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();

        }
    }
}
