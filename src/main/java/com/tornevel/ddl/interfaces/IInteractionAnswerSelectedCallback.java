/*
 * Listener told either the chosen answer as a string, or that answering is impossible.
 */
package com.tornevel.ddl.interfaces;

public interface IInteractionAnswerSelectedCallback {
    public void onAnswerSelected(String choice);

    public void onCantAnswer();
}
