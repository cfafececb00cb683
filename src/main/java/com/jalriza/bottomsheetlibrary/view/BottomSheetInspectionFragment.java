/*
 * Bottom-sheet picker for an inspection type, shown as a single grouped section in a four-column
 * grid. The department id given to newInstance (-1 when absent) filters SelectionManager's
 * inspection types once, when the view is built. Clicking a type posts event 102 with a map of the
 * group position and the type's id.
 */
package com.jalriza.bottomsheetlibrary.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.layoutmanger.GroupedGridLayoutManager;
import com.jalriza.bottomsheetlibrary.R;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.adapter.GroupedListAdapter;
import com.jalriza.bottomsheetlibrary.date.BottomSheetPickerDialog;
import com.jalriza.bottomsheetlibrary.entity.GroupEntity;
import com.jalriza.bottomsheetlibrary.model.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择（巡检）
 */

public class BottomSheetInspectionFragment extends BottomSheetPickerDialog {

    private RecyclerView recyclerView;
    private GroupedListAdapter adapter;
    private ArrayList<GroupEntity> sections;
    /**
     * -1 is passed straight to getInspectionSections and means no department filter.
     */
    private int selectedDepartmentId = -1;

    public static BottomSheetInspectionFragment newInstance(int departmentId) {
        BottomSheetInspectionFragment fragment = new BottomSheetInspectionFragment();
        Bundle args = new Bundle();
        args.putInt("departmentId", departmentId);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected int getLayoutId() {
        // Shares the employee picker's filter layout, which provides the rv_list grid used below.
        return R.layout.group_employee_layout;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read before setupViews runs, so the filter applies to the first and only build of
            // the list.
            selectedDepartmentId = args.getInt("departmentId", -1);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            setupViews(view);
        }

        return view;
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        // Computed once per view, so inspection types added to the manager later do not appear
        // until the sheet is opened again.
        sections = SelectionManager.getInstance().getInspectionSections(selectedDepartmentId);
        adapter = new GroupedListAdapter(getActivity(), sections);
        GroupedGridLayoutManager layoutManager = new GroupedGridLayoutManager(getActivity(), 4, adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Map<String, Integer> map = new HashMap<>(2);
                // This is the position, not an id, and it is always 0 because
                // getInspectionSections returns a single section. "id" is the type's id, or 0 for
                // the "所有" entry.
                map.put("gid", groupPosition);
                map.put("id", sections.get(groupPosition).getChildren().get(childPosition).getId());
                // 102: inspection type picked
                BusRegistrar.post(new EventMessage(102, map));
            }
        });
    }
}
