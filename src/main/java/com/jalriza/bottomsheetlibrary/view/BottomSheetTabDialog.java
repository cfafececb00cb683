/*
 * Shows a bottom-sheet dialog whose ViewPager holds picker pages chosen by dialogType: type 0 has
 * a date and an employee page, type 1 has inspection type, department, employee and date, and any
 * other value has a start and an end date picker. The child pages report their choices through the
 * event bus, and handleEvent writes them into one shared CallbackResult. Done hands that result to
 * the TabDialogListener. Every setter and field that setupAdapter reads must be set before the
 * content view is created, because the pages and the initial result are built only once, there. In
 * the date-range type, currentPage decides whether a picked date becomes the start or the end.
 */
package com.jalriza.bottomsheetlibrary.view;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.jalriza.bottomsheetlibrary.R;
import com.jalriza.bottomsheetlibrary.util.DateUtils;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.adapter.BottomSheetAdapter;
import com.jalriza.bottomsheetlibrary.date.CalendarDay;
import com.jalriza.bottomsheetlibrary.date.DatePickerDialog;
import com.jalriza.bottomsheetlibrary.entity.CallbackResult;
import com.jalriza.bottomsheetlibrary.entity.FragmentInfo;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;
import com.jalriza.bottomsheetlibrary.model.SelectionManager;
import com.jalriza.bottomsheetlibrary.widget.BottomDialog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomSheetTabDialog extends BottomDialog implements ViewPager.OnPageChangeListener {
    private Button doneButton;
    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private RelativeLayout tabLayoutContainer;
    private Button fillAreaButton;

    /**
     * Index of the page last selected. It is applied to the pager when the adapter is set, and it
     * tells applyDateSelection which range end a date event belongs to.
     */
    private int currentPage;
    private boolean showTabs;

    private int dialogType;


    /**
     * Holds yyyy-MM-dd after setDate, buildResult or a type 0/1 date event, but yyyy/MM/dd after
     * applyDateSelection rewrites it.
     */
    private String startDate;
    private String endDate;
    private TabDialogListener listener;
    /**
     * The single result object that Done passes out. It is created in buildResult and then changed
     * in place by each bus event.
     */
    private CallbackResult result;
    Calendar selectedDate;
    GroupEmployeeModel1.Employee selectedEmployee;

    /**
     * Start picker's initial date. month is Calendar's zero-based value, so March is stored as 2.
     */
    private int year, month, day;
    /**
     * Bounds are parsed as yyyy-MM-dd. An empty or unparseable value leaves that side of the
     * picker unbounded.
     */
    private String startMinDate, startMaxDate;
    private String endMinDate, endMaxDate;
    /**
     * Built only in the date-range branch of setupAdapter and null otherwise, which is why
     * applyDateSelection checks them before use.
     */
    DatePickerDialog startDatePicker, endDatePicker;
    private int groupId;
    private int userId;
    /**
     * Passed unchanged to both the inspection and the department fragment in type 1.
     */
    private int inspectionType = -1;
    private boolean showAllEmployees = false;
    private int departmentId;

    /**
     * Declares ParseException because setDate parses the default date. With null it falls back to
     * today, so the start picker opens on today unless setDate is called again.
     */
    public BottomSheetTabDialog() throws ParseException {
        //初始化日期为当前日期
        setDate(null);
    }

    /**
     * Null or empty input falls back to today's date. The existing selectedDate Calendar is reused
     * when present, and year, month and day are refreshed from it for the start picker.
     */
    public void setDate(String defaultDate) throws ParseException {
        if (TextUtils.isEmpty(defaultDate)) {
            defaultDate = DateUtils.formatNow("yyyy-MM-dd");
        }
        this.startDate = defaultDate;
        Date date = DateUtils.parse(defaultDate, "yyyy-MM-dd");
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        selectedDate.setTime(date);

        year = selectedDate.get(Calendar.YEAR);
        month = selectedDate.get(Calendar.MONTH);
        day = selectedDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns null instead of throwing when the string does not match yyyy-MM-dd, so callers skip
     * that bound.
     */
    private Calendar parseCalendar(@NonNull String date) {
        Calendar minDate = null;
        try {
            Date parsedDate = DateUtils.parse(date, "yyyy-MM-dd");
            minDate = Calendar.getInstance();
            minDate.setTime(parsedDate);
        } catch (ParseException e) {
            Log.e("BottomSheetTabDialog", "getMinCalendar() " + e.getMessage());
        }
        return minDate;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Registering before the pages are built lets their events reach handleEvent. The matching
        // unregister is in onDestroy.
        BusRegistrar.register(this);
        View view = inflater.inflate(R.layout.bottom_sheet_tab_layout, null);
        initViews(view);
        // Order matters: setupAdapter fills in endDate with today in the date-range type, and
        // buildResult reads endDate for that type.
        setupContent();
        return view;
    }


    private void initViews(View view) {
        tabLayout = (SmartTabLayout) view.findViewById(R.id.dialog_viewpagertab);
        tabLayoutContainer = (RelativeLayout) view.findViewById(R.id.dialog_viewpagertab_layout);
        fillAreaButton = (Button) view.findViewById(R.id.fill_area);
        // The fill-area button takes the tab strip's place when tabs are hidden.
        if (hasTabLayout()) {
            tabLayoutContainer.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            fillAreaButton.setVisibility(View.GONE);
        } else {
            tabLayoutContainer.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            fillAreaButton.setVisibility(View.VISIBLE);
        }
        viewPager = (ViewPager) view.findViewById(R.id.dialog_viewpager);
        doneButton = (Button) view.findViewById(R.id.bsp_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener may be null on an instance restored by the system; Done then only
                // dismisses.
                if (listener != null) listener.onDone(result);
                dismiss();
            }
        });
    }

    private void setupContent() {
        setupAdapter();
        buildResult();
    }

    private void setupAdapter() {
        BottomSheetAdapter adapter;
        List<FragmentInfo> list = new ArrayList<>();
        // This builder carries the start-date bounds. It becomes the single date page in types 0
        // and 1 and the start picker in the range type.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(null, year, month, day);
        if (!TextUtils.isEmpty(startMinDate)) {
            Calendar minDate = parseCalendar(startMinDate);
            if (minDate != null) {
                builder.setMinDate(minDate);
            }
        }
        if (!TextUtils.isEmpty(startMaxDate)) {
            Calendar maxDate = parseCalendar(startMaxDate);
            if (maxDate != null) {
                builder.setMaxDate(maxDate);
            }
        }

        // Page order fixes the meaning of indices: here the date is page 0 and the employee page
        // is page 1.
        if (getDialogType() == 0) {
            FragmentInfo infoTime = new FragmentInfo(builder.build(), getString(R.string.dialog_time));
            list.add(infoTime);
            FragmentInfo infoEmployee = new FragmentInfo(BottomSheetEmployeeFragment.newInstance(showAllEmployees), getString(R.string.employee));
            list.add(infoEmployee);

            adapter = new BottomSheetAdapter(getChildFragmentManager(), list);

        } else if (getDialogType() == 1) {
            // Four pages with the date last, so currentPage 3 is the date page in this type.
            FragmentInfo infoInspertionType = new FragmentInfo(BottomSheetInspectionFragment.newInstance(inspectionType), getString(R.string.bottom_inspection_type));
            list.add(infoInspertionType);
            FragmentInfo infoDepartMent = new FragmentInfo(BottomSheetDepartmentFragment.newInstance(inspectionType), getString(R.string.department));
            list.add(infoDepartMent);
            FragmentInfo infoEmployee = new FragmentInfo(BottomSheetEmployeeFragment.newInstance(true), getString(R.string.employee));
            list.add(infoEmployee);

            FragmentInfo infoTime = new FragmentInfo(builder.build(), getString(R.string.dialog_time));
            list.add(infoTime);

            adapter = new BottomSheetAdapter(getChildFragmentManager(), list);

        } else {
            DatePickerDialog.Builder builder2;
            if (endDate == null) {
                endDate = DateUtils.formatNow("yyyy-MM-dd");
            }

            //开始时间 和结束时间的设置都是在此处进行
            int yearend = 0, monthend = 0, dayend = 0;
            try {
                Date date = DateUtils.parse(endDate, "yyyy-MM-dd");
                Calendar calendarend = Calendar.getInstance();
                calendarend.setTime(date);

                yearend = calendarend.get(Calendar.YEAR);
                monthend = calendarend.get(Calendar.MONTH);
                dayend = calendarend.get(Calendar.DAY_OF_MONTH);

            } catch (Exception e) {
                e.printStackTrace();
            }
            builder2 = new DatePickerDialog.Builder(null, yearend, monthend, dayend);
            if (!TextUtils.isEmpty(endMinDate)) {
                Calendar minDate = parseCalendar(endMinDate);
                if (minDate != null) {
                    builder2.setMinDate(minDate);
                }
            }
            if (!TextUtils.isEmpty(endMaxDate)) {
                Calendar maxDate = parseCalendar(endMaxDate);
                if (maxDate != null) {
                    builder2.setMaxDate(maxDate);
                }
            }

            startDatePicker = builder.build();
            endDatePicker = builder2.build();

            FragmentInfo infoTime2 = new FragmentInfo(startDatePicker, getString(R.string.start_date));
            list.add(infoTime2);
            FragmentInfo infoTime3 = new FragmentInfo(endDatePicker, getString(R.string.end_date));
            list.add(infoTime3);

            adapter = new BottomSheetAdapter(getChildFragmentManager(), list);

        }
        viewPager.setAdapter(adapter);
        // Restores the page held in currentPage, which is 0 for a new dialog.
        viewPager.setCurrentItem(currentPage);

        // currentPage follows page changes through the tab strip when it is shown, and through
        // the ViewPager directly otherwise.
        if (tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnPageChangeListener(this);
            tabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
                @Override
                public void onTabClicked(int position) {
                    // Fires only when tabs are visible and the tab at index 1 is tapped, whatever
                    // page that is in the current type.
                    if (position == 1 && BottomSheetTabDialog.this.listener != null) {
                        listener.onSecondTabClicked();
                    }
                }
            });
        } else {
            viewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * The employee id comes from the first group's first employee when the default selection is
     * on, and is 0 otherwise. The group id always comes from the first group. Both are skipped
     * when SelectionManager holds no groups.
     */
    private void buildResult() {
        result = new CallbackResult();
        if (TextUtils.isEmpty(startDate)) {
            startDate = DateUtils.formatNow("yyyy-MM-dd");
        }
        if (selectedEmployee != null) {
            result.setEmployee(selectedEmployee);
        }
        result.setSelectedDate(startDate);
        // departmentId is 0 here unless an earlier code 102 event set it.
        result.setInspectionType(departmentId);
        List<GroupEmployeeModel> list = SelectionManager.getInstance().getGroupEmployees();
        if (list != null && !list.isEmpty()) {
            if (SelectionManager.getInstance().isDefaultEmployeeSelected()) {
                int uid = SelectionManager.getInstance().getGroupEmployees().get(0).getList().get(0).getUid();
                result.setEmployeeId(uid);
            } else {
                result.setEmployeeId(0);
            }
            int gid = SelectionManager.getInstance().getGroupEmployees().get(0).getGid();
            result.setGroupId(gid);
        }

        if (getDialogType() == 2) {
            // Turns yyyy-MM-dd into the slash form that applyDateSelection writes for the range
            // type.
            result.setStartDate(startDate.replace("-", "/"));
            result.setEndDate(endDate.replace("-", "/"));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    public int getCurrentPage() {
        return currentPage;
    }

    public boolean hasTabLayout() {
        return showTabs;
    }

    /**
     * Logs the type on every call. Values other than 0, 1 and 2 log an error and are returned
     * unchanged.
     */
    public int getDialogType() {
        if (dialogType == 0) {
            Log.i("BottomSheetTabDialog", "选择了底部弹出框类型 0:(时间, 职工)两个tab项");
        } else if (dialogType == 1) {
            Log.i("BottomSheetTabDialog", "选择了底部弹出框类型 1：(巡检类型，部门, 员工，时间)四个tab项");
        } else if (dialogType == 2) {
            Log.i("BottomSheetTabDialog", "选择了底部弹出框类型 2:区间日期 (开始时间 结束时间)");
        } else {
            Log.e("BottomSheetTabDialog", "选择了底部弹出框类型 未知类型");
        }
        return dialogType;
    }

    /**
     * 0 date + employee, 1 inspection type + department + employee + date, 2 date range. Set
     * before the dialog is shown, like the two setters below.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public void setShowTabs(boolean showTabs) {
        this.showTabs = showTabs;
    }

    public void setTabDialogListener(TabDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in createContentView, so events stop reaching a destroyed
        // dialog.
        BusRegistrar.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the superclass handles the dismissal, whether it came from Done or from the
        // user dismissing the sheet.
        if (listener != null) listener.onDismissed();
    }

    /**
     * Delivered on the main thread. Code 101 carries either an Employee or a gid/uid map, code 100
     * carries a year/month/day map with a zero-based month, and code 102 carries a map with an id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage event) {
        if (event.getCode() == 101) {
            if (event.getData() instanceof GroupEmployeeModel1.Employee) {
                selectedEmployee = (GroupEmployeeModel1.Employee) event.getData();
                // A deselected employee clears the result's employee, but selectedEmployee still
                // holds it.
                result.setEmployee(selectedEmployee.isSelected() ? selectedEmployee : null);
            } else if (event.getData() instanceof Map) {
                Map<String, Integer> data = (Map<String, Integer>) event.getData();
                groupId = data.get("gid");
                userId = data.get("uid");
                result.setGroupId(groupId);
                result.setEmployeeId(userId);
            }
        } else if (event.getCode() == 100) {
            Map<String, Integer> data = (Map<String, Integer>) event.getData();
            if (getDialogType() == 0 || getDialogType() == 1) {
                // month is zero-based, so month 2 and day 5 become "03" and "05". The whole string
                // is yyyy-MM-dd.
                startDate = Integer.toString(data.get("year")) + "-" + String.format(Locale.US, "%02d", data.get("month") + 1) + "-" + String.format(Locale.US, "%02d", data.get("day"));
                result.setSelectedDate(startDate);
            } else if (getDialogType() == 2) {
                applyDateSelection(data);
            }
        } else if (event.getCode() == 102) {
            departmentId = ((Map<String, Integer>) event.getData()).get("id");
            result.setInspectionType(departmentId);
        }
    }

    /**
     * Page 0 sets the start date and any other page sets the end date. The other end is then moved
     * when needed so that start stays strictly before end. Dates are compared as year*10000 +
     * month*100 + day, so month 3, day 5 gives year*10000 + 305. Numeric order matches calendar
     * order because month and day fit the lower four digits.
     */
    private void applyDateSelection(Map<String, Integer> data) {
        int year = data.get("year");
        int month = data.get("month") + 1;
        int day = data.get("day");

        if (getCurrentPage() == 0) {
            startDate = year + "/" + String.format(Locale.US, "%02d", month) + "/" + String.format(Locale.US, "%02d", day);
            result.setStartDate(startDate);
            if (endDatePicker != null) {
                CalendarDay calendarEnd = endDatePicker.getSelectedDay();
                int yearEnd = calendarEnd.getYear();
                int monthEnd = calendarEnd.getMonth() + 1;
                int dayEnd = calendarEnd.getDay();
                //结束日期不晚于开始日期时，结束日期改为开始日期的后一天
                if (yearEnd * 10000 + monthEnd * 100 + dayEnd > year * 10000 + month * 100 + day) {
                    // Only an end date strictly later than the new start is kept unchanged.
                    return;
                }

                Calendar calendar = null;
                try {
                    calendar = Calendar.getInstance();
                    // The offset of 1 moves the end to the day after the new start. Calendar
                    // arithmetic carries it over month and year boundaries.
                    Date date = DateUtils.parseWithDayOffset(startDate, "yyyy/MM/dd", 1);
                    calendar.setTime(date);
                    // The picker takes Calendar's zero-based month, while the stored string adds
                    // 1.
                    endDatePicker.setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                    endDate = calendar.get(Calendar.YEAR) + "/" + String.format(Locale.US, "%02d", (calendar.get(Calendar.MONTH) + 1)) + "/" + String.format(Locale.US, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
                    result.setEndDate(endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            endDate = year + "/" + String.format(Locale.US, "%02d", month) + "/" + String.format(Locale.US, "%02d", day);
            result.setEndDate(endDate);
            if (startDatePicker != null) {
                CalendarDay calendarStart = startDatePicker.getSelectedDay();
                int yearStart = calendarStart.getYear();
                int monthStart = calendarStart.getMonth() + 1;
                int dayStart = calendarStart.getDay();
                //开始日期不早于结束日期时，开始日期改为结束日期的前一天
                if (yearStart * 10000 + monthStart * 100 + dayStart < year * 10000 + month * 100 + day) {
                    return;
                }

                Calendar calendarStart2 = null;
                try {
                    calendarStart2 = Calendar.getInstance();
                    // The offset of -1 puts the start on the day before the new end.
                    Date date = DateUtils.parseWithDayOffset(endDate, "yyyy/MM/dd", -1);
                    calendarStart2.setTime(date);
                    startDatePicker.setSelectedDate(calendarStart2.get(Calendar.YEAR), calendarStart2.get(Calendar.MONTH), calendarStart2.get(Calendar.DAY_OF_MONTH));

                    startDate = calendarStart2.get(Calendar.YEAR) + "/" + String.format(Locale.US, "%02d", (calendarStart2.get(Calendar.MONTH) + 1)) + "/" + String.format(Locale.US, "%02d", calendarStart2.get(Calendar.DAY_OF_MONTH));
                    result.setStartDate(startDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onDone gets the shared CallbackResult, onDismissed runs on every dismissal, and
     * onSecondTabClicked runs only for a tap on tab index 1 while tabs are shown.
     */
    public interface TabDialogListener {
        void onDone(CallbackResult result);

        void onDismissed();

        void onSecondTabClicked();
    }
}
