/*
 * Single-method listener interface, notified when an answer option's correct choice becomes
 * visible.
 */
package com.tornevel.ddl.interfaces;

public interface IAnswerOptionShowStatusChangedCallback {
    //选项里的答案展示了
    public void onShowCorrectOption();
}
