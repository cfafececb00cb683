/*
 * Lets the user pick service types and an invoicing option, then stores the choices in the shared
 * QuestionManager and opens the assessment screen. initViews labels the eight type buttons from
 * ServiceType, resets the manager and asks the presenter to load question banks, which onSuccess
 * passes to initQuestionBanks. The next button proceeds only when at least one type is chosen, the
 * choice is not just "其他", an invoicing option was picked and the banks have loaded. The invoice
 * picker's index is turned into a key string in onSelected. An event with code 1006 closes the
 * screen.
 */
package com.jalriza.component_home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.widget.ComputerTipDialog;
import com.jalriza.component_base.widget.InspectionPickerDialog;
import com.jalriza.component_home.R;
import com.jalriza.component_home.contract.EmptyContract;
import com.jalriza.component_home.presenter.QuestionBankPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/home/ProfessionalCertificationRequestActivity")
@EventSubscribe
public class ProfessionalCertificationRequestActivity extends BaseActivity implements View.OnClickListener,
        InspectionPickerDialog.PickerConfirmListener, EmptyContract.View {

    QuestionManager questionManager;
    InspectionPickerDialog optionDialog;

    private ImageButton backButton; // 顶部返回
    private TextView titleText; // 顶部标题
    private LinearLayout topLayout; // 顶部布局
    private Button serviceButton1;
    private Button serviceButton2;
    private Button serviceButton3;
    private Button serviceButton4;
    private Button serviceButton5;
    private Button serviceButton6;
    private Button serviceButton7;
    private Button serviceButton8;
    private ImageView invoiceTipIcon; // 开具发票问号
    private TextView selectText; // 开具发票选项
    private LinearLayout selectLayout; // 开具发票布局
    private Button nextButton; // 下一步
    private TextView otherAreasText; // 其他地区申请入口

    /**
     * Holds the buttons in btn_1..btn_8 order; that order matches the ServiceType labels and is
     * used for counting and collecting selections.
     */
    private List<Button> serviceButtons = new ArrayList<>();

    // 认证规则验证相关
    private final int maxSelection = 6; // 最多可选数量
    /**
     * maxSelection is checked only when selecting an unselected button. Example: with 6 selected,
     * tapping a seventh shows "最多6项" and nothing changes, while tapping a selected one still
     * deselects it.
     */
    private final int minSelection = 1; // 最少选择数量

    /**
     * Lets the picker reopen on the last chosen row; it starts at 0, but the manager's invoicing
     * stays null until the user actually picks.
     */
    private int selectedInvoiceIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected BaseView createView() {
        return buildView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity_professional_certification_request;
    }

    @Override
    protected void initViews() {
        bindViews();
        // The shared manager is reset before the load request, so the banks that arrive in
        // onSuccess go into the reset manager.
        questionManager = QuestionManager.getInstance();
        // 重置题库状态
        questionManager.reset();
        ((EmptyContract.Presenter) getPresenter()).setLoading(true);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.base_ib_left);
        titleText = (TextView) findViewById(R.id.base_tv_top_header_title);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        serviceButton1 = (Button) findViewById(R.id.btn_1);
        serviceButton2 = (Button) findViewById(R.id.btn_2);
        serviceButton3 = (Button) findViewById(R.id.btn_3);
        serviceButton4 = (Button) findViewById(R.id.btn_4);
        serviceButton5 = (Button) findViewById(R.id.btn_5);
        serviceButton6 = (Button) findViewById(R.id.btn_6);
        serviceButton7 = (Button) findViewById(R.id.btn_7);
        serviceButton8 = (Button) findViewById(R.id.btn_8);
        invoiceTipIcon = (ImageView) findViewById(R.id.iv_invoice_tip); // 发票提示
        selectText = (TextView) findViewById(R.id.tv_select); // 发票选项
        selectLayout = (LinearLayout) findViewById(R.id.ll_select); // 发票选项布局
        nextButton = (Button) findViewById(R.id.btn_next); // 下一步
        otherAreasText = (TextView) findViewById(R.id.tv_to_other_areas);
        // 隐藏第9个按钮
        ((Button) findViewById(R.id.btn_9)).setVisibility(android.view.View.INVISIBLE);
        // 设置点击监听器
        backButton.setOnClickListener(this);
        serviceButton1.setOnClickListener(this);
        serviceButton2.setOnClickListener(this);
        serviceButton3.setOnClickListener(this);
        serviceButton4.setOnClickListener(this);
        serviceButton5.setOnClickListener(this);
        serviceButton6.setOnClickListener(this);
        serviceButton7.setOnClickListener(this);
        // 第8项默认选中
        serviceButton8.setSelected(true);
        nextButton.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        invoiceTipIcon.setOnClickListener(this);
        otherAreasText.setOnClickListener(this);
        titleText.setText("污水处理服务类型");
        serviceButtons.add(serviceButton1);
        serviceButtons.add(serviceButton2);
        serviceButtons.add(serviceButton3);
        serviceButtons.add(serviceButton4);
        serviceButtons.add(serviceButton5);
        serviceButtons.add(serviceButton6);
        serviceButtons.add(serviceButton7);
        serviceButtons.add(serviceButton8);
        // 按服务类型设置按钮文字
        ArrayList<ServiceType> activeTypes = ServiceType.getSelectableTypes();
        // Labels are assigned by position. Types beyond the eighth are ignored, and with fewer
        // types the remaining buttons keep their layout text.
        for (int i = 0; i < activeTypes.size(); i++) {
            ServiceType st = activeTypes.get(i);
            if (i < serviceButtons.size()) {
                serviceButtons.get(i).setText(st.getLabel());
            }
        }
    }

    protected EmptyContract.Presenter buildPresenter() {
        return new QuestionBankPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.base_ib_left) {
            finish();

        } else if (i == R.id.tv_to_other_areas) {
            if (ClickDebouncer.isRapidClick()) return;
            openOtherAreasApply();

        } else if (i == R.id.btn_1) {
            toggleServiceType(serviceButton1);

        } else if (i == R.id.btn_2) {
            toggleServiceType(serviceButton2);

        } else if (i == R.id.btn_3) {
            toggleServiceType(serviceButton3);

        } else if (i == R.id.btn_4) {
            toggleServiceType(serviceButton4);

        } else if (i == R.id.btn_5) {
            toggleServiceType(serviceButton5);

        } else if (i == R.id.btn_6) {
            toggleServiceType(serviceButton6);

        } else if (i == R.id.btn_7) {
            toggleServiceType(serviceButton7);

        } else if (i == R.id.btn_next) { // 下一步
            if (ClickDebouncer.isRapidClick()) return;
            // 0. 检查最小选择
            if (checkMinSelection()) return;

            // 1. "其他"只选择：不能进行专业认证
            if (isOtherOnlySelected()) return;

            // 2.检查是否选择开具发票
            if (questionManager.getInvoicing() == null) {
                showToast("请选择是否开具发票");
                return;
            }

            // 3. 检查题库数据是否加载完成
            if (questionManager.getQuestionBanks() == null || questionManager.getQuestionBanks().isEmpty()) {
                showToast("正在加载中...请稍后重试");
                // With no banks loaded, the load is requested again and the user has to tap next
                // again once it completes.
                if (getPresenter() != null) {
                    ((EmptyContract.Presenter) getPresenter()).setLoading(true);
                }
                return;
            }

            // 4. 处理用户选择的额外分类
            List<String> selectedTypes = getSelectedTypes();
            // The same selected labels become both the addition and the base categories.
            questionManager.setAdditionCategories(selectedTypes);
            questionManager.setBaseCategories(selectedTypes);

            // 5. 如果有选中的分类，生成随机题目
            if (!selectedTypes.isEmpty()) {
                // Random questions are drawn only when categories exist. Otherwise the manager
                // keeps whatever question state it already had.
                questionManager.getRandomQuestionsWithCategorys();
            }

            // 6. 清空已选列表
            QuestionManager.getInstance().getSelectedList().clear();
            // 7.跳转到考试界面
            ARouter.getInstance().build("/home/AssessmentActivity")
                    .navigation();
            // Finishing here means pressing back from the assessment skips this screen.
            finish();

        } else if (i == R.id.iv_invoice_tip) { // 发票提示
            if (ClickDebouncer.isRapidClick()) return;
            // A new dialog is built on every tap, so the isShowing check is made on that fresh
            // instance.
            ComputerTipDialog tipDialog = new ComputerTipDialog(this);
            tipDialog.setInvoiceMode(true);
            if (!tipDialog.isShowing()) tipDialog.show();

        } else if (i == R.id.ll_select) { // 选择发票
            if (ClickDebouncer.isRapidClick()) return;
            // Row order matters: indexes 0, 1 and 2 are mapped to invoicing keys in onSelected.
            showInvoiceDialog(new String[]{"否", "可以开普票", "可以开专票"}, selectedInvoiceIndex);
        }
    }

    /**
     * 检查是否只选择了"其他"选项
     */
    private boolean isOtherOnlySelected() {
        int selectedCount = countSelected();
        if (selectedCount > 1) return false;

        // 检查选中的按钮是否只包含"其他"
        for (int i = serviceButtons.size() - 1; i > 0; i--) {
            Button button = serviceButtons.get(i);
            if (button.isSelected()) {
                if ("其他".equalsIgnoreCase(button.getText().toString())) {
                    showToast("只选择其他无法进行专业认证");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取选中的类型
     */
    private List<String> getSelectedTypes() {
        List<String> selectedTypes = new ArrayList<>();
        for (int i = 0; i < serviceButtons.size(); i++) {
            Button button = serviceButtons.get(i);
            if (button.isSelected()) {
                selectedTypes.add(button.getText().toString());
            }
        }
        return selectedTypes;
    }

    /**
     * 检查最小选择
     */
    private boolean checkMinSelection() {
        int selectedCount = countSelected();
        if (selectedCount < minSelection) {
            showToast("请至少选择" + minSelection + "项服务类型");
            return true;
        }
        return false;
    }

    /**
     * 统计选择数量
     */
    private int countSelected() {
        int selectedCount = 0;
        for (int i = 0; i < serviceButtons.size(); i++) {
            if (serviceButtons.get(i).isSelected()) selectedCount++;
        }
        return selectedCount;
    }

    /**
     * 显示开具发票选项
     */
    private void showInvoiceDialog(String[] options, int defaultPosition) {
        // The picker is built once and reused. A tap while it is showing closes it, otherwise it
        // opens with the options and the remembered row; values and selection are set after
        // show().
        if (optionDialog == null) {
            optionDialog = new InspectionPickerDialog(this, this);
        }
        if (optionDialog.isShowing()) {
            optionDialog.dismiss();
        } else {
            optionDialog.setCancelable(true);
            optionDialog.setCanceledOnTouchOutside(true);
            optionDialog.show();
            optionDialog.setValues(options);
            optionDialog.selectItem(defaultPosition, false);
        }
    }

    /**
     * 切换服务类型选择
     */
    private void toggleServiceType(Button button) {
        int selectedCount = countSelected();
        if (selectedCount >= maxSelection && !button.isSelected()) {
            showToast("最多" + maxSelection + "项");
            return;
        }
        boolean isSelected = button.isSelected();
        button.setSelected(!isSelected);
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        // The data is treated as the question-bank list; a value that is not a List would throw
        // ClassCastException here.
        List questionBanks = (List) data;
        questionManager.initQuestionBanks(questionBanks);
    }

    @Override
    public void onSelected(Map<String, Object> data) {
        if (data == null || data.isEmpty()) return;
        // Example: picking row 2, "可以开专票", stores index 2 and the key "vatSpecialInvoice". An
        // index outside 0–2 leaves invoicing null, so the next button stays blocked.
        int set = (int) data.get("index");
        String text = (String) data.get("text");
        selectedInvoiceIndex = set;
        selectText.setText(text);
        String invoicing = null;
        if (set == 0) {
            invoicing = "none";
        } else if (set == 1) {
            invoicing = "ordinaryInvoice";
        } else if (set == 2) {
            invoicing = "vatSpecialInvoice";
        }
        questionManager.setInvoicing(invoicing);
    }

    @Override
    public void onReceiveEvent(EventMessage message) {
        // Code 1006 closes this screen; all other event codes are ignored.
        if (message.getCode() == 1006) finish();
    }

    /**
     * 打开其他地区申请页面
     */
    private void openOtherAreasApply() {
        // Opens the other-areas application screen with no extras and leaves this screen open.
        launch(this, OtherAreasApplyForExemptionActivity.class, null);
    }

    protected EmptyContract.View buildView() {
        return this;
    }
}
