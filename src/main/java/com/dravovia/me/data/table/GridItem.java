package com.dravovia.me.data.table;

/**
 * A cell of a table: its row and column (0-based; row 0 is the title row, column 0 the left
 * column) and how many rows and columns it spans (values below 1 count as 1).
 */
public interface GridItem {

    int getRow();

    int getColumn();

    int getRowSpan();

    int getColumnSpan();
}
