/*
 * Stand-in for the Easemob chat SDK 2.x: the checked exception of the chat service calls
 * (thrown by EMChatManager.createAccountOnServer). Written from the app's callers; no vendor code.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private static final long serialVersionUID = 1L;

    public EaseMobException(String message) {
        super(message);
    }
}
