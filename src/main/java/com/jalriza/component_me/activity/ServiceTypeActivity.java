/*
 * Lets a user choose the service types for a professional certification request, starting from the
 * certification cached in the QuestionManager singleton. initViews turns that certification's
 * categories into ServiceType entries, labels eight toggle buttons from
 * ServiceType.getSelectableTypes(), preselects the types already certified, and then asks the
 * presenter for question banks, which arrive in onSuccess. On Next, checks run in this order:
 * minimum count, other-only, unchanged selection, banks loaded. The selection is then split into
 * base and newly added categories. With no additions the request is saved directly and
 * onSaveSuccess opens the result route; otherwise the assessment route opens.
 */
package com.jalriza.component_me.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.event.bus.EventSubscribe;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.attentioncategory.AttentionCategoryItem;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.entity.question.QuestionManager;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.CertificationContract;
import com.jalriza.component_me.presenter.QuestionBankPresenter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业认证申请
 */
@EventSubscribe
public class ServiceTypeActivity extends BaseActivity implements View.OnClickListener, CertificationContract.CertificationView {
    /**
     * Upper limit, enforced only in toggleButton: with six buttons selected, selecting another is
     * refused with a toast, but deselecting still works.
     */
    private final int maxSelectedCount = 6;
    /**
     * Lower limit, checked by checkMinSelection when Next is pressed.
     */
    private final int minSelectedCount = 1;
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout topLayout;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button nextButton;
    private TextView priceTextView;
    /**
     * The eight type buttons in layout order. Index i is labelled with the i-th selectable
     * ServiceType, and every count, label lookup and scan in this class walks this list.
     */
    private List<Button> buttonList = new ArrayList<>();
    /**
     * Types of the existing certification, built in initViews. Stays null when there is no
     * certification or it has no categories, and the helpers treat that as a first-time request.
     */
    List<ServiceType> categoryItems;
    QuestionManager questionManager;
    /**
     * Cached certification from QuestionManager, read at init and read again when event 1022
     * arrives; may be null.
     */
    ProfessionalCertification certification;

    @Override
    protected BasePresenter createPresenter() {
        return createCertificationPresenter();
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_activity_professional_certification_request;
    }

    @Override
    protected void initViews() {
        questionManager = QuestionManager.getInstance();
        certification = questionManager.getProfessionalCertification();
        if (certification != null) {
            ArrayList<AttentionCategoryItem> categories = certification.getCategories();
            if (categories != null && !categories.isEmpty()) {
                categoryItems = ServiceType.fromAttentionItems(categories);
            }
        }

        // Runs after categoryItems is set, because applySelection inside bindViews reads it to
        // preselect buttons. The question bank request sent next is answered in onSuccess.
        bindViews();
        ((CertificationContract.CertificationPresenter) getPresenter()).loadQuestionBanks(true);
    }

    private void bindViews() {
        backButton = findViewById(R.id.base_ib_left);
        titleView = findViewById(R.id.base_tv_top_header_title);
        topLayout = findViewById(R.id.ll_top);
        button1 = findViewById(R.id.btn_1);
        button2 = findViewById(R.id.btn_2);
        button3 = findViewById(R.id.btn_3);
        button4 = findViewById(R.id.btn_4);
        button5 = findViewById(R.id.btn_5);
        button6 = findViewById(R.id.btn_6);
        button7 = findViewById(R.id.btn_7);
        button8 = findViewById(R.id.btn_8);

        // The ninth button stays in the layout but is invisible (keeping its space) and is never
        // added to buttonList, so it takes no part in selection.
        Button temp = findViewById(R.id.btn_9);
        temp.setVisibility(View.INVISIBLE);


        nextButton = findViewById(R.id.btn_next);
        priceTextView = findViewById(R.id.tv_update_price);

        backButton.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        // button8 gets no click listener, so onClick never toggles it. It starts selected, and
        // countSelected and the category getters count it like any other selected button.
        button8.setSelected(true);

        nextButton.setOnClickListener(this);
        priceTextView.setOnClickListener(this);

        titleView.setText("服务类型");


        buttonList.add(button1);
        buttonList.add(button2);
        buttonList.add(button3);
        buttonList.add(button4);
        buttonList.add(button5);
        buttonList.add(button6);
        buttonList.add(button7);
        buttonList.add(button8);

        //设置默认值
        ArrayList<ServiceType> list = ServiceType.getSelectableTypes();
        Button last;
        // Labels only as many buttons as exist. With more than eight selectable types the extras
        // are skipped; with fewer, the remaining buttons keep their layout text.
        for (int i = 0; i < list.size(); i++) {
            ServiceType type = list.get(i);
            if (i < buttonList.size()) {
                last = buttonList.get(i);
                last.setText(type.getLabel());
                applySelection(type, last);
            }
        }
    }

