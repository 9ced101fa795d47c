/*
 * Gson target for a quotes reply: "v" holds the quote values and "h" holds the market-closed flag,
 * which stays false when the key is absent.
 */
package forex.base.server;

import com.google.gson.annotations.SerializedName;
import com.cyvovia.game.models.InstrumentValue;

import java.util.ArrayList;

public class ServerQuotes
{
	@SerializedName("v")
	public ArrayList<InstrumentValue> Quotes;
	
	@SerializedName("h")
	public Boolean	isMarketClosed = false;
}
