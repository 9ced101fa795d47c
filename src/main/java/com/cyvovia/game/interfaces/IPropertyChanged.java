/*
 * Callback that receives the name of a property whose value changed.
 */
package com.cyvovia.game.interfaces;

public interface IPropertyChanged {
    void onPropertyChanged(String property);
}
