/*
 * Callback that hands the TobecallEntity tied to a confirm-button press to its listener.
 */
package com.zalvivel.shalarm.fragment;

import com.zalvivel.shalarm.model.TobecallEntity;

public interface OnBtnConfirmListener {
    void onBtnConfirm(TobecallEntity item);

}
