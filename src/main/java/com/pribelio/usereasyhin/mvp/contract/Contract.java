/*
 * Groups contract interfaces; ContractView adds nothing to MvpView.
 */
package com.pribelio.usereasyhin.mvp.contract;

import com.pribelio.usereasyhin.mvp.contract.common.MvpView;

public interface Contract {

    /**
     * MvpView基本接口
     */
    interface ContractView extends MvpView {
    }
}
