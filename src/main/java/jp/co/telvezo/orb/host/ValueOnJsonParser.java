/*
 * Parses a flat "name=value, name=value" string into a map once, in the constructor. Lookups are
 * then served from that map either as strings or as base-10 ints, with a default used as the
 * fallback.
 */
package jp.co.telvezo.orb.host;

import android.util.Log;

import java.util.HashMap;

class ValueOnJsonParser {

    private static final String TAG = "ValueOnJsonParser";

    private static final String SEPARATOR_FIELD = ", ";
    private static final String SEPARATOR_NAME_AND_VALUE = "=";

    private final HashMap<String, String> mFieldMap = new HashMap<>();

    public ValueOnJsonParser(String json) {
        // '{', '}'とあえてチェックはしないが、必要あればここでチェックすればよい。
        String[] fields = json.split(SEPARATOR_FIELD);
        for (String field : fields) {
            String[] nameAndValue = field.split(SEPARATOR_NAME_AND_VALUE);
            // A field is skipped if it has no "=", has an empty value such as "a=", or has a
            // second "=" such as "a=b=c".
            if (nameAndValue.length != 2) {
                continue;
            }

            String name = nameAndValue[0];
            String value = nameAndValue[1];
            // When a name repeats, the later value replaces the earlier one, and only a warning is
            // logged.
            if (mFieldMap.containsKey(name)) {
                Log.w(TAG, String.format("name '%s' is conflicted.", name));
            }

            mFieldMap.put(name, value);
        }
    }

    public String get(String name) {
        return get(name, null);
    }

    public String get(String name, String defaultValue) {
        String value = mFieldMap.get(name);
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }

    public int get(String name, int defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }

        // A value that is not a plain integer, such as "2}", is logged and yields defaultValue.
        try {
            return Integer.parseInt(value, 10);
        } catch(NumberFormatException e) {
            Log.e(TAG, e.toString());
        }

        return defaultValue;
    }
}
