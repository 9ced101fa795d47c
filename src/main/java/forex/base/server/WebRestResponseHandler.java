/*
 * WebRestClient.get calls onSuccess with status 200 and the parsed body, or calls onFailure with
 * the HTTP status or 99 and a message.
 */
package forex.base.server;

import org.json.JSONObject;

public interface WebRestResponseHandler {
	void onSuccess(int ResultKey, JSONObject responseResult);
	void onFailure(int ResultKey, String errorDescription);
}
