package forex.base.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import forex.base.helper.MarketHelper;
import forex.base.notification.NotificationCreator;
import forex.base.view.MarketClosedView;

/**
 * Settings screen: whether the market-open notification is sent. A change schedules or cancels
 * it at once.
 */
public class MyPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        CheckBoxPreference marketOpen = new CheckBoxPreference(this);
        marketOpen.setKey(MarketClosedView.KEY_NOTIFY_ME_CHECKED);
        marketOpen.setTitle(com.forex.games.R.string.market_open_notification_setting);
        marketOpen.setDefaultValue(true);
        screen.addPreference(marketOpen);
        setPreferenceScreen(screen);

        marketOpen.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is stored, so it is stored first for
                // MarketHelper to read.
                preference.getSharedPreferences().edit()
                        .putBoolean(preference.getKey(), (Boolean) newValue).commit();
                NotificationCreator.create(MarketHelper.getMarketBundle(MyPreferencesActivity.this), MyPreferencesActivity.this);
                return true;
            }
        });
    }
}
