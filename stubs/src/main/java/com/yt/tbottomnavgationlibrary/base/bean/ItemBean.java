// Stand-in for TBottomNavigation's tab item bean (not served): only the members this app and the library use.
package com.yt.tbottomnavgationlibrary.base.bean;

/**
 * One tab: its text, the icons for the selected and unselected state, the text colours (colour
 * resource ids) for both states, and whether it starts selected.
 */
public class ItemBean {

    private final String text;
    private final int selectedRes;
    private final int unselectedRes;
    private final int unselectedTextColor;
    private final int selectedTextColor;
    private boolean selected;

    public ItemBean(String text, int selectedRes, int unselectedRes, int unselectedTextColor, int selectedTextColor, boolean selected) {
        this.text = text;
        this.selectedRes = selectedRes;
        this.unselectedRes = unselectedRes;
        this.unselectedTextColor = unselectedTextColor;
        this.selectedTextColor = selectedTextColor;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public int getSelectedRes() {
        return selectedRes;
    }

    public int getUnselectedRes() {
        return unselectedRes;
    }

    public int getUnselectedTextColor() {
        return unselectedTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
