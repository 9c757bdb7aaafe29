package com.pribelio.common.utils;

/**
 * A list entry that carries a weight; ComparatorUtils orders entries by it, largest first.
 */
public interface IWeight {
    long getWeight();
}
