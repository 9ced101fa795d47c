/*
 * Receives the UI requests raised by logic processors, and a destroy call when it is replaced.
 */
package forex.base.logic;

import android.os.Bundle;

import com.cyvovia.game.models.EventType;

public interface IEventListener
{
    void showEvent(EventType eventType, ILogicProcessor iLogicProcessor, Bundle params);
    void destroy();
}
