/*
 * Base class for typed IM attachments. Each subclass fixes a type number and a value class. One
 * shared Gson stores the value as a JSON string. setValue serializes the value, getValue parses a
 * new object on each call, and toJson wraps the type and the stored data together.
 */
package cn.sylarel.xinangou.lib.base.nim;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A custom IM message payload: {"type": n, "data": {...}}. The value is kept as JSON so the
 * message stays Serializable.
 */
abstract class JsonAttachment<T> implements MsgAttachment {

    private static final Gson GSON = new Gson();

    private final int mType;
    private final Class<T> mValueClass;
    private String mData;

    JsonAttachment(int type, Class<T> valueClass) {
        mType = type;
        mValueClass = valueClass;
    }

    public void setValue(T value) {
        mData = value == null ? null : GSON.toJson(value);
    }

    public T getValue() {
        return mData == null ? null : GSON.fromJson(mData, mValueClass);
    }

    @Override
    public String toJson(boolean send) {
        JsonObject json = new JsonObject();
        json.addProperty("type", mType);
        if (mData != null) {
            // The data is parsed back into a JsonObject so that it nests as an object rather than
            // as a quoted string. It is left out when no value is set.
            json.add("data", GSON.fromJson(mData, JsonObject.class));
        }
        return json.toString();
    }
}
