package com.cw.soccerfamily.callbackinterface;

public interface FilterItemCallback {
    /**
     * Reports a tapped row: the action code its adapter chose and the row's adapter position.
     */
    void ClickFilterItemCallback(int action, int position);
}
