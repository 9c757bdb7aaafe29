/*
 * Callback for choosing a card entry and for clicks on an item at a position.
 */
package com.pribelio.usereasyhin.callback;

import android.view.View;

import com.pribelio.usereasyhin.entity.CardListEntity;

/**
 * 处理卡片选择
 */
public interface CardSelectListener {
    void onCardSelected(CardListEntity.CardList cardList);
    void onItemClick(View v,int position);
}
