/*
 * Process-wide singleton that holds the employee groups, inspection types and departments shared
 * by the bottom-sheet pickers, and turns them into GroupEntity sections for grouped lists.
 * loadTeams rebuilds the groups from one Department and clears the loaded flag. ensureGroups then
 * inserts the "所有" entries once per load, and getGroupedEmployees converts the groups into
 * sections. The employee picker runs ensureGroups and then getGroupedEmployees when the department
 * picker posts event 103. The currently selected employee is also kept here so each picker can
 * read it back.
 */
package com.jalriza.bottomsheetlibrary.model;

import android.support.annotation.NonNull;

import com.jalriza.bottomsheetlibrary.entity.ChildEntity;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;
import com.jalriza.bottomsheetlibrary.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择类型管理器 - 单例
 */

public class SelectionManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static SelectionManager instance = new SelectionManager();

    private List<GroupEmployeeModel> groups = new ArrayList<>();

    private List<BottomInspectionTypeModel> inspectionTypes = new ArrayList<>();

    private List<GroupEmployeeModel1.Department> departments = new ArrayList<>();

    /**
     * True once ensureGroups has inserted the "所有" entries. loadTeams sets it back to false at
     * every exit, so the next ensureGroups decorates the freshly built lists. Repeated
     * ensureGroups calls without a reload add no duplicates.
     */
    private boolean loaded;
    /**
     * When false, loadTeams keeps only the team whose gid equals teamId, and ensureGroups uses the
     * per-group "所有" form.
     */
    private boolean showAllTeams = true;
    private int teamId = 0;
    /**
     * Gates both "所有" insertions in ensureGroups. The inspection flag below instead adds a leading
     * "所有" child with id 0 to the inspection section.
     */
    private boolean withAllOption = false;
    private boolean withAllInspectionOption = false;
    /**
     * True makes a new tab dialog's result start with the first employee of the first group.
     * False leaves it 0 (all), which is what the employee page shows ("所有") until one is picked.
     */
    private boolean defaultEmployeeSelected = false;

    /**
     * Null means no employee is picked; the employee picker then shows "所有" and zeroed ids.
     */
    GroupEmployeeModel1.Employee selectedEmployee;
    private SelectionManager() {

    }

    public static SelectionManager getInstance() {
        return instance;
    }


    public boolean isShowAllTeams() {
        return showAllTeams;
    }

    public boolean isWithAllOption() {
        return withAllOption;
    }

    public boolean isWithAllInspectionOption() {
        return withAllInspectionOption;
    }

    public boolean isDefaultEmployeeSelected() {
        return defaultEmployeeSelected;
    }

    /**
     * The groups as they are now: empty until loadTeams, with the "所有" entries once ensureGroups
     * has run.
     */
    public List<GroupEmployeeModel> getGroupEmployees() {
        return groups;
    }

    public List<BottomInspectionTypeModel> getInspectionTypes() {
        return inspectionTypes;
    }

    public  GroupEmployeeModel1.Employee getSelectedEmployee() {
        return selectedEmployee;
    }

    public void setSelectedEmployee( GroupEmployeeModel1.Employee employee) {
        this.selectedEmployee = employee;
    }

    /**
     * Builds exactly one section with id 0 titled "巡检类型". A departmentId of -1 keeps every type,
     * and types with a null department are always kept. For example, departmentId 5 with types A
     * (dept 5), B (dept 7) and C (null) yields A and C, with "所有" first when the inspection option
     * is on.
     */
    public ArrayList<GroupEntity> getInspectionSections(int departmentId) {
        ArrayList<GroupEntity> sections = new ArrayList<>();

        ArrayList<ChildEntity> children = new ArrayList<>();
        if (isWithAllInspectionOption()) {
            children.add(new ChildEntity("所有", 0));
        }
        List<BottomInspectionTypeModel> types = getInspectionTypes();
        for (int i = 0; i < types.size(); i++) {
            BottomInspectionTypeModel type = types.get(i);
            if (departmentId == -1 || type.getDepartmentId() == null) {
                children.add(new ChildEntity(type.getName(), type.getId()));
            }else if(departmentId == type.getDepartmentId()){
                children.add(new ChildEntity(type.getName(), type.getId()));
            }
        }
        GroupEntity sectionA = new GroupEntity(0, "巡检类型", "", children);
        sections.add(sectionA);
        return sections;
    }

    /**
     * Builds one section per group, using the group's gid and name, with a child per member
     * holding its name and uid. It reads the groups as they are, so the "所有" entries appear only
     * if ensureGroups has run since the last loadTeams.
     */
    public ArrayList<GroupEntity> getGroupedEmployees() {
        ArrayList<GroupEntity> sections = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<ChildEntity> children = new ArrayList<>();
            for (int j = 0; j < groups.get(i).getList().size(); j++) {
                children.add(new ChildEntity(groups.get(i).getList().get(j).getUname(), groups.get(i).getList().get(j).getUid()));
            }
            GroupEntity sectionA = new GroupEntity(groups.get(i).getGid(), groups.get(i).getGname(), "", children);
            sections.add(sectionA);
        }
        return sections;
    }

    public List<GroupEmployeeModel> ensureGroups() {

        // The flag makes this a no-op until the next loadTeams. With no teams loaded it still sets
        // loaded, and in showAllTeams mode with the option on it adds the lone "班组" group.
        if(!this.loaded) {

            if(showAllTeams) {

                addAllToGroups();
            }else {

                addAllToEachGroup();
            }

            this.loaded = true;
        }

        return groups;
    }

    /**
     * Reuses and clears the existing list rather than replacing it, so anyone holding the list
     * from getGroupEmployees sees the new contents. It skips null teams, teams with no employees,
     * null employees, and any team that ends up with no members.
     */
    public void loadTeams(@NonNull GroupEmployeeModel1.Department department) {

        if(this.groups == null) {
            this.groups = new ArrayList<>();
        }else {
            this.groups.clear();
        }

        final List<GroupEmployeeModel1.Team> teams = department.getTeams();
        // An empty department leaves the groups empty but still ready for ensureGroups.
        if(teams == null || teams.isEmpty()) {
            this.loaded = false;
            return;
        }



        for (GroupEmployeeModel1.Team team : teams) {
            if(team == null) {
                continue;
            }

            final int gid = team.getGid();
            final String gname = team.getGname();
            final List<GroupEmployeeModel1.Employee> employees = team.getEmployees();

            List<GroupEmployeeModel.ListBean> beans = new ArrayList<>();
            if(employees == null || employees.isEmpty()) {
                continue;
            }

            for (GroupEmployeeModel1.Employee employee : employees) {
                if(employee == null) {
                    continue;
                }

                GroupEmployeeModel.ListBean bean = new GroupEmployeeModel.ListBean(employee.getUid(), employee.getUname());
                beans.add(bean);
            }

            if(beans.isEmpty()) {
                continue;
            }

            if(showAllTeams) {
                GroupEmployeeModel newGroup = new GroupEmployeeModel(gid, gname, beans);
                this.groups.add(newGroup);
            }else {
                // In single-team mode it stops at the first team matching teamId; if none matches,
                // the groups stay empty.
                if (gid == this.teamId) {
                    GroupEmployeeModel newGroup = new GroupEmployeeModel(gid, gname, beans);
                    this.groups.add(newGroup);
                    break;
                }
            }
        }

        // Cleared so the next ensureGroups adds "所有" to the new lists instead of treating them as
        // already done.
        this.loaded = false;
    }


    public List<GroupEmployeeModel1.Department> getDepartments() {
        return departments;
    }

    /**
     * 添加(所有)
     */
    private void addAllToGroups() {
        if ( withAllOption) {
            List<GroupEmployeeModel.ListBean> lists = new ArrayList<>();
            lists.add(new GroupEmployeeModel.ListBean(0, "所有"));

            GroupEmployeeModel model = new GroupEmployeeModel(0, "班组", lists);
            groups.add(0, model);

            for (int i = 1; i < groups.size(); i++) {
                groups.get(i).getList().add(0, new GroupEmployeeModel.ListBean(0, "所有"));
            }
        }

    }

    /**
     * 为每个分组添加(所有)
     *
     */
    private void addAllToEachGroup() {
        if (!this.withAllOption) {
            return;
        }

        final int count = groups.size();
        for (int i = 0; i < count; i++) {
            GroupEmployeeModel model = groups.get(i);
            List<GroupEmployeeModel.ListBean> list = model.getList();
            if(list == null) {
                continue;
            }

            // Here the "所有" entry takes the group's gid as its uid rather than 0. Picking it in a
            // group with gid 12 therefore reports uid 12, which identifies the team.
            int gid = model.getGid();
            GroupEmployeeModel.ListBean bean = new GroupEmployeeModel.ListBean(gid, "所有");
            list.add(0, bean);

        }
    }

}
