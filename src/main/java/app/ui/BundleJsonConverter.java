/*
 * Converts an Android Bundle to a JSONObject and back, key by key. toJson and toBundle each walk
 * the keys and skip null values. They recurse into nested bundles or objects and hand every other
 * value to a TypeConverter, looked up in a shared static map by the value's exact class. Each
 * converter knows one Java type and can write it into either target. A type with no converter, or
 * a converter that refuses a direction, throws IllegalArgumentException, so one unsupported value
 * aborts the whole conversion.
 */
package app.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJsonConverter {
    /**
     * Keyed by the exact runtime class from getClass() and filled once in the static block below;
     * a subclass or an unregistered type such as Float finds no entry.
     */
    private static final HashMap bundleTypeConverters = new HashMap();

    /**
     * Recursive: a bundle holding name="a" and, under key child, a nested bundle with n=3 yields
     * {"name":"a","child":{"n":3}}.
     */
    public static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        Iterator keys = bundle.keySet().iterator();

        while(true) {
            while(true) {
                String key;
                Object value;
                // Advances to the next key whose value is non-null, so a key mapped to null is
                // dropped from the output; the method returns once the keys run out.
                do {
                    if(!keys.hasNext()) {
                        return json;
                    }

                    key = (String)keys.next();
                    value = bundle.get(key);
                } while(value == null);

                Iterator items;
                // Every list element is cast to String, so a list holding any other element type
                // throws ClassCastException; a valid list becomes a JSON array of strings.
                if(value instanceof List) {
                    JSONArray array = new JSONArray();
                    items = ((List)value).iterator();

                    while(items.hasNext()) {
                        String item = (String)items.next();
                        array.put(item);
                    }

                    json.put(key, array);
                } else if(value instanceof Bundle) {
                    JSONObject nested = toJson((Bundle)value);
                    json.put(key, nested);
                } else {
                    // Anything that is not a list or a bundle must have a registered converter for
                    // its exact class.
                    TypeConverter converter = (TypeConverter)bundleTypeConverters.get(value.getClass());
                    if(converter == null) {
                        throw new IllegalArgumentException("Unsupported type: " + String.valueOf(value.getClass()));
                    }

                    converter.put(json, key, value);
                }
            }
        }
    }

    /**
     * Mirror of toJson: JSON objects become nested bundles, and a JSON array comes back as a
     * string ArrayList through JsonArrayTypeConverter. A String[] put in a bundle therefore
     * returns from a round trip as an ArrayList of strings, not as an array.
     */
    public static Bundle toBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator keys = json.keys();

        while(true) {
            while(true) {
                String key;
                Object value;
                do {
                    if(!keys.hasNext()) {
                        return bundle;
                    }

                    key = (String)keys.next();
                    value = json.get(key);
                } while(value == null);

                if(value == JSONObject.NULL) {
                    // JSON nulls are skipped
                } else if(value instanceof JSONObject) {
                    // Nested objects recurse, so the bundle keeps the same nesting as the JSON.
                    Bundle nested = toBundle((JSONObject)value);
                    bundle.putBundle(key, nested);
                } else {
                    // Boxed numbers, booleans, strings and JSONArray values are dispatched by
                    // exact class, as in toJson.
                    TypeConverter converter = (TypeConverter)bundleTypeConverters.get(value.getClass());
                    if(converter == null) {
                        throw new IllegalArgumentException("Unsupported type: " + String.valueOf(value.getClass()));
                    }

                    converter.put(bundle, key, value);
                }
            }
        }
    }

    static {
        // Runs once at class load, after the map field is created; every lookup in toJson and
        // toBundle depends on these seven entries.
        bundleTypeConverters.put(Boolean.class, new BooleanTypeConverter());
        bundleTypeConverters.put(Integer.class, new IntegerTypeConverter());
        bundleTypeConverters.put(Long.class, new LongTypeConverter());
        bundleTypeConverters.put(Double.class, new DoubleTypeConverter());
        bundleTypeConverters.put(String.class, new StringTypeConverter());
        bundleTypeConverters.put(String[].class, new StringArrayTypeConverter());
        bundleTypeConverters.put(JSONArray.class, new JsonArrayTypeConverter());
    }

    /**
     * One converter per Java type, with one method per direction; a direction that cannot occur
     * for that type throws instead of writing.
     */
    public interface TypeConverter {
        void put(Bundle bundle, String key, Object value) throws JSONException;

        void put(JSONObject json, String key, Object value) throws JSONException;
    }

    static final class BooleanTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            bundle.putBoolean(key, (Boolean) value);
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            json.put(key, value);
        }
    }

    static final class IntegerTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            // The cast unboxes the value; this converter is only reached for values whose class is
            // exactly Integer.
            bundle.putInt(key, (Integer) value);
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            json.put(key, value);
        }
    }

    static final class LongTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            bundle.putLong(key, (Long) value);
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            json.put(key, value);
        }
    }

    static final class DoubleTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            bundle.putDouble(key, (Double) value);
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            // org.json rejects NaN and infinite values here with a JSONException.
            json.put(key, value);
        }
    }

    static final class StringTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            bundle.putString(key, (String) value);
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            json.put(key, value);
        }
    }

    /**
     * A string array becomes a JSON array of strings. JSON has no string arrays of its own, so
     * none reaches a bundle this way.
     */
    static final class StringArrayTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) {
            throw new IllegalArgumentException("Unexpected type from JSON");
        }

        @Override
        public void put(JSONObject json, String key, Object value) throws JSONException {
            JSONArray array = new JSONArray();
            // Elements are added in order, so index i of the JSON array holds element i of the
            // String[].
            for (String item : (String[]) value) {
                array.put(item);
            }
            json.put(key, array);
        }
    }

    /**
     * A JSON array of strings becomes a string list in the bundle; any other element throws. A
     * bundle holds no JSON arrays, so none goes the other way.
     */
    static final class JsonArrayTypeConverter implements TypeConverter {
        @Override
        public void put(Bundle bundle, String key, Object value) throws JSONException {
            JSONArray array = (JSONArray) value;
            ArrayList<String> strings = new ArrayList<>();
            // Each element is checked before it is added; a single non-string, such as a number,
            // aborts the whole key with IllegalArgumentException, and nothing is put into the
            // bundle.
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                if (!(item instanceof String)) {
                    throw new IllegalArgumentException("Unexpected type in an array: "
                            + item.getClass());
                }
                strings.add((String) item);
            }
            bundle.putStringArrayList(key, strings);
        }

        @Override
        public void put(JSONObject json, String key, Object value) {
            throw new IllegalArgumentException("Unexpected type in a bundle: JSONArray");
        }
    }
}
