// Replacement for com.androidbuts.multispinnerfilter (MultiSelectSpinner), which no registry serves:
// told the whole item list, each item marked chosen or not, when the user closes the choice list.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface SpinnerListener {

    void onItemsSelected(List<KeyPairBoolData> items);
}
