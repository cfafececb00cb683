/*
 * Bottom-sheet picker that shows SelectionManager's departments in a four-column grid. With a
 * department id of -1 from newInstance, a click highlights that position, reloads the shared
 * groups from the department through loadTeams, and posts event 103 so the employee picker
 * rebuilds its list. Any other id is applied as the starting selection and makes clicks do
 * nothing, so the sheet only displays that choice.
 */
package com.jalriza.bottomsheetlibrary.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalriza.bottomsheetlibrary.R;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.adapter.DepartmentListAdapter;
import com.jalriza.bottomsheetlibrary.date.BottomSheetPickerDialog;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;
import com.jalriza.bottomsheetlibrary.model.SelectionManager;

import java.util.List;

/**
 * 选择(部门)弹框
 */

public class BottomSheetDepartmentFragment extends BottomSheetPickerDialog {

    private RecyclerView recyclerView;

    private DepartmentListAdapter adapter;

    private List<GroupEmployeeModel1.Department> departments;

    /**
     * -1 means nothing is preset and clicks are accepted; any other value locks the sheet.
     */
    private int selectedDepartmentId = -1;


    /**
     * The id is stored in the arguments Bundle rather than a field, so it is available again when
     * the fragment is recreated.
     */
    public static BottomSheetDepartmentFragment newInstance(int departmentId) {
        BottomSheetDepartmentFragment fragment = new BottomSheetDepartmentFragment();
        Bundle args = new Bundle();
        args.putInt("departmentId", departmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_department_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Read before the view is inflated and set up, so setupViews and the click listener
            // see the locked or unlocked state.
            selectedDepartmentId = args.getInt("departmentId", -1);
        }
        Log.i("okhttp", "BottomSheetDepartmentFragment#onCreateView");
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            setupViews(view);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("okhttp", "BottomSheetDepartmentFragment#onDestroy");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        // This is the manager's own list, so the grid shows whatever departments have been stored
        // there by the time the sheet opens.
        departments = SelectionManager.getInstance().getDepartments();

        adapter = new DepartmentListAdapter(departments, new DepartmentListAdapter.OnDepartmentClickListener() {
            @Override
            public void onDepartmentClick(View view, int position) {
                // A preset department blocks any change, including a reload of the teams.
                if (selectedDepartmentId != -1) {
                    return;
                }
                if (adapter != null) {
                    adapter.select(position);
                    adapter.notifyDataSetChanged();
                }
                final GroupEmployeeModel1.Department department = departments.get(position);
                // loadTeams must run before the post, because subscribers to 103 read the groups
                // straight away. It also clears the loaded flag, so their ensureGroups call adds
                // the "所有" entries again.
                SelectionManager.getInstance().loadTeams(department);
                // 103: department selected, teams reloaded
                BusRegistrar.post(new EventMessage(103));
            }
        });
        if (selectedDepartmentId != -1) {
            // Only a preset value reaches the adapter here; with -1 nothing starts highlighted.
            adapter.setSelectedPosition(selectedDepartmentId);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
