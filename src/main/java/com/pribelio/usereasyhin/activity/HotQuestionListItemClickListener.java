package com.pribelio.usereasyhin.activity;

/**
 * Clicks on the list shown after a detail page returned: they open details the same way.
 */
public class HotQuestionListItemClickListener extends HotQuestionItemClickListener {

    public HotQuestionListItemClickListener(HotQuestionListActivity activity) {
        super(activity);
    }
}