    /**
     * Marks the button selected when its type code matches any code in categoryItems, ignoring
     * case. It only ever selects, so a button that is already selected stays selected. Does
     * nothing for a first-time request.
     */
    private void applySelection(ServiceType type, Button last) {
        if (categoryItems == null || categoryItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < categoryItems.size(); i++) {
            ServiceType selectedType = categoryItems.get(i);
            if (type.getTypeCode().equalsIgnoreCase(selectedType.getTypeCode())) {
                last.setSelected(true);
            }
        }
    }

    protected CertificationContract.CertificationPresenter createCertificationPresenter() {
        return new QuestionBankPresenter(this);
    }

    /**
     * Routes clicks by view id. Only Next and the price link are debounced; type buttons toggle on
     * every tap.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == R.id.btn_1) {
            toggleButton(button1);
        } else if (id == R.id.btn_2) {
            toggleButton(button2);
        } else if (id == R.id.btn_3) {
            toggleButton(button3);
        } else if (id == R.id.btn_4) {
            toggleButton(button4);
        } else if (id == R.id.btn_5) {
            toggleButton(button5);
        } else if (id == R.id.btn_6) {
            toggleButton(button6);
        } else if (id == R.id.btn_7) {
            toggleButton(button7);
        } else if (id == R.id.tv_update_price) {
            if (ClickDebouncer.isRapidClick()) {
                return;
            }
            // The price screen opens only when the cached certification lists at least one
            // technical support entry; otherwise the tap is silently ignored.
            if (certification == null || certification.getTechnicalSupports() == null
                    || certification.getTechnicalSupports().isEmpty()) {
                return;
            }

            launch(this, UpdateTechnicalSupportPriceActivity.class, null);
        } else if (id == R.id.btn_next) {
            if (ClickDebouncer.isRapidClick()) {
                return;
            }

            // Each check shows its own toast where it has one and returns true to stop. Because of
            // this order, the other-only check only runs once at least one type is selected.
            if (checkMinSelection()) return;

            if (checkOtherOnly()) return;

            //所选类型与已认证类型一致
            if (isSelectionMatching()) return;

            // Without question banks the assessment cannot be built, so a reload is started and
            // the user has to press Next again after onSuccess has stored them.
            if (questionManager.getQuestionBanks() == null || questionManager.getQuestionBanks().isEmpty()) {
                showToast("正在加载中...请稍后重试");
                if (getPresenter() != null) {
                    ((CertificationContract.CertificationPresenter) getPresenter()).loadQuestionBanks(true);
                }
                return;
            }

            // submitCertification computes the addition categories again from the same button
            // state, so its decision matches this list.
            List<String> list = getAdditionCategories();
            questionManager.setBaseCategories(getBaseCategories());
            questionManager.setAdditionCategories(list);
            if (certification != null) {
                questionManager.setScore(certification.getScore());
            }

            // Random questions are drawn only for newly added categories. When there are none, the
            // flow below saves directly instead.
            if (!list.isEmpty()) {
                questionManager.getRandomQuestionsWithCategorys();
            }

            QuestionManager.getInstance().getSelectedList().clear();
            // A true result means a save request was sent and navigation happens in onSaveSuccess.
            // Only when there are additions does the assessment route open here.
            if (submitCertification()) return;

            ARouter.getInstance().build("/home/AssessmentActivity").navigation();
            finish();
        }
    }

    /**
     * Stops a request whose only selection is the button labelled 其他. With two or more selections
     * it returns false at once. Otherwise it scans buttons from the last down to index 1, and the
     * first selected one with that label triggers the toast.
     */
    private boolean checkOtherOnly() {
        if (countSelected() > 1) {
            return false;
        }

        for (int i = buttonList.size() - 1; i > 0; i--) {
            Button button = buttonList.get(i);
            if (button.isSelected() && "其他".equalsIgnoreCase(button.getText().toString())) {
                showToast("只选择其他无法进行专业认证");
                return true;
            }
        }
        return false;
    }

    /**
     * Used when nothing new was added. Each selected label is split into big and small class codes
     * by ServiceType, wrapped as an AttentionCategoryItem and saved with the cached
     * certification's score, with null as the third argument. Example: selected A and B give two
     * items. Returns false and sends nothing when there are additions.
     */
    private boolean submitCertification() {
        boolean isBaseSubmit = getAdditionCategories().isEmpty();
        if (isBaseSubmit) {
            List<String> list = getBaseCategories();
            ArrayList<AttentionCategoryItem> items = new ArrayList<>(list.size());
            String bigClassCode, smallClassCode;
            String code;
            for (int i = 0; i < list.size(); i++) {
                code = list.get(i);
                bigClassCode = ServiceType.bigClassOf(code);
                smallClassCode = ServiceType.smallClassOf(code);

                items.add(new AttentionCategoryItem(bigClassCode, smallClassCode));
            }
            ProfessionalCertification request = new ProfessionalCertification(certification.getScore(), items, null);
            ((CertificationContract.CertificationPresenter) getPresenter()).saveCertification(request, true);
            return true;
        }
        return false;
    }

