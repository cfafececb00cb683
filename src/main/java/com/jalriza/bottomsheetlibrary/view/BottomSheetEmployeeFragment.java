/*
 * Bottom-sheet picker for an employee, with two modes chosen by the isFilterTable argument. In
 * filter mode it shows SelectionManager's grouped employees in a four-column grouped grid,
 * rebuilds them on event 103, and posts event 101 with a gid/uid map when a child is clicked.
 * Otherwise it shows the selected employee's company, department, team and group as a breadcrumb,
 * plus a button that posts event 8001. In both modes it listens on the bus from onCreateView to
 * onDestroy. Event 8000 carrying an Employee updates the manager's selected employee and is
 * re-posted as event 101.
 */
package com.jalriza.bottomsheetlibrary.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.jalriza.bottomsheetlibrary.R;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.adapter.GroupedListAdapter;
import com.jalriza.bottomsheetlibrary.date.BottomSheetPickerDialog;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;
import com.jalriza.bottomsheetlibrary.entity.GroupEntity;
import com.jalriza.bottomsheetlibrary.model.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择(部门、班组、员工)弹窗
 */

public class BottomSheetEmployeeFragment extends BottomSheetPickerDialog implements View.OnClickListener{

    private RecyclerView recyclerView;
    private GroupedListAdapter adapter;
    private ArrayList<GroupEntity> sections;


    /**
     * Bound only in non-filter mode and null otherwise, which is why every refreshSelectedEmployee
     * call is guarded by !filterTable.
     */
    TextView companyNameView, departmentNameView, teamNameView, groupNameView;

    /** 员工按钮  */
    Button employeeButton;

    /**
     * Copies of the selected employee's path; refreshSelectedEmployee resets the ids to 0 and the
     * names to "" when nothing is selected.
     */
    int companyId, departmentId, teamId, groupId, employeeId;
    String companyName, departmentName, teamName, groupName, employeeName;
    /**
     * Decides both the layout and which setup runs. It is read from the arguments before
     * super.onCreateView, because getLayoutId depends on it.
     */
    private boolean filterTable = false;
    GroupEmployeeModel1.Employee selectedEmployee;



