/*
 * Receives primary and secondary click events through two separate callback methods.
 */
package com.jalriza.component_me.callback;

public interface ActionCallback {

    void onPrimaryClick();

    void onSecondaryClick();
}
