/*
 * Fetches quotes, game configuration and promotion data over HTTP GET and maps the JSON to model
 * objects with Gson. Each method creates a ServerResponse, passes an anonymous handler to
 * WebRestClient.get and then returns the response. Because get runs the request and calls the
 * handler on the calling thread before returning, the response is already filled in. A success
 * sets ResultKey and Result; a failure sets ResultKey and ErrorDescription and leaves Result null.
 * Each call blocks for the network round trip, so it belongs off the main thread.
 */
package forex.base.server;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.cyvovia.game.models.Config;
import com.cyvovia.game.models.InstrumentInfo;
import com.cyvovia.game.models.InstrumentValue;
import com.cyvovia.game.models.IntervalInfo;
import com.cyvovia.game.models.Promotion;

import forex.base.ForexApp;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

public class Server {

    /**
     * Separator removed from instrument uris before they are sent, so EUR_USD goes out as EURUSD.
     */
    private static final String DIVIDER = "_";
    private static final String PARAM_INSTRUMENT = "instrument";
    private static final String PARAM_COUNT = "count";
    private static final String PARAM_TIMEFRAME = "interval";
    private static final String PARAM_TOKEN = "token";
    private static final String PARAM_DEVICE = "device";

    Context mContext;

    public Server(Context context) {
        mContext = context;
    }

    /**
     * Unlike getConfig and getPromotion, this method has no catch block, so runtime exceptions
     * raised while mapping the reply reach the caller.
     */
    public ServerResponse<ServerQuotes> getValues(InstrumentInfo instrument, IntervalInfo interval, int count) {
        final ServerResponse<ServerQuotes> response = new ServerResponse<ServerQuotes>();
        String url = ForexApp.getStoreInfo().getQuotesUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        // Remove divider from instrument uri.
        params.put(PARAM_INSTRUMENT, instrument.getUri().replace(DIVIDER, ""));
        params.put(PARAM_COUNT, String.valueOf(count));
        // Divides by one second in milliseconds: an interval value of 60000 is sent as
        // interval=60.
        params.put(PARAM_TIMEFRAME, String.valueOf(interval.getInterval() / DateUtils.SECOND_IN_MILLIS));
        params.put(PARAM_TOKEN, "QUOTES_API_TOKEN");
        params.put(PARAM_DEVICE, Build.DEVICE);
        WebRestClient.get(url,params, new WebRestResponseHandler() {
            @Override
            public void onFailure(int ResultKey, String errorDescription) {
                response.ResultKey = ResultKey;
                response.ErrorDescription = errorDescription;
            }

            @Override
            public void onSuccess(int ResultKey, JSONObject responseResult) {
                if (responseResult != null) {
                    response.ResultKey = ResultKey;
                    // Each element of the "v" array is a bare number, so a custom deserializer
                    // wraps it with new InstrumentValue(double). For {"v":[1.1,1.2],"h":true},
                    // Quotes holds two values and isMarketClosed is true.
                    response.Result = new GsonBuilder().registerTypeAdapter(InstrumentValue.class,
                            new JsonDeserializer<InstrumentValue>() {
                                @Override
                                public InstrumentValue deserialize(JsonElement json, Type typeOfT,
                                                                   JsonDeserializationContext context) throws JsonParseException {
                                    return new InstrumentValue(json.getAsDouble());
                                }
                            })
                            .create()
                            .fromJson(new JsonParser().parse(responseResult.toString()), ServerQuotes.class);
                }
            }
        });
        return response;
    }

    /**
     * Returns the game configuration from the Server.
     */
    public ServerResponse<Config> getConfig() {
        final ServerResponse<Config> response = new ServerResponse<Config>();
        // The catch also covers runtime exceptions thrown while the handler maps the JSON; since
        // ResultKey is assigned first, a mapping error returns ResultKey 200 with a null Result.
        try {
            WebRestClient.get(ForexApp.getStoreInfo().getServerConfigUrl(), null, new WebRestResponseHandler() {
                @Override
                public void onSuccess(int ResultKey, JSONObject responseResult) {
                    if (responseResult != null) {
                        response.ResultKey = ResultKey;
                        // Config is mapped field for field by getModel.
                        response.Result = (Config) getModel(responseResult, Config.class);
                    }
                }

                @Override
                public void onFailure(int ResultKey, String errorDescription) {
                    Log.w(ForexApp.getTag(), "config get request status "+ResultKey+" = "+errorDescription);
                    response.ResultKey = ResultKey;
                    response.ErrorDescription = errorDescription;
                }
            });
        }
        catch (Exception e) {
            Log.e(ForexApp.getTag(), " get config error occurred : " + e.getMessage(), e);
        }
        return response;
    }

    /**
     * Returns the promotion information from the Server.
     */
    public ServerResponse<Promotion> getPromotion() {
        final ServerResponse<Promotion> response = new ServerResponse<Promotion>();
        try {
            // Same flow as getConfig, mapping the body onto Promotion.
            WebRestClient.get(ForexApp.getStoreInfo().getServerPromotionUrl(), null, new WebRestResponseHandler() {
                @Override
                public void onSuccess(int ResultKey, JSONObject responseResult) {
                    if (responseResult != null) {
                        response.ResultKey = ResultKey;
                        response.Result = (Promotion) getModel(responseResult, Promotion.class);
                    }
                }

                @Override
                public void onFailure(int ResultKey, String errorDescription) {
                    Log.w(ForexApp.getTag(), "promotion get request status "+ResultKey+", error = "+errorDescription);
                        response.ResultKey = ResultKey;
                        response.ErrorDescription = errorDescription;
                }
            });
        }
        catch (Exception e) {
            Log.e(ForexApp.getTag(), " get promotion error occurred : " + e.getMessage(), e);
        }
        return response;
    }

    /**
     * Maps a JSONObject onto modelClass with default Gson settings by turning it back into text
     * and parsing that; callers cast the returned Object.
     */
    static Object getModel(JSONObject jsonObject, Class modelClass) {
        return new GsonBuilder()
                .create()
                .fromJson(new JsonParser().parse(jsonObject.toString()), modelClass);
    }

}