    private boolean checkMinSelection() {
        if (countSelected() < minSelectedCount) {
            showToast("请至少选择" + minSelectedCount + "项服务类型");
            return true;
        }
        return false;
    }

    /**
     * Labels of all selected buttons in button order, including 其他 when it is selected. Example:
     * buttons 2 and 5 selected give [label2, label5].
     */
    private List<String> getBaseCategories() {
        List<String> list = new ArrayList<>();
        Button button;
        for (int i = 0; i < buttonList.size(); i++) {
            button = buttonList.get(i);
            if (button.isSelected()) {
                list.add(button.getText().toString());
            }
        }
        return list;
    }

    /**
     * Selected labels that do not appear (ignoring case) among the existing certification's
     * labels, with 其他 removed. Example: certified {A, B} and selected {A, C, 其他} give [C]. For a
     * first-time request it returns all selected labels as they are, so 其他 is kept in that case.
     */
    private List<String> getAdditionCategories() {
        if (categoryItems == null || categoryItems.isEmpty()) {
            return getBaseCategories();
        }

        List<String> list = new ArrayList<>();
        Button button;
        boolean exist;
        for (int i = 0; i < buttonList.size(); i++) {
            button = buttonList.get(i);
            if (button.isSelected()) {
                exist = false;

                for (int j = 0; j < categoryItems.size(); j++) {
                    if (categoryItems.get(j).getLabel().equalsIgnoreCase(button.getText().toString())) {
                        exist = true;
                    }
                }
                if (!exist) {
                    list.add(button.getText().toString());
                }
            }
        }
        if (list.indexOf("其他") != -1) {
            list.remove("其他");
        }
        return list;
    }

    private int countSelected() {
        int count = 0;
        Button button;
        for (int i = 0; i < buttonList.size(); i++) {
            button = buttonList.get(i);
            if (button.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when the selection equals the certified set: the counts match and every certified label
     * is on some selected button. Example: certified {A, B} and selected {B, A} give true, and
     * Next then returns with no message; selected {A, C} gives false. Always false for a
     * first-time request.
     */
    private boolean isSelectionMatching() {
        if (categoryItems == null || categoryItems.isEmpty()) {
            return false;
        }

        if (categoryItems.size() != countSelected()) {
            return false;
        }

        ServiceType type;
        boolean existed = false;
        Button button;
        for (int i = 0; i < categoryItems.size(); i++) {
            type = categoryItems.get(i);

            existed = false;
            for (int j = 0; j < buttonList.size(); j++) {
                button = buttonList.get(j);
                if (button.isSelected() && type.getLabel().equalsIgnoreCase(button.getText().toString())) {
                    existed = true;
                    break;
                }
            }

            if (!existed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deselecting is always allowed. Selecting is refused with a toast when six are already
     * selected. Example: with six selected, tapping a seventh unselected button leaves everything
     * as it was.
     */
    private void toggleButton(Button button) {
        if (countSelected() >= maxSelectedCount && !button.isSelected()) {
            showToast("最多" + maxSelectedCount + "项");
        } else {
            button.setSelected(!button.isSelected());
        }
    }

    @Override
    public <T> ObservableTransformer<T, T> bindUntilDestroy() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void onSaveSuccess(ProfessionalCertification certification) {
        super.onSuccess(null);

        User user = LoginManager.getUser();
        if (certification != null && user != null) {
            user.setProfessionalCertification(certification);
            LoginManager.saveUser(user);
        }
        navigateToResult();
    }

    private void navigateToResult() {
        ARouter.getInstance().build("/home/AssessmentResultActivity").navigation();
        finish();
    }

    @Override
    public void onError(BaseResult result) {
        // A 422 response gets a toast only when its data text contains "echnical"; any other 422
        // shows nothing. All other statuses go to the base error display.
        dismissLoading();
        if (result.getStatus() == 422) {
            if (String.valueOf(result.getData()).contains("echnical")) {
                showToast("请重新选择污水类型");
            }
        } else {
            super.showApiError(result);
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        List list = (List) data;
        questionManager.initQuestionBanks(list);
    }

    @Override
    public void onReceiveEvent(EventMessage eventMessage) {
        // Event 1022 re-reads only the cached certification, which the price link and the saved
        // score use. categoryItems and the button states are not rebuilt.
        if (eventMessage.getCode() == 1022) {
            if (questionManager != null) {
                certification = questionManager.getProfessionalCertification();
            }
        }
    }

    /**
     * Returned from createView, so this activity acts as the presenter's view.
     */
    protected CertificationContract.CertificationView getView() {
        return this;
    }
}
