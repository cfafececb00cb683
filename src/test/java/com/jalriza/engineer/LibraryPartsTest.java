/*
 * Drives the bottom-sheet picker dialogs, the scrolling table view and a module/key configuration
 * store the way a calling app would, with the main screen as host. Before showing a
 * BottomSheetTabDialog, each dialog test clears the SelectionManager singleton, whose lists and
 * chosen employee outlive one dialog. It then shows the dialog with a type and start date and acts
 * on it through helpers. These helpers click only views that are shown and let the main looper run
 * idle after every step, so posted work has finished before anything is read. Results reach a
 * Choice listener, which turns the CallbackResult into JSON so fields are read by name. Bus
 * traffic is watched by a Heard subscriber that is registered with BusRegistrar and unregistered
 * again at the end.
 */
package com.jalriza.engineer;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovia.me.data.table.GridItem;
import com.dravovia.me.widget.rv.adapter.BaseAdapter;
import com.dravovia.me.widget.rv.adapter.DataDispatcher;
import com.dravovia.me.widget.rv.adapter.TableView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalriza.bottomsheetlibrary.date.DatePickerDialog;
import com.jalriza.bottomsheetlibrary.date.MonthView;
import com.jalriza.bottomsheetlibrary.entity.CallbackResult;
import com.jalriza.bottomsheetlibrary.entity.GroupEmployeeModel1;
import com.jalriza.bottomsheetlibrary.event.bus.BusRegistrar;
import com.jalriza.bottomsheetlibrary.event.bus.EventMessage;
import com.jalriza.bottomsheetlibrary.model.BottomInspectionTypeModel;
import com.jalriza.bottomsheetlibrary.model.SelectionManager;
import com.jalriza.bottomsheetlibrary.view.BottomSheetTabDialog;
import com.jalriza.bottomsheetlibrary.view.BottomSheetTabDialogWithoutHeadbar;
import com.jalriza.component_main.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Parts offered to a caller (bottom-sheet pickers, table view, Huawei config) and the logout call. */
public class LibraryPartsTest extends AppTestBase {

    /** What the caller's bus subscriber hears. */
    public static class Heard {
        /**
         * Events are appended in the order they arrive, so the last element is the latest post;
         * the day-tap check reads events.get(size - 1) for that reason.
         */
        final List<EventMessage> events = new ArrayList<>();

        /**
         * The bus finds this method through the annotation and calls it once for each EventMessage
         * posted while the subscriber is registered.
         */
        @Subscribe
        public void on(EventMessage event) {
            events.add(event);
        }
    }

    /** The listener a caller hands the tab dialog. */
    static class Choice implements BottomSheetTabDialog.TabDialogListener {
        JsonObject result;
        int secondTab;
        boolean dismissed;

        @Override
        public void onDone(CallbackResult r) {
            // Gson serializes the callback object into a JsonObject, so assertions read fields
            // such as selectedDate or employee.uid by name; a later onDone call replaces the
            // earlier result.
            result = new Gson().toJsonTree(r).getAsJsonObject();
        }

        @Override
        public void onDismissed() {
            // The flag is only ever set and never cleared, so it records whether the dialog
            // reported a dismissal at any time.
            dismissed = true;
        }

        @Override
        public void onSecondTabClicked() {
            // This is a counter rather than a flag, so the test can check that a single tab click
            // fires exactly one callback.
            secondTab++;
        }
    }

