package com.jalriza.component_me.b;

/**
 * Two-button callback; implementers handle the primary and secondary actions separately.
 */
public interface ActionCallback {

    void onPrimaryClick();

    void onSecondaryClick();
}
