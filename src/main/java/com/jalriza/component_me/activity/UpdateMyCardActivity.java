/*
 * Shows the logged-in user's card and lets them choose which of three card lines (age, working
 * years, service type) are visible, saving those choices per user. initViews reads a PersonalInfo
 * from the "common_bundle" extra and renders it, or asks the presenter to load it, in which case
 * the data later arrives in onPersonalInfo. findViews wires the views and loads the three
 * visibility flags from the SpUtils store named after the user id. onClick flips a flag and its
 * card line, and the save button writes the flags back and finishes. showPersonalInfo fills both
 * the card lines and the value rows, then applies the current flags to the card lines.
 */
package com.jalriza.component_me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.ObservableTransformer;

import com.jalriza.component_base.base.BaseActivity;
import com.jalriza.component_base.base.BasePresenter;
import com.jalriza.component_base.base.BaseView;
import com.jalriza.component_base.basebean.BaseResult;
import com.jalriza.component_base.entity.login.User;
import com.jalriza.component_base.entity.member.PersonalInfo;
import com.jalriza.component_base.entity.membercertification.ProfessionalCertification;
import com.jalriza.component_base.status.ServiceType;
import com.jalriza.component_base.util.ClickDebouncer;
import com.jalriza.component_base.util.DateUtil;
import com.jalriza.component_base.util.ErrorReporter;
import com.jalriza.component_base.util.GlideImageLoader;
import com.jalriza.component_base.util.LoginManager;
import com.jalriza.component_base.util.SpUtils;
import com.jalriza.component_base.widget.CircleImageView;
import com.jalriza.component_me.R;
import com.jalriza.component_me.contract.PersonalInfoEditContract;
import com.jalriza.component_me.presenter.PersonalInfoPresenter2;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

/**
 * The activity is also the presenter's view: getEditView returns this, and createEditPresenter
 * hands this to PersonalInfoPresenter2.
 */
public class UpdateMyCardActivity extends BaseActivity implements View.OnClickListener, PersonalInfoEditContract.PersonalInfoEditView {
    private TextView titleText;
    private ImageButton backButton;
    private TextView rightText;

    private CircleImageView portraitView;
    private TextView nameText, authenticateText, ageText, workingYearsText, serviceTypeText;
    private RadioButton ageRadio, workingYearsRadio, serviceTypeRadio;

    private TextView nameValueText;
    private RelativeLayout nameLayout;

    private TextView ageValueText;
    private RelativeLayout ageLayout;

    private TextView workingYearsValueText;
    private RelativeLayout workingYearsLayout;

    private TextView serviceTypeValueText;
    private RelativeLayout serviceTypeLayout;
    private Button saveButton;

    /**
     * Assigned only in findViews, once a logged-in user with an id exists; its string form names
     * the SpUtils store used on save.
     */
    Integer userId;
    /**
     * The three flags, not the radio buttons, hold the visibility state; the radios are always set
     * from them. Before findViews loads them, age and working years default to false and service
     * type to true.
     */
    boolean ageVisible;
    boolean workingYearsVisible;
    boolean serviceTypeVisible = true;


    @Override
    public BasePresenter createPresenter() {
        return createEditPresenter();
    }

    @Override
    public BaseView createView() {
        return getEditView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_update_my_card;
    }

    public PersonalInfoEditContract.PersonalInfoEditPresenter createEditPresenter() {
        return new PersonalInfoPresenter2(this);
    }

