package com.cw.soccerfamily.callbackinterface;

public interface FilterItemCallback {
    /**
     * Reports the tapped child by its group index and its index within that group.
     */
    void ClickFilterItemCallback(int groupIndex, int childIndex);
}