    public static BottomSheetEmployeeFragment newInstance(boolean filterTable) {

        BottomSheetEmployeeFragment fragment = new BottomSheetEmployeeFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFilterTable", filterTable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        // Filter mode uses group_employee_layout, which holds the rv_list grid. Breadcrumb mode
        // uses group_employee_layout2, which holds the breadcrumb views and the employee button.
        if (filterTable) {
            return R.layout.group_employee_layout;
        }
        return R.layout.group_employee_layout2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events reach the sheet only while it
        // exists.
        BusRegistrar.register(this);
        Log.i("okhttp", "BottomSheetEmployeeFragment#onCreateView");

        Bundle args = getArguments();
        if (args != null) {
            filterTable = args.getBoolean("isFilterTable", false);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            if (filterTable) {
                setupGroupedList(view);
            }else {
                bindDefaultViews(view);
            }
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusRegistrar.unregister(this);
        Log.i("okhttp", "BottomSheetEmployeeFragment#onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        Log.i("okhttp", "BottomSheetEmployeeFragment#onReceiveEvent EventMessage = " + eventMessage.toString());
        if(eventMessage == null) {
            return;
        }
        final int type = eventMessage.getType();
        switch (type) {
            // employee picked
            case 8000:
            {
                Object data = eventMessage.getData();

                if(data instanceof GroupEmployeeModel1.Employee) {
                    final  GroupEmployeeModel1.Employee employee = ( GroupEmployeeModel1.Employee) data;
                    // A selected employee becomes the shared selection; a deselected one clears it
                    // to null, which reads as "所有".
                    if (employee.isSelected()) {
                        SelectionManager.getInstance().setSelectedEmployee(employee);
                    }else {
                        SelectionManager.getInstance().setSelectedEmployee(null);
                    }

                    if (!filterTable) {
                        refreshSelectedEmployee();
                    }
                    // Subscribers to 101 receive an Employee here but a gid/uid map from the
                    // grouped list, so they must check the data's type.
                    BusRegistrar.post(new EventMessage(101, employee));
                }
            }
                break;
            // department selected, rebuild the grouped list
            case 103:
            {
                // ensureGroups must come first so that the "所有" entries are part of the new
                // sections. In breadcrumb mode the adapter is null and the sections are only
                // stored.
                SelectionManager.getInstance().ensureGroups();
                sections = SelectionManager.getInstance().getGroupedEmployees();
                if (adapter != null) {
                    adapter.setData(sections);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the breadcrumb from the manager's current selection each time the sheet's view is
        // created.
        if (!filterTable) {
            refreshSelectedEmployee();
        }

    }

    /**
     * Copies the selection into the fields. Names that are present are shown with ">" separators,
     * except the group, which is the last crumb, and the employee name goes on the button.
     * Example: company "A" and department "B" show "A>" and "B>". An empty name keeps its view's
     * old text, although the view is still made visible. With no selection, every crumb is cleared
     * and hidden.
     */
    private void refreshSelectedEmployee() {
        selectedEmployee = SelectionManager.getInstance().getSelectedEmployee();
        if(selectedEmployee != null) {
            companyId = selectedEmployee.getPid();
            departmentId = selectedEmployee.getCid();
            teamId = selectedEmployee.getDid();
            groupId = selectedEmployee.getGid();
            employeeId = selectedEmployee.getUid();
            companyName = selectedEmployee.getPname();
            departmentName = selectedEmployee.getCname();
            teamName = selectedEmployee.getDname();
            groupName = selectedEmployee.getGname();
            employeeName = selectedEmployee.getUname();

            if (!TextUtils.isEmpty(companyName)) {
                companyNameView.setText(companyName.concat(">"));
            }
            if (!TextUtils.isEmpty(departmentName)) {
                departmentNameView.setText(departmentName.concat(">"));
            }
            if (!TextUtils.isEmpty(teamName)) {
                teamNameView.setText(teamName.concat(">"));
            }
            if (!TextUtils.isEmpty(groupName)) {
                groupNameView.setText(groupName);
            }
            if (!TextUtils.isEmpty(employeeName)) {
                employeeButton.setText(employeeName);
            }
            companyNameView.setVisibility(View.VISIBLE);
            departmentNameView.setVisibility(View.VISIBLE);
            teamNameView.setVisibility(View.VISIBLE);
            groupNameView.setVisibility(View.VISIBLE);

        } else {
            companyId = 0;
            departmentId = 0;
            teamId = 0;
            groupId = 0;
            employeeId = 0;
            companyName = "";
            departmentName  = "";
            teamName  = "";
            groupName = "";
            employeeName  = "";

            companyNameView.setText(companyName);
            companyNameView.setVisibility(View.GONE);

            departmentNameView.setText(departmentName);
            departmentNameView.setVisibility(View.GONE);

            teamNameView.setText(teamName);
            teamNameView.setVisibility(View.GONE);

            groupNameView.setText(groupName);
            groupNameView.setVisibility(View.GONE);

            // The button's "所有" label stands for the all-employees case that a null selection
            // represents.
            employeeButton.setText("所有");
        }
    }

    private void bindDefaultViews(View view) {

        companyNameView = view.findViewById(R.id.tv_employee_pname);
        departmentNameView = view.findViewById(R.id.tv_employee_cname);
        teamNameView = view.findViewById(R.id.tv_employee_dname);
        groupNameView = view.findViewById(R.id.tv_employee_gname);
        employeeButton = view.findViewById(R.id.btn_employee_name);
        employeeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_employee_name) {
            // Posts the copy cached by the last refreshSelectedEmployee, which is null when
            // nothing is selected.
            BusRegistrar.post(new EventMessage(8001, selectedEmployee));
        }
    }

    private void setupGroupedList(View view) {

        recyclerView = view.findViewById(R.id.rv_list);
        // Takes the sections available when the sheet opens; a later event 103 replaces them
        // through setData.
        sections = SelectionManager.getInstance().getGroupedEmployees();
        adapter = new GroupedListAdapter(getActivity(), sections);
        GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(getActivity(), 4, adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Map<String, Integer> map = new HashMap<>(2);
                // "gid" is the section id, meaning the group's gid or 0 for the "班组" group. "uid"
                // is the child id: 0 for "所有" in all-teams mode, the group's gid for "所有" in
                // single-team mode, or else the member's uid.
                map.put("gid", sections.get(groupPosition).getId());
                map.put("uid", sections.get(groupPosition).getChildren().get(childPosition).getId());
                BusRegistrar.post(new EventMessage(101, map));
            }
        });
    }
}
