/*
 * Declares a one-method callback that hands its implementer a single boolean value.
 */
package com.cw.soccerfamily.ui.notifcation;

public interface SwitchChangeListerner {
    public void changeListetner(boolean b);
}