    /**
     * Streams bound through this transformer are disposed when the activity reaches DESTROY.
     */
    @Override
    public <T> ObservableTransformer<T, T> bindLifecycle() {
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Views are looked up only when both the intent and its "common_bundle" extra are present.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("common_bundle");
            if (bundle != null) {
                findViews();
                titleText.setText("编辑名片");
                Parcelable parcelable = bundle.getParcelable("mPersonalInfo");
                // instanceof is also false for a missing "mPersonalInfo" entry, so both a missing
                // and a wrong-typed extra fall back to the presenter load with its loading flag
                // set to true.
                if (parcelable instanceof PersonalInfo) {
                    showPersonalInfo((PersonalInfo) parcelable);
                } else {
                    if (getPresenter() != null) {
                        ((PersonalInfoEditContract.PersonalInfoEditPresenter) getPresenter()).loadPersonalInfo(true);
                    }
                }
            }
        }
    }

    private void findViews() {
        titleText = findViewById(R.id.base_tv_top_header_title);
        backButton = findViewById(R.id.base_ib_left);

        rightText = findViewById(R.id.base_tv_right);
        // INVISIBLE hides the right header text but keeps its layout space.
        rightText.setVisibility(View.INVISIBLE);

        portraitView = findViewById(R.id.civ_port);
        nameText = findViewById(R.id.tv_name);
        authenticateText = findViewById(R.id.tv_me_dowater_authenticate);
        ageText = findViewById(R.id.tv_age);
        workingYearsText = findViewById(R.id.tv_working_years);
        serviceTypeText = findViewById(R.id.tv_service_type);
        ageRadio = findViewById(com.jalriza.component_base.R.id.rb_age);
        workingYearsRadio = findViewById(com.jalriza.component_base.R.id.rb_working_years);
        serviceTypeRadio = findViewById(com.jalriza.component_base.R.id.rb_service_type);

        nameValueText = findViewById(com.jalriza.component_base.R.id.tv_name_value);
        nameLayout = findViewById(com.jalriza.component_base.R.id.rl_name);

        ageValueText = findViewById(com.jalriza.component_base.R.id.tv_age_value);
        ageLayout = findViewById(com.jalriza.component_base.R.id.rl_age);

        workingYearsValueText = findViewById(com.jalriza.component_base.R.id.tv_working_years_value);
        workingYearsLayout = findViewById(com.jalriza.component_base.R.id.rl_working_years);

        serviceTypeValueText = findViewById(com.jalriza.component_base.R.id.tv_service_type_value);
        serviceTypeLayout = findViewById(com.jalriza.component_base.R.id.rl_service_type);

        saveButton = findViewById(com.jalriza.component_base.R.id.btn_save);

        User localUser = LoginManager.getUser();
        // With no logged-in user or id, the method returns before any click listener is set and
        // before the flags are loaded, so back, rows, save and radios do nothing, and the flags
        // keep their field defaults.
        if (localUser == null || localUser.getId() == null) {
            return;
        }
        backButton.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        workingYearsLayout.setOnClickListener(this);
        serviceTypeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);


        userId = localUser.getId();
        // The store name is the user id as text, for example id 42 gives store "42". The save
        // branch in onClick uses the same key strings under the same name.
        final SpUtils instance = SpUtils.getInstance(String.valueOf(userId));
        // Each key defaults to true, so a user with nothing saved yet sees all three lines.
        ageVisible = instance.getBoolean("SP_KEY_MY_CARD_SHOW_AGE", true);
        workingYearsVisible = instance.getBoolean("SP_KEY_MY_CARD_SHOW_WORKING_YEARS", true);
        serviceTypeVisible = instance.getBoolean("SP_KEY_MY_CARD_SHOW_SERVICE_TYPE", true);

        ageRadio.setChecked(ageVisible);
        workingYearsRadio.setChecked(workingYearsVisible);
        serviceTypeRadio.setChecked(serviceTypeVisible);

        ageRadio.setOnClickListener(this);
        workingYearsRadio.setOnClickListener(this);
        serviceTypeRadio.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // On a rapid click, each radio is reset from its flag. This undoes any check the
        // RadioButton applied on its own for this click, and the click is then ignored.
        if (ClickDebouncer.isRapidClick()) {
            ageRadio.setChecked(ageVisible);
            workingYearsRadio.setChecked(workingYearsVisible);
            serviceTypeRadio.setChecked(serviceTypeVisible);
            return;
        }
        int id = view.getId();
        if (id == R.id.base_ib_left) {
            finish();
        } else if (id == com.jalriza.component_base.R.id.rl_name) {

        } else if (id == com.jalriza.component_base.R.id.rl_age) {

        } else if (id == com.jalriza.component_base.R.id.rl_working_years) {

        } else if (id == com.jalriza.component_base.R.id.rl_service_type) {

        } else if (id == com.jalriza.component_base.R.id.rb_age) {
            // The flag is flipped and the radio is set from it, because a RadioButton only checks
            // itself on click and never unchecks. Only the card line ageText is hidden; the value
            // row keeps showing, and INVISIBLE keeps the line's space.
            ageVisible = !ageVisible;
            ageRadio.setChecked(ageVisible);
            ageText.setVisibility(ageVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (id == com.jalriza.component_base.R.id.rb_working_years) {
            workingYearsVisible = !workingYearsVisible;
            workingYearsRadio.setChecked(workingYearsVisible);
            workingYearsText.setVisibility(workingYearsVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (id == com.jalriza.component_base.R.id.rb_service_type) {
            serviceTypeVisible = !serviceTypeVisible;
            serviceTypeRadio.setChecked(serviceTypeVisible);
            serviceTypeText.setVisibility(serviceTypeVisible ? View.VISIBLE : View.INVISIBLE);
        } else if (id == com.jalriza.component_base.R.id.btn_save) {
            // All three flags are written to this user's store, then the screen closes. Leaving by
            // back instead discards the toggles.
            SpUtils.getInstance(userId + "").putBoolean("SP_KEY_MY_CARD_SHOW_AGE", ageVisible, true);
            SpUtils.getInstance(userId + "").putBoolean("SP_KEY_MY_CARD_SHOW_WORKING_YEARS", workingYearsVisible, true);
            SpUtils.getInstance(userId + "").putBoolean("SP_KEY_MY_CARD_SHOW_SERVICE_TYPE", serviceTypeVisible, true);
            finish();
        }


    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
        if (data == null) {
            showToast("未获取到有效数据");
            return;
        }

    }

    @Override
    public void showApiError(BaseResult errorResult) {
        super.showApiError(errorResult);
    }

    @Override
    public void showNetworkError(String networkError) {
        super.showNetworkError(networkError);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPersonalInfo(PersonalInfo personalInfo) {
        // Calling super.onSuccess directly runs only the base handling and skips this class's
        // null-data toast.
        super.onSuccess((Object) null);
        if (personalInfo != null) {
            // The name, age, working-years and service-type rows and save are enabled only when
            // data arrived, and disabled with a toast when it is null.
            nameLayout.setEnabled(true);
            ageLayout.setEnabled(true);
            workingYearsLayout.setEnabled(true);
            serviceTypeLayout.setEnabled(true);
            saveButton.setEnabled(true);
            // Rendering happens before saveUser, so the service types read inside showPersonalInfo
            // come from the user stored before this update.
            showPersonalInfo(personalInfo);
            User oldUser = LoginManager.getUser();
            // updateUserInfo merges the fetched info into the stored user. A null result leaves
            // the stored user unchanged.
            User newUser = personalInfo.updateUserInfo(oldUser);
            if (newUser != null) {
                LoginManager.saveUser(newUser);
            }
        } else {
            nameLayout.setEnabled(false);
            ageLayout.setEnabled(false);
            workingYearsLayout.setEnabled(false);
            serviceTypeLayout.setEnabled(false);
            saveButton.setEnabled(false);
            showToast("未获取到有效信息");
        }
    }

    /**
     * Joins with a full-width colon, for example ("年龄", "30") gives "年龄：30". A null value is
     * concatenated as "null".
     */
    private String formatLabel( @NonNull String labelPrefix, String value) {
        return labelPrefix + "：" + value;
    }

    /**
     * The card line gets the labelled text and the value row gets the bare value. Visibility flags
     * apply only to the card lines, and each section renders independently of the others.
     */
    private void showPersonalInfo(@NonNull PersonalInfo info) {
        String name = info.getName();
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
            nameValueText.setText(name);
        } else {
            nameText.setText("未获取到姓名");
            nameValueText.setText("未获取到姓名");
        }
        String portrait = info.getPortrait();
        // With no portrait URL, the image view keeps whatever it already shows.
        if (!TextUtils.isEmpty(portrait)) {
            GlideImageLoader.loadImage(this, portrait, portraitView);
        }
        String birthday = info.getBirthday();
        // With an empty birthday, neither age text is changed, so both keep their previous
        // content. Visibility is still applied below.
        if (!TextUtils.isEmpty(birthday)) {
            // a birthday starting with year 0001 means it was never set
            if (birthday.startsWith("0001")) {
                ageText.setText(formatLabel("年龄","未设置"));
            } else {
                try {
                    // getAge may throw on a birthday it cannot parse. The card then shows the
                    // not-set text and the exception is reported.
                    int age = DateUtil.getAge(birthday, null, false);
                    ageText.setText(formatLabel("年龄",String.valueOf(age)));
                } catch (Exception e) {
                    ageText.setText(formatLabel("年龄","未设置"));
                    ErrorReporter.report(e);
                }
            }
        }
        ageText.setVisibility(ageVisible ? View.VISIBLE : View.INVISIBLE);

        // The same age derivation is repeated for the value row, without the label prefix.
        if (!TextUtils.isEmpty(birthday)) {
            if (birthday.startsWith("0001")) {
                ageValueText.setText("未设置");
            } else {
                try {
                    int age = DateUtil.getAge(birthday, null, false);
                    ageValueText.setText(String.valueOf(age));
                } catch (Exception e) {
                    ageValueText.setText("未设置");
                    ErrorReporter.report(e);
                }
            }
        }

        Integer entryYear = info.getEntryYear();
        // Null entry years and those before 1900 show the not-set text. Otherwise the value is the
        // current year minus the entry year, so an entry ten years back gives "10年".
        if (entryYear != null && entryYear >= 1900) {
            int workingYears = DateUtil.getCurrentYear() - entryYear;
            workingYearsText.setText(formatLabel("从业年限",workingYears + "年"));
            workingYearsValueText.setText(workingYears + "年");
        } else {
            workingYearsValueText.setText("未设置");
            workingYearsText.setText(formatLabel("从业年限","未设置"));
        }
        workingYearsText.setVisibility(workingYearsVisible ? View.VISIBLE : View.INVISIBLE);

        // This records whether any service-type label was written, so the fallback below can fill
        // the not-set text.
        boolean isInitialized = false;
        User user = LoginManager.getUser();
        if (user != null) {
            ProfessionalCertification certification = user.getProfessionalCertification();
            if (certification != null) {
                List<ServiceType> serviceTypes = ServiceType.fromAttentionItems(certification.getCategories());
                // This branch is skipped when there is no user or certification, or when the
                // mapped list is empty. All those cases end in the not-set branch.
                if (!serviceTypes.isEmpty()) {
                    isInitialized = true;
                    StringBuilder sb = new StringBuilder();
                    // Labels are joined with two spaces and no trailing separator: labels A, B, C
                    // give "A  B  C". The last index appends and breaks before the separator.
                    for (int i = 0; i < serviceTypes.size(); i++) {
                        if (i == serviceTypes.size() - 1) {
                            sb.append(serviceTypes.get(i).getLabel());
                            break;
                        }
                        sb.append(serviceTypes.get(i).getLabel());
                        sb.append("  ");
                    }
                    String serviceStr = sb.toString();
                    serviceTypeValueText.setText(serviceStr);
                    serviceTypeText.setText(formatLabel("服务类型",serviceStr));
                }
            }
        }
        if (!isInitialized) {
            serviceTypeValueText.setText("未设置");
            serviceTypeText.setText(formatLabel("服务类型","未设置"));
        }
        serviceTypeText.setVisibility(serviceTypeVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPersonalInfoError(BaseResult error) {
        // The error is passed to the base display only; rows and save keep their current enabled
        // state.
        super.showApiError(error);
    }

    public PersonalInfoEditContract.PersonalInfoEditView getEditView() {
        return this;
    }
}
