package com.pribelio.usereasyhin.callback;

import com.pribelio.usereasyhin.fragment.BackHandledFragment;

/**
 * Host of a BackHandledFragment: the fragment reports itself so the host can give it the back
 * key first.
 */
public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
