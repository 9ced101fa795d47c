/*
 * Three game states: active, game over, and disconnected.
 */
package com.cyvovia.game.models;

public enum GameState {
    Active,
    GameOver,
    Disconnect
}
