/*
 * Exposes a list of Android Handlers and a Messenger for a service.
 */
package com.cyvovia.game.interfaces;

import android.os.Handler;
import android.os.Messenger;

import java.util.ArrayList;

public interface IServiceBinder {

	ArrayList<Handler> getHandlers();

	Messenger getService();
}