    @Test
    public void dateAndEmployeeDialogHandsTheTappedDayAndTheEmployeeToItsListener() throws Exception {
        MainActivity main = openMain();
        // SelectionManager is a process-wide singleton, so lists left over from an earlier test
        // would otherwise appear in this dialog.
        resetSelection();
        Heard heard = new Heard();
        // The subscriber is registered before the dialog shows, so the event from the day tap
        // cannot be missed.
        BusRegistrar.register(heard);
        Choice choice = new Choice();
        BottomSheetTabDialog dialog = showTabDialog(main, 0, "2024-03-10", choice);

        // The month argument is 0-based, so 2 means the third month; this taps the 20th in the
        // month the dialog opened on.
        tapDay(dialog.getView(), 2024, 2, 20);
        EventMessage day = heard.events.get(heard.events.size() - 1);
        // The tap is identified by code 100 and a map payload. The month in the payload stays
        // 0-based, matching what tapDay was given.
        assertEquals(100, day.getCode());
        Map<?, ?> tapped = (Map<?, ?>) day.getData();
        assertEquals(Arrays.asList(2024, 2, 20), Arrays.asList(tapped.get("year"), tapped.get("month"), tapped.get("day")));

        tab(dialog, 1);
        assertEquals(1, choice.secondTab);
        // the caller's employee list posts the picked employee; the page shows it
        BusRegistrar.post(new EventMessage(8000, employee(101, "张工", "一班")));
        // Idling lets the bus delivery and the resulting view update run before the name field is
        // read.
        idle();
        assertEquals("张工", text(dialog.getView(), R.id.btn_employee_name));
        done(dialog);
        // BusRegistrar is static, so unregistering here stops this subscriber from collecting
        // posts made after the test.
        BusRegistrar.unregister(heard);

        // The single-date result uses yyyy-MM-dd with a 1-based month: the tapped month index 2
        // comes out as "03" and the day as "20".
        assertEquals("2024-03-20", choice.result.get("selectedDate").getAsString());
        assertEquals(101, choice.result.getAsJsonObject("employee").get("uid").getAsInt());
        assertTrue(choice.dismissed);
    }

    @Test
    public void inspectionDialogCollectsTypeDepartmentEmployeeAndDate() throws Exception {
        MainActivity main = openMain();
        resetSelection();
        Gson gson = new Gson();
        // The dialog's pages list what the singleton holds, so the type and the department tree
        // have to be seeded before the dialog is shown. The department has one team with two
        // employees.
        SelectionManager.getInstance().getInspectionTypes().add(
                gson.fromJson("{\"id\":7,\"name\":\"水质巡检\"}", BottomInspectionTypeModel.class));
        SelectionManager.getInstance().getDepartments().add(gson.fromJson("{\"did\":3,\"dname\":\"运维部\","
                + "\"teams\":[{\"gid\":11,\"gname\":\"一班\",\"employees\":[{\"uid\":101,\"uname\":\"张工\"},"
                + "{\"uid\":102,\"uname\":\"李工\"}]}]}", GroupEmployeeModel1.Department.class));
        Choice choice = new Choice();
        BottomSheetTabDialog dialog = showTabDialog(main, 1, "2024-03-10", choice);

        // Picks are made in tab order (type, then department, then employee, then day). Each pick
        // needs the page that the previous tab click brought up, because tapText asserts that the
        // text is shown.
        tapText(dialog.getView(), "水质巡检");
        tab(dialog, 1);
        tapText(dialog.getView(), "运维部");
        tab(dialog, 2);
        tapText(dialog.getView(), "李工");
        tab(dialog, 3);
        tapDay(dialog.getView(), 2024, 2, 20);
        done(dialog);

        assertEquals(7, choice.result.get("inspectionType").getAsInt());
        // groupId is the gid of the team that holds the picked employee (11), not the department's
        // did (3).
        assertEquals(11, choice.result.get("groupId").getAsInt());
        assertEquals(102, choice.result.get("employeeId").getAsInt());
        assertEquals("2024-03-20", choice.result.get("selectedDate").getAsString());
    }

    @Test
    public void dateRangeDialogKeepsTheEndAfterTheStart() throws Exception {
        MainActivity main = openMain();
        resetSelection();
        // Next year is used so that the start date lies after today, which is where the end picker
        // opens.
        int y = Calendar.getInstance().get(Calendar.YEAR) + 1;
        Choice choice = new Choice();
        // the start picker opens in March of next year, the end picker on today
        BottomSheetTabDialog dialog = showTabDialog(main, 2, y + "-03-10", choice);
        // The child fragment manager lists the two pickers with the start picker first and the end
        // picker second; the casts depend on that order.
        List<Fragment> pickers = dialog.getChildFragmentManager().getFragments();
        DatePickerDialog start = (DatePickerDialog) pickers.get(0);
        DatePickerDialog end = (DatePickerDialog) pickers.get(1);

        // a start after the end moves the end to the day after it
        tapDay(start.getView(), y, 2, 20);
        // Start on the 20th is later than the end, so the end moves to the 21st in the same month
        // index 2.
        assertEquals(21, end.getSelectedDay().getDay());
        assertEquals(2, end.getSelectedDay().getMonth());
        // an end before the start moves the start to the day before it
        tab(dialog, 1);
        // End on the 5th is before the start on the 20th, so the start moves back one day to the
        // 4th.
        tapDay(end.getView(), y, 2, 5);
        assertEquals(4, start.getSelectedDay().getDay());
        done(dialog);

        // Unlike the single-date dialogs, the range result is written with slashes.
        assertEquals(y + "/03/04", choice.result.get("startDate").getAsString());
        assertEquals(y + "/03/05", choice.result.get("endDate").getAsString());
    }

