package com.cw.soccerfamily.ui.contact;

import com.cw.soccerfamily.ui.support.SupportFragment;

/**
 * The drawer's contact screen: the server's contact and support details, as SupportFragment
 * shows them.
 */
public class ContactFragment extends SupportFragment {
}
