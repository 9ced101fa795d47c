/*
 * Four kinds of event: notification, toast, dialog and dialog fragment.
 */
package com.cyvovia.game.models;

public enum EventType {
    NOTIFICATION,
    TOAST,
    DIALOG,
    DIALOGFRAGMENT
}
