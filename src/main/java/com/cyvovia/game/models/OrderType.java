/*
 * Trade direction: LONG gains when the price rises, SHORT when it falls.
 */
package com.cyvovia.game.models;

public enum OrderType {
    LONG,
    SHORT
}