    @Test
    public void dialogWithoutHeadbarHandsTheEmployeeAndTodayToItsDoneListener() {
        MainActivity main = openMain();
        resetSelection();
        // A one-element array lets the lambda store the result, because a captured local must be
        // effectively final.
        final JsonObject[] result = new JsonObject[1];
        BottomSheetTabDialogWithoutHeadbar dialog = new BottomSheetTabDialogWithoutHeadbar();
        dialog.setDoneListener(r -> result[0] = new Gson().toJsonTree(r).getAsJsonObject());
        dialog.show(main.getSupportFragmentManager(), "employee");
        idle();

        // This dialog has no tabs; it takes the employee from the same bus post the tab dialog
        // used, and shows the team name.
        BusRegistrar.post(new EventMessage(8000, employee(102, "李工", "二班")));
        idle();
        assertEquals("二班", text(dialog.getView(), R.id.tv_employee_gname));
        tapView(dialog.getView().findViewById(R.id.bsp_done));

        assertEquals(102, result[0].getAsJsonObject("employee").get("uid").getAsInt());
        // No date was set or tapped, so the result carries today's date in yyyy-MM-dd under the
        // default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), result[0].get("selectedDate").getAsString());
    }

    /** A cell of the caller's table. */
    static class Cell implements GridItem {
        /**
         * Row 0 holds the title cells and column 0 the left-hand cells; columnSpan is the number
         * of grid columns one cell covers.
         */
        final int row;
        final int column;
        final int columnSpan;
        final String text;

        Cell(int row, int column, int columnSpan, String text) {
            this.row = row;
            this.column = column;
            this.columnSpan = columnSpan;
            this.text = text;
        }

        @Override
        public int getRow() {
            return row;
        }

        @Override
        public int getColumn() {
            return column;
        }

        @Override
        public int getRowSpan() {
            // Every cell covers exactly one row; only column spans vary in this table.
            return 1;
        }

        @Override
        public int getColumnSpan() {
            return columnSpan;
        }
    }

