/*
 * Receives each new balance value; GamePlanner implements it to pass balances on to the
 * processors.
 */
package forex.base.logic;

public interface IBalanceListener
{
    void balanceChanged(double dNewBalance);
}
