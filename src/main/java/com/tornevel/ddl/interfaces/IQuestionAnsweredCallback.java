/*
 * Listener told which question, by id, was answered and whether correctly.
 */
package com.tornevel.ddl.interfaces;

public interface IQuestionAnsweredCallback {
    public void onQuestionAnswered(String questionId, boolean isCorrect);
}