    @Test
    public void tableViewScrollsItsTitleRowAndLeftColumnWithTheGrid() {
        MainActivity main = openMain();
        TableView<Cell> table = new TableView<>(main);
        // At 600x400 the 9 columns and 11 rows do not fit, so the grid must scroll in both
        // directions.
        main.addContentView(table, new ViewGroup.LayoutParams(600, 400));
        DataDispatcher<Cell> data = new DataDispatcher<Cell>() {
            @Override
            public int getItemType(Cell cell, int position) {
                // Every cell shares one type, the platform's simple_list_item_1 layout id. The
                // root of that layout is a TextView, which is why onBind can cast itemView.
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public BaseAdapter.ViewHolder<Cell> newViewHolder(View view, int viewType) {
                return new BaseAdapter.ViewHolder<Cell>(view) {
                    @Override
                    protected void onBind(Cell cell) {
                        ((TextView) itemView).setText(cell.text);
                    }
                };
            }
        };
        table.setAdapter(data);
        List<Cell> cells = new ArrayList<>();
        cells.add(new Cell(0, 0, 1, "班组"));
        // Row 0 is the corner cell followed by eight title cells; rows 1 to 10 each start with
        // their left-hand cell.
        for (int c = 1; c <= 8; c++) {
            cells.add(new Cell(0, c, 1, "周" + c));
        }
        for (int r = 1; r <= 10; r++) {
            cells.add(new Cell(r, 0, 1, "组" + r));
            for (int c = 1; c <= 8; c++) {
                // Row 1 gets one cell covering columns 2 and 3. The extra c++ skips column 3, so
                // no other cell overlaps it, and row 1 ends up with 8 entries instead of 9.
                if (r == 1 && c == 2) {
                    cells.add(new Cell(1, 2, 2, "r1c2-3"));
                    c++;
                } else {
                    cells.add(new Cell(r, c, 1, "r" + r + "c" + c));
                }
            }
        }
        data.addAll(cells);
        idle();

        assertTrue(texts(table).startsWith("班组|周1|"));
        View grid = table.findViewById(R.id.rv_table);
        // The width of fl_head is taken as one column width; the spanning cell must be twice that,
        // within 4 px.
        int cellWidth = table.findViewById(R.id.fl_head).getWidth();
        assertEquals(2 * cellWidth, find(grid, "r1c2-3").getWidth(), 4);
        ((RecyclerView) grid).scrollBy(150, 100);
        idle();
        // Two different cells are compared, in column 3/row 5 and column 4/row 4, so alignment is
        // not a coincidence for one cell. The tolerance is 4 px across and 8 px down.
        assertEquals(x(find(grid, "r5c3")), x(find(table.findViewById(R.id.rv_head), "周3")), 4);
        assertEquals(y(find(grid, "r5c3")), y(find(table.findViewById(R.id.rv_left), "组5")), 8);
        assertEquals(x(find(grid, "r4c4")), x(find(table.findViewById(R.id.rv_head), "周4")), 4);
        assertEquals(y(find(grid, "r4c4")), y(find(table.findViewById(R.id.rv_left), "组4")), 8);
    }

    @Test
    public void huaweiConfigIsLookedUpByModuleAndKey() {
        com.huawei.a.a.b.e.a.e scan = new com.huawei.a.a.b.e.a.e();
        scan.put("decode", new com.huawei.a.a.b.e.a.c_2(true, false, new com.huawei.a.a.b.e.a.b_2(
                new String[] {"qr", "ean13"}, new boolean[] {false, true, true})));
        // The map is registered under module "scan" before init is given the application, and both
        // steps come before the lookups below, which pass "scan" and "decode" back.
        com.huawei.a.a.b.e.a.a_2.a().register("scan", scan);
        com.huawei.a.a.b.e.a.a_2.a().init(app());

        assertEquals("qr", com.huawei.a.a.a.a_2.a("scan", "decode"));
        assertEquals("ean13", com.huawei.a.a.a.a_2.b("scan", "decode"));
        assertEquals("", com.huawei.a.a.a.a_2.c("scan", "decode"));
        assertTrue(com.huawei.a.a.a.a_2.e("scan", "decode") && !com.huawei.a.a.a.a_2.f("scan", "decode"));
        assertTrue(com.huawei.a.a.a.a_2.j("scan", "decode") && com.huawei.a.a.a.a_2.h("scan", "decode"));
        assertTrue(!com.huawei.a.a.a.a_2.g("scan", "decode") && !com.huawei.a.a.a.a_2.i("scan", "decode"));
        // a missing key or module gives the defaults
        assertEquals("", com.huawei.a.a.a.a_2.a("scan", "encode"));
        // "pay" was never registered, so these lookups cover a module with no entries at all.
        assertTrue(!com.huawei.a.a.a.a_2.e("pay", "decode") && !com.huawei.a.a.a.a_2.j("pay", "decode"));

        // The values set here are read back below; the last two assertions compare against the
        // application passed to init.
        com.huawei.a.a.a.b_2.a("app-1");
        com.huawei.a.a.a.b_2.c("cn");
        assertEquals("app-1", com.huawei.a.a.a.b_2.b());
        assertEquals("cn", com.huawei.a.a.a.b_2.d());
        assertEquals(app().getPackageName(), com.huawei.a.a.a.b_2.e());
        assertTrue(com.huawei.a.a.a.b_2.a().contains("scan"));
        assertEquals(app(), com.huawei.a.a.a.b_2.j());
    }

    // ------------------------------------------------------------------ helpers

    private static void resetSelection() {
        // All three lists and the chosen employee are cleared, because every dialog in this class
        // reads the same singleton.
        SelectionManager.getInstance().getInspectionTypes().clear();
        SelectionManager.getInstance().getDepartments().clear();
        SelectionManager.getInstance().getGroupEmployees().clear();
        SelectionManager.getInstance().setSelectedEmployee(null);
    }

    private static GroupEmployeeModel1.Employee employee(int uid, String name, String team) {
        // Building the employee from JSON sets only the listed fields; selected is true, as an
        // employee picked in a list would be.
        return new Gson().fromJson("{\"uid\":" + uid + ",\"uname\":\"" + name + "\",\"pname\":\"总公司\",\"cname\":\"华东\","
                + "\"dname\":\"运维部\",\"gname\":\"" + team + "\",\"selected\":true}", GroupEmployeeModel1.Employee.class);
    }

    /**
     * Type, tabs, date and listener are set before show. The idle afterwards lets the fragment
     * transaction run, so getView is non-null when the caller uses it.
     */
    private static BottomSheetTabDialog showTabDialog(MainActivity host, int type, String date, Choice choice) throws Exception {
        BottomSheetTabDialog dialog = new BottomSheetTabDialog();
        dialog.setDialogType(type);
        dialog.setShowTabs(true);
        dialog.setDate(date);
        dialog.setTabDialogListener(choice);
        dialog.show(host.getSupportFragmentManager(), "pick");
        idle();
        return dialog;
    }

    /** Taps a tab of the dialog's tab strip. */
    private static void tab(BottomSheetTabDialog dialog, int position) {
        SmartTabLayout tabs = dialog.getView().findViewById(R.id.dialog_viewpagertab);
        // getTabAt returns the tab's own view in the strip; tapView then refuses it if it is not
        // on screen.
        tapView(tabs.getTabAt(position));
    }

    private static void done(BottomSheetTabDialog dialog) {
        tapView(dialog.getView().findViewById(R.id.bsp_done));
    }

    private static void tapView(View view) {
        // Null or hidden views fail here, so a test cannot click something a user could not reach.
        assertTrue("view shown", view != null && view.isShown());
        // performClick runs the click listener at once; the idle that follows drains anything the
        // listener posted.
        view.performClick();
        idle();
    }

    private static void tapText(View root, String text) {
        tapView(find(root, text));
    }

    /** Taps a day in the month view showing that month (0-based), as a finger would. */
    private static void tapDay(View root, int year, int month, int day) {
        MonthView view = monthView(root, year, month);
        assertNotNull("month " + year + "-" + month + " shown", view);
        // The view is probed every 4 px until getDayFromLocation names the wanted day, so the
        // touch falls inside that day's cell.
        for (int y = 0; y < view.getHeight(); y += 4) {
            for (int x = 0; x < view.getWidth(); x += 4) {
                if (view.getDayFromLocation(x, y) == day) {
                    long now = SystemClock.uptimeMillis();
                    // DOWN and then UP at the same point, 50 ms apart, make a tap for the view's
                    // own touch handling.
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    idle();
                    return;
                }
            }
        }
        // The grid was scanned completely without any point mapping to this day.
        throw new AssertionError("day " + day + " not drawn");
    }

    private static MonthView monthView(View view, int year, int month) {
        // The search is depth first and returns the first match in child order, or null when the
        // tree has no MonthView for that month.
        if (view instanceof MonthView && ((MonthView) view).isMonth(year, month)) {
            return (MonthView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MonthView found = monthView(((ViewGroup) view).getChildAt(i), year, month);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text view with exactly this text. */
    private static TextView find(View root, String text) {
        TextView found = viewWithText(root, text);
        // The assertion makes callers fail with the missing text in the message, instead of
        // getting null back.
        assertNotNull(text + " shown", found);
        return found;
    }

    private static String text(View root, int id) {
        // The cast assumes the id belongs to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int x(View view) {
        int[] at = new int[2];
        // Screen coordinates make views in different RecyclerViews comparable, which the
        // scroll-sync checks need.
        view.getLocationOnScreen(at);
        return at[0];
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }
}
