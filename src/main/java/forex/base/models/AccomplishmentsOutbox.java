/*
 * Holds achievement flags and two counters, persisted as one JSON string through the application
 * object under a fixed key. saveLocal serializes the whole object with Gson. loadLocal parses the
 * stored string and copies each declared field back into this instance by reflection, so existing
 * references see the loaded values. Both methods expect the application object, a ForexApp, as the
 * context.
 */
package forex.base.models;

import android.content.Context;

import com.google.gson.Gson;

import forex.base.ForexApp;

import java.io.Serializable;
import java.lang.reflect.Field;

public class AccomplishmentsOutbox implements Serializable {

  public static String STORE_BOX_KEY = "STORE_BOX_KEY";
  
  public boolean mBicycle    = false;
  public boolean mSmartPhone = false;
  public boolean mScooter    = false;
  public boolean mMiami      = false;
  public boolean mMacBook    = false;
  public boolean mCabriolet  = false;
  public boolean mGold       = false;
  public boolean mYacht      = false;

  public int     mBoredSteps = 0;
  public int     mHighScores = 0;

  public void saveLocal(Context ctx) {
    Gson gson = new Gson();
    String json = gson.toJson(this);
    ((ForexApp)ctx).storeAccomplishments(STORE_BOX_KEY, json);
  }
  
  public void loadLocal(Context ctx) {
    Field[] aFields = getClass().getDeclaredFields();
    if (ctx != null && ctx instanceof ForexApp) {
      Gson gson = new Gson();
      String json = ((ForexApp)ctx).loadAccomplishments(STORE_BOX_KEY);
      AccomplishmentsOutbox stored = gson.fromJson(json, AccomplishmentsOutbox.class);
      // If parsing yields null, for example because nothing was stored, every field keeps its
      // current value.
      if (stored != null) {
          // Copy every declared field from the stored instance into this one
          for (Field field : aFields) {
            try {
              // A field that cannot be read or set, or that is absent, is skipped silently and
              // keeps its current value.
              field.set(this, stored.getClass().getDeclaredField(field.getName()).get(stored));
            } catch (IllegalAccessException | NoSuchFieldException e) {}         
          }
      }
    }
  }

}
