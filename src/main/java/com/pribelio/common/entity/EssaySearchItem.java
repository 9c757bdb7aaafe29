package com.pribelio.common.entity;

import com.pribelio.common.protocol.ColumnListReqeust;

import java.util.ArrayList;
import java.util.List;

/**
 * One article found by a search, with the search words the server matched in it and the first of
 * them that occurs in the title and in the summary.
 */
public class EssaySearchItem {
    public ColumnListReqeust.EssayEntity essay;
    public List<String> matchWords = new ArrayList<String>();
    public String titleMatch;
    public String summaryMatch;
}
