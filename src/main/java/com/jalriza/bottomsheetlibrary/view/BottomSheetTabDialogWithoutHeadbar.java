/*
 * Shows a dialog with a pager holding only an employee page and no tab strip, and returns the
 * choices through DoneListener. Selections arrive over the event bus and go into one
 * CallbackResult. That result starts with today's date in yyyy-MM-dd and the current departmentId,
 * and Done passes it to the listener before dismissing.
 */
package com.jalriza.bottomsheetlibrary.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalriza.bottomsheetlibrary.R;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.entity.CallbackResult;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class BottomSheetTabDialogWithoutHeadbar extends DialogFragment implements
        ViewPager.OnPageChangeListener {
    private Button doneButton;

    private ViewPager viewPager;
    private String selectedDate;
    private DoneListener listener;
    private CallbackResult result;

    private int departmentId;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Setting the style before super.onCreateDialog means the no-title theme is applied to the
        // dialog being created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomSheetTabDialogTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so bus events only arrive while the
        // fragment exists.
        BusRegistrar.register(this);
        View view = inflater.inflate(R.layout.bottom_sheet_tab_layout_without_headbar, null);
        initViews(view);
        setupPager();
        return view;
    }

    private void initViews(View view) {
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

    private void setupPager() {
        // getCount of 1 keeps the pager to a single employee page, created by getItem when the
        // pager asks for it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return new BottomSheetEmployeeFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        result = new CallbackResult();

        // Uses the same yyyy-MM-dd form that code 100 events produce, so the result's date format
        // does not change after a pick.
        selectedDate = getToday();
        result.setSelectedDate(selectedDate);
        result.setInspectionType(departmentId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(EventMessage event) {
        if (event.getCode() == 101) {
            // The employee is stored as sent, with no check of its selected state.
            GroupEmployeeModel1.Employee selectedEmployee = (GroupEmployeeModel1.Employee) event.getData();
            result.setEmployee(selectedEmployee);
        } else if (event.getCode() == 100) {
            Map<String, Integer> data = (Map<String, Integer>) event.getData();
            // month arrives zero-based and is shifted by one. Month and day are zero-padded to two
            // digits.
            selectedDate =
                    Integer.toString(data.get("year")) + "-" + String.format(Locale.US, "%02d", data.get("month") + 1) + "-" + String.format(Locale.US, "%02d", data.get("day"));
            result.setSelectedDate(selectedDate);
        } else if (event.getCode() == 102) {
            // The id from a code 102 event is kept in departmentId and also written into the
            // result.
            departmentId = ((Map<String, Integer>) event.getData()).get("id");
            result.setInspectionType(departmentId);
        }
    }

    @Override
    public void onDestroy() {
        BusRegistrar.unregister(this);
        super.onDestroy();
    }

    private String getToday() {
        // Formats with the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Should be set before Done is tapped; without a listener Done only dismisses.
     */
    public void setDoneListener(DoneListener listener) {
        this.listener = listener;
    }

    public interface DoneListener {
        void onDone(CallbackResult result);
    }
}
