package com.pribelio.common.entity;

import java.util.List;

/**
 * One row of a doctor list that shows the block of recommended doctors; its value, the row type,
 * is 1.
 */
public class RecommendListItem extends ValueHolder {
    private List<ValueHolder> recommends;

    public RecommendListItem() {
        super(1);
    }

    public List<ValueHolder> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<ValueHolder> recommends) {
        this.recommends = recommends;
    }
}
