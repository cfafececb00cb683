/*
 * Lets the dispatcher push batches of cells into the table's adapters.
 */
package com.dravovia.me.widget.rv.adapter;

import java.util.Collection;

public interface DataAppender<Data> {
    void append(Collection<Data> list);
}
