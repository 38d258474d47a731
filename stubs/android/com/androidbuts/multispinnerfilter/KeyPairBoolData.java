// Replacement for com.androidbuts.multispinnerfilter (MultiSelectSpinner), which no registry serves:
// one entry of a MultiSpinnerSearch list (id, name, whether it is chosen), written from the app's calls.
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {

    private long id;
    private String name;
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
