package ralrovik.iserve.com.ralrovik.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data, kept in SharedPreferences.
 */
public class PrefManager {
    private static final String PREF_NAME = "ralrovik";
    private static final String KEY_UCHAT_ID = "uchat_id";
    private static SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The signed-in user's uChat id, "" when nobody is signed in.
     */
    public static String getUchatId() {
        return pref.getString(KEY_UCHAT_ID, "");
    }

    public void setUchatId(String uchatId) {
        pref.edit().putString(KEY_UCHAT_ID, uchatId).apply();
    }

    public void clearData() {
        pref.edit().clear().apply();
    }
}
