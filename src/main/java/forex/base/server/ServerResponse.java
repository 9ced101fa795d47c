/*
 * Carries one request's outcome: the status code, error text on failure, and the mapped model on
 * success.
 */
package forex.base.server;

public class ServerResponse<T>
{
	public int		ResultKey;
	public String	ErrorDescription;
	public T		Result;
}
