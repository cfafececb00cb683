/*
 * Hosts tabbed order lists whose layout depends on the listIndex in the launching intent's bundle:
 * values 1 to 4 build the header, the tabs and an optional tip dialog, and any other value closes
 * the screen. Each tab is a QuoteOrderListFragment made for one OrderType and the same listIndex,
 * paged by a view pager and titled by a SmartTabLayout. The header's right button either toggles
 * edit mode, sending bus events 1010 and 1011, or opens the order rules page. Bus event 1023
 * carries a count for one order type, which is mapped to that type's tab position and written into
 * the tab title.
 */
package com.jalriza.component_home.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;
import com.jalriza.component_base.adpater.FragmentInfoAdapter;
import com.jalriza.component_base.status.OrderType;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.entity.OrderListCountChangeEvent;
import com.jalriza.component_base.Router;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LogUtil;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.widget.GrabOrderTipDialog;
import com.jalriza.bottomsheetlibrary.widget.BottomNoScrollViewPager;
import com.jalriza.component_home.R;
import com.jalriza.component_home.fragment.QuoteOrderListFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * 抢单列表
 */
@EventSubscribe
public class RushOrderListActivity extends BaseActivity implements View.OnClickListener {

    ImageButton backButton;
    TextView titleView;
    TextView rightButton;
    /**
     * Set once in initViews from the bundle; a missing key gives 0, which is out of range and
     * closes the screen. The header, tabs, click handling and count events all branch on it.
     */
    int listIndex;
    private BottomNoScrollViewPager viewPager;
    private SmartTabLayout tabLayout;

