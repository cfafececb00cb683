/*
 * Adds a cell index to the base adapter for the table layout manager. append drops cells with a
 * negative row or column and records which adapter position covers each grid slot, including every
 * slot under a spanning cell, before appending the kept cells. indexOf, getCellPosition and
 * getCellSpan answer the layout manager's lookups from that index and the item list.
 */
package com.dravovia.me.widget.rv.adapter;

import com.dravovia.me.data.table.GridItem;
import com.dravovia.me.widget.rv.layoutmanager.table.TableLayoutManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class GridAdapter<Data extends GridItem> extends BaseAdapter<Data> implements TableLayoutManager.CellProvider {
    /**
     * Maps "row-column" keys to adapter positions, so a spanning cell puts its single position
     * under several keys.
     */
    private HashMap<String, Integer> cellIndex = new HashMap<>();

    @Override
    public void append(Collection<Data> list) {
        List<Data> validList = new LinkedList<>();
        // Numbering starts at the current count, which matches where the base append will place
        // the first kept cell.
        int size = getItemCount();
        for (Data data : list) {
            if (isValid(data)) {
                int columnSpan = Math.max(data.getColumnSpan(), 1);
                int rowSpan = Math.max(data.getRowSpan(), 1);
                if (columnSpan <= 1 && rowSpan <= 1) {
                    String key = data.getRow() + "-" + data.getColumn();
                    cellIndex.put(key, size);
                } else {
                    for (int i = 0; i < rowSpan; i++) {
                        for (int j = 0; j < columnSpan; j++) {
                            // For example, a cell at row 2, column 3 with both spans 2 maps keys
                            // 2-3, 2-4, 3-3 and 3-4 to one position; a later cell on the same key
                            // overwrites it.
                            String key = data.getRow() + i + "-" + (data.getColumn() + j);
                            cellIndex.put(key, size);
                        }
                    }
                }
                validList.add(data);
                size++;
            }
        }
        super.append(validList);
    }

    @Override
    public int indexOf(int row, int column) {
        String key = row + "-" + column;
        Integer i = cellIndex.get(key);
        // -1 means that no cell covers the slot.
        return i == null ? -1 : i;
    }

    @Override
    public int[] getCellPosition(int pos) {
        Data data = items.get(pos);
        if (data == null) {
            return null;
        }
        return new int[]{data.getRow(), data.getColumn()};
    }

    @Override
    public int[] getCellSpan(int pos) {
        Data data = items.get(pos);
        if (data != null) {
            // Returned as [column span, row span], while getCellPosition returns [row, column].
            return new int[]{data.getColumnSpan() <= 0 ? 1 : data.getColumnSpan(),
                    data.getRowSpan() <= 0 ? 1 : data.getRowSpan()};
        }
        return null;
    }

    private boolean isValid(Data d) {
        int r = d.getRow();
        int c = d.getColumn();
        return r >= 0 && c >= 0;
    }
}
