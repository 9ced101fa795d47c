/*
 * Declares a single update hook for an instrument that takes no parameters.
 */
package forex.base.logic;

public interface IInstrumentManager
{
    void updateInstrument();
}