    /**
     * Tab pages in display order. onReceiveEvent assumes this exact order when it maps an order
     * type to a tab position.
     */
    ArrayList<FragmentInfo> fragmentInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_rush_order_list;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getBundleExtra("common_bundle");
            if (args != null) {
                listIndex = args.getInt("listIndex");
                // Only 1 to 4 are handled list kinds; any other value falls through to finish().
                if (listIndex >= 1 && listIndex <= 4) {
                    setupHeader();
                    bindListeners();
                    if (listIndex == 1) {
                        // List 1 shows the rule dialog with a true flag only when
                        // LoginManager.shouldShowWelcomeTip returns true. List 2 uses
                        // shouldShowQuoteTip with a false flag, and lists 3 and 4 show no dialog.
                        boolean hasLoadedWelcomeTips = LoginManager.shouldShowWelcomeTip();
                        if (hasLoadedWelcomeTips) {
                            showRuleDialog(true);
                        }
                    } else if (listIndex == 2) {
                        boolean hasLoadedQuoteTips = LoginManager.shouldShowQuoteTip();
                        if (hasLoadedQuoteTips) {
                            showRuleDialog(false);
                        }
                    }
                    return;
                }
            }
        }
        finish();
    }

    private void showRuleDialog(boolean isForPlatformOrder) {
        GrabOrderTipDialog dialog = new GrabOrderTipDialog(this);
        dialog.setTipsLoaded(isForPlatformOrder);
        dialog.show();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Must run before bindListeners because it assigns the buttons that bindListeners uses; it
     * ends by building the tabs.
     */
    private void setupHeader() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);

        titleView = (TextView) findViewById(R.id.base_tv_top_header_title);
        rightButton = (TextView) findViewById(R.id.base_tv_right);
        // Made visible first. Lists 2 and 4 then hide it while keeping its space, and lists 1 and
        // 3 give it a label, which onClick reads to choose its action.
        rightButton.setVisibility(View.VISIBLE);
        if (listIndex == 1) {
            rightButton.setText("抢单规则");
            titleView.setText("接活大厅");
        } else if (listIndex == 3) {
            rightButton.setText("编辑");
            titleView.setText("正在进行");
        } else if (listIndex == 2) {
            rightButton.setVisibility(View.INVISIBLE);
            titleView.setText("接活大厅");
        } else if (listIndex == 4) {
            rightButton.setVisibility(View.INVISIBLE);
            titleView.setText("最新订单");
        }
        tabLayout = (SmartTabLayout) findViewById(com.jalriza.component_base.R.id.smart_tab);
        viewPager = (BottomNoScrollViewPager) findViewById(com.jalriza.component_base.R.id.viewpager);
        setupTabs();
    }

    /**
     * Tab sets by list: 1 has ALL, platform and place-a-single (3 tabs); 2 has only engineer (1);
     * 3 has engineer, place-a-single and platform (3); 4 has ALL followed by those same three (4).
     */
    private void setupTabs() {
        if (listIndex == 1) {
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.ALL, listIndex), OrderType.ALL.getLabel()));
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.PLATFORM_QUOTE_ORDER, listIndex), OrderType.PLATFORM_QUOTE_ORDER.getLabel()));
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.PLACE_A_SINGLE_QUOTE_ORDER, listIndex), OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getLabel()));
        } else if (listIndex == 2) {
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.ENGINEER_QUOTE_ORDER, listIndex), OrderType.ENGINEER_QUOTE_ORDER.getLabel()));
        } else if (listIndex == 3 || listIndex == 4) {
            if (listIndex == 4) {
                fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.ALL, listIndex), OrderType.ALL.getLabel()));
            }
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.ENGINEER_QUOTE_ORDER, listIndex), OrderType.ENGINEER_QUOTE_ORDER.getLabel()));
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.PLACE_A_SINGLE_QUOTE_ORDER, listIndex), OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getLabel()));
            fragmentInfos.add(new FragmentInfo(QuoteOrderListFragment.newInstance(OrderType.PLATFORM_QUOTE_ORDER, listIndex), OrderType.PLATFORM_QUOTE_ORDER.getLabel()));
        }

        viewPager.setAdapter(new FragmentInfoAdapter(getSupportFragmentManager(), fragmentInfos));
        // The limit equals the tab count, so every page is kept rather than recreated when
        // switching; with 4 tabs all 4 fragments stay alive.
        viewPager.setOffscreenPageLimit(fragmentInfos.size());
        viewPager.setScroll(true);
        // The tab strip is attached only after the adapter is set, so the pages it builds tabs
        // from already exist.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change moves the bold styling to the newly selected tab.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tab clicks get no extra handling here.
        tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
            }
        });
        // The first tab is bolded by hand, since the listener above only reacts to later page
        // changes.
        selectTab(0);
    }

    /**
     * Position of the bold tab, or -1 before the first selectTab call, when there is no previous
     * tab to reset.
     */
    int selectedTab = -1;

    /**
     * Bolds the tab at the given position and restores the default typeface on the previous one;
     * for example, moving from 0 to 2 bolds tab 2 and resets tab 0.
     */
    private void selectTab(int tab) {
        TextView title = (TextView) tabLayout.getTabAt(tab);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        if (selectedTab != -1) {
            TextView title2 = (TextView) tabLayout.getTabAt(selectedTab);
            title2.setTypeface(Typeface.DEFAULT);
        }

        selectedTab = tab;
    }

    @Override
    public void onClick(View view) {
        if (ClickDebouncer.isRapidClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.base_tv_right) {
            // The label doubles as the edit-mode state. "编辑" changes to "完成" and sends 1010, "完成"
            // changes back and sends 1011, and any other label, such as the one list 1 sets, opens
            // the "order_rules" summary page.
            if ("编辑".equalsIgnoreCase(rightButton.getText().toString())) {
                // When no user is logged in, the label stays as it is and no event is sent.
                if (LoginManager.isNotLoggedIn()) return;
                rightButton.setText("完成");
                BusRegistrar.sendEvent(new EventMessage(1010));
            } else if ("完成".equalsIgnoreCase(rightButton.getText().toString())) {
                if (LoginManager.isNotLoggedIn()) return;
                rightButton.setText("编辑");
                BusRegistrar.sendEvent(new EventMessage(1011));
            } else {
                Router.openSummaryPageByText("order_rules");
            }
        }
    }


    @Override
    public void onReceiveEvent(EventMessage event) {
        // Only code 1023 with an OrderListCountChangeEvent payload is handled; any other event is
        // ignored.
        if (event.getCode() == 1023) {
            if (event.getData() instanceof OrderListCountChangeEvent) {
                OrderListCountChangeEvent orderListCountChangeEvent = (OrderListCountChangeEvent) event.getData();
                int countParam = orderListCountChangeEvent.getCountParam();
                int orderTypeEnumIndexParam = orderListCountChangeEvent.getOrderTypeEnumIndexParam();
                // Defaults are position 0 and an empty name. If the type id matches no tab of this
                // list, the first tab's text becomes only the bracketed count.
                int position = 0;
                String name = "";
                // Each branch mirrors the tab order from setupTabs, so both must change together.
                // For example, list 3 with the platform type gives position 2, its third tab.
                if (listIndex == 1) {
                    if (orderTypeEnumIndexParam == OrderType.ALL.getId()) {
                        name = OrderType.ALL.getLabel();
                        position = 0;
                    } else if (orderTypeEnumIndexParam == OrderType.PLATFORM_QUOTE_ORDER.getId()) {
                        name = OrderType.PLATFORM_QUOTE_ORDER.getLabel();
                        position = 1;
                    } else if (orderTypeEnumIndexParam == OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getId()) {
                        name = OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getLabel();
                        position = 2;
                    }

                } else if (listIndex == 2) {
                    // List 2 has a single tab, so position stays 0.
                    if (orderTypeEnumIndexParam == OrderType.ENGINEER_QUOTE_ORDER.getId()) {
                        name = OrderType.ENGINEER_QUOTE_ORDER.getLabel();
                    }
                } else if (listIndex == 3) {
                    if (orderTypeEnumIndexParam == OrderType.ENGINEER_QUOTE_ORDER.getId()) {
                        name = OrderType.ENGINEER_QUOTE_ORDER.getLabel();
                    } else if (orderTypeEnumIndexParam == OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getId()) {
                        name = OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getLabel();
                        position = 1;
                    } else if (orderTypeEnumIndexParam == OrderType.PLATFORM_QUOTE_ORDER.getId()) {
                        name = OrderType.PLATFORM_QUOTE_ORDER.getLabel();
                        position = 2;
                    }
                } else if (listIndex == 4) {
                    if (orderTypeEnumIndexParam == OrderType.ALL.getId()) {
                        name = OrderType.ALL.getLabel();
                        position = 0;
                    } else if (orderTypeEnumIndexParam == OrderType.ENGINEER_QUOTE_ORDER.getId()) {
                        name = OrderType.ENGINEER_QUOTE_ORDER.getLabel();
                        position = 1;
                    } else if (orderTypeEnumIndexParam == OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getId()) {
                        name = OrderType.PLACE_A_SINGLE_QUOTE_ORDER.getLabel();
                        position = 2;
                    } else if (orderTypeEnumIndexParam == OrderType.PLATFORM_QUOTE_ORDER.getId()) {
                        name = OrderType.PLATFORM_QUOTE_ORDER.getLabel();
                        position = 3;
                    }
                }
                // tabLayout is still null when setupHeader never ran, as on a screen closed for a
                // bad listIndex.
                if (tabLayout != null) {
                    LogUtil.logInfo("RushOrderListActivity", "position = " + position + ", name = " + name + ", countParam = " + countParam);
                    View view = tabLayout.getTabAt(position);
                    // Only a TextView tab can be retitled, so any other view is left untouched.
                    if (view != null && view instanceof TextView) {
                        TextView tabView = (TextView) view;
                        // Counts above 0 appear as they are, so 7 gives the label followed by
                        // "(7)"; zero or negative counts show "(0)".
                        if (countParam > 0) {
                            tabView.setText(name + "(" + countParam + ")");
                        } else {
                            tabView.setText(name + "(0)");
                       }
                    }
                }
            }
        }
    }
}
