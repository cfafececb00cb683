/*
 * Hosts two tabbed lists, complaints and after-sales. Each tab is a
 * ComplaintsAfterSalesListFragment created with its own type string, held in a pager and linked to
 * a SmartTabLayout. findViews wires the back button and then builds the tabs. The order in which
 * pages are filled sets the order of the tabs.
 */
package com.jalriza.component_orders.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;
import com.jalriza.component_base.adpater.FragmentInfoAdapter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_orders.R;
import com.jalriza.component_orders.fragment.ComplaintsAfterSalesListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class ComplaintsAfterSalesActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private SmartTabLayout tabLayout;
    private BottomNoScrollViewPager viewPager;

    /**
     * setupTabs appends to this list without clearing it, so it must run only once per activity or
     * the tabs would be duplicated.
     */
    ArrayList<FragmentInfo> pages = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_evaluation_management;
    }

    @Override
    protected void initViews() {
        findViews();
        titleView.setText("投诉售后");
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        tabLayout = (SmartTabLayout) findViewById(R.id.smart_tab);
        viewPager = (BottomNoScrollViewPager) findViewById(R.id.viewpager);

        backButton.setOnClickListener(this);
        setupTabs();
    }

    private void setupTabs() {
        // Index 0 is the complaint list and index 1 is the after-sale list. Each fragment gets its
        // type string through newInstance.
        pages.add(new FragmentInfo(ComplaintsAfterSalesListFragment.newInstance("complaint"),"投诉"));
        pages.add(new FragmentInfo(ComplaintsAfterSalesListFragment.newInstance("afterSale"),"售后"));
        viewPager.setAdapter(new FragmentInfoAdapter(getSupportFragmentManager(),pages));
        viewPager.setScroll(true);
        // The pager adapter is set before the tab layout is attached, because SmartTabLayout
        // builds its tabs from that adapter's page titles.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat tap is dropped before the id is checked.
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.base_ib_left) {
            finish();
        }
    }
}
