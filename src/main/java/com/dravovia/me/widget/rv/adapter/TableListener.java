/*
 * Marker type; the dispatcher holds one and checks whether it is a TableView.
 */
package com.dravovia.me.widget.rv.adapter;

public interface TableListener {
}
