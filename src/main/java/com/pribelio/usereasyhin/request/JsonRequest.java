/*
 * Drives an arbitrary command from a JSON description: the constructor reads the command id from
 * "cmd", a "params" array of {key, type, value} nodes and a "result" array of {key, type} nodes.
 * onPacket writes each params node into the packet through fillEntity, and parserResponse reads
 * each result node back through fillJsonFromEntity into one JSON object returned as a string. For
 * example
 * {"cmd":203,"params":[{"key":"cdkey","type":"string","value":"X"}],"result":[{"key":"wording","type":"string"}]}
 * sends cdkey X and returns an object holding the reply's wording. The packet is passed where a
 * ProtocolEntity is expected, so top-level and nested fields use the same put and get calls.
 */
package com.pribelio.usereasyhin.request;

import android.text.TextUtils;
import android.util.Base64;

import com.pribelio.common.protocol.InvalidProtocolBufferException;
import com.pribelio.common.protocol.PacketBuff;
import com.pribelio.common.protocol.ProtocolEntity;
import com.pribelio.common.protocol.ProtocolEntityArray;
import com.pribelio.common.protocol.Request;
import com.pribelio.usereasyhin.EHApp;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonRequest extends Request {
    private JSONObject root;
    /**
     * Null when the description has no "params" array or parsing stopped earlier; onPacket then
     * writes no fields.
     */
    private JSONArray params;
    private JSONArray result;

    @Override
    public Object parserResponse(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        return getResultJson(packetBuff);
    }

    /**
     * Uses the application singleton as context. Parsing stops at the first exception, which is
     * printed and swallowed: if "cmd" is missing, getInt throws before params and result are read,
     * so both stay null.
     */
    public JsonRequest(String json) {
        super(EHApp.getInstance());
        try {
            root = new JSONObject(json);
            setCmdId(root.getInt("cmd"));
            params = root.optJSONArray("params");
            result = root.optJSONArray("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onPacket(PacketBuff packetBuff) {
        if (params != null) {
            int length = params.length();
            for (int i = 0; i < length; i++) {
                fillEntity(params.optJSONObject(i), packetBuff);
            }
        }
        return 0;
    }

    /**
     * Every result node writes into the same flat object under its own key, so a repeated key
     * keeps the last value; an empty "result" array yields "{}", while no array at all yields an
     * empty string.
     */
    public String getResultJson(PacketBuff packetBuff) throws ErrorResponse, InvalidProtocolBufferException {
        String result = "";
        if (this.result != null) {
            JSONObject jsonObject = new JSONObject();
            int length = this.result.length();
            for (int i = 0; i < length; i++) {
                fillJsonFromEntity(this.result.optJSONObject(i), packetBuff, jsonObject);
            }
            result = jsonObject.toString();
        }

        return result;
    }

    private void fillEntity(JSONObject node, ProtocolEntity entity) {
        if (node == null || entity == null) {
            return;
        }

        String key = node.optString("key");
        String type = node.optString("type");
        Object value = node.opt("value");
        // user_id is always sent as a string, whatever its type says.
        if (key.equals("user_id")) {
            // An empty user_id falls back to the current user's id
            if (value == null || TextUtils.isEmpty(value.toString())) {
                entity.putString(key, EHApp.getInstance().getLoginUserId());
            } else {
                entity.putString(key, value.toString());
            }
        } else {
            // An array value becomes an entity array whose outer entries are each an array of
            // {type, key, value} items, so [[{"type":"int","key":"n","value":"1"}]] yields one
            // element with n set to 1.
            if (value instanceof JSONArray) {
                JSONArray value_vector = (JSONArray) value;
                ProtocolEntityArray array = entity.creatEmptyEntityArray();
                int length = value_vector.length();
                for (int i = 0; i < length; i++) {

                    ProtocolEntity element = array.createEmptyProtocolEntity();

                    // A malformed item stops filling its element, but the partly filled element is
                    // still added below, so the entity array has as many elements as the JSON
                    // array.
                    try {
                        JSONArray vector_element = value_vector.getJSONArray(i);
                        int element_len = vector_element.length();
                        for (int j = 0; j < element_len; j++) {
                            JSONObject item = vector_element.getJSONObject(j);
                            String item_type = item.optString("type");
                            String item_key = item.optString("key");
                            // optString turns numbers into text, so "value":1 and "value":"1"
                            // parse the same way for int and long items.
                            String item_value = item.optString("value");
                            if (item_type.equals("int")) {
                                element.putInt(item_key, Integer.parseInt(item_value));
                            } else if (item_type.equals("long")) {
                                element.putLong(item_key, Long.parseLong(item_value));
                            } else if (item_type.equals("string")) {
                                element.putString(item_key, item_value);
                            } else if (item_type.equals("byte")) {
                                // A byte item is sent as the Base64 text of the value string's
                                // bytes, written with putString rather than as raw bytes.
                                byte[] bytes = item_value.getBytes();
                                bytes = Base64.encode(bytes, Base64.DEFAULT);
                                element.putString(item_key, new String(bytes));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    array.put(element);
                }

                entity.putEntityArray(key, array);
            } else {
                // Scalars: only int, long and string are written; any other type, byte included,
                // writes nothing.
                if (type.equals("int")) {
                    entity.putInt(key, Integer.valueOf(value.toString()));
                } else if (type.equals("long")) {
                    entity.putLong(key, Long.valueOf(value.toString()));
                } else if (type.equals("string")) {
                    entity.putString(key, (String) value);
                }
            }
        }
    }

    /**
     * A result node's type is either a scalar type name or an array of nested nodes describing the
     * fields of each element in the entity array stored under key.
     */
    private void fillJsonFromEntity(JSONObject node, ProtocolEntity entity, JSONObject result) {
        if (node == null || entity == null) {
            return;
        }

        // Exceptions are caught per call, nested calls included, so a field that cannot be read is
        // printed and left out while the other nodes are still filled.
        try {
            String key = node.optString("key");
            Object type = node.opt("type");
            if (type instanceof JSONArray) {
                JSONArray type_vector = (JSONArray) type;
                JSONArray result_vector = new JSONArray();
                ProtocolEntityArray array = entity.getEntityArray(key);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject result_element = new JSONObject();
                    ProtocolEntity entity_element = array.get(i);
                    int type_len = type_vector.length();
                    for (int j = 0; j < type_len; j++) {
                        fillJsonFromEntity(type_vector.optJSONObject(j), entity_element, result_element);
                    }

                    result_vector.put(i, result_element);
                }
                result.putOpt(key, result_vector);
            } else {
                if (type.equals("int")) {
                    result.put(key, entity.getInt(key));
                } else if (type.equals("long")) {
                    result.put(key, entity.getLong(key));
                } else if (type.equals("string")) {
                    result.put(key, entity.getString(key));

                } else if (type.equals("byte")) {

                    // Bytes come back as Base64 text, the same form byte items use in params
                    // arrays.
                    result.put(key, Base64.encodeToString(entity.getBytes(key), Base64.DEFAULT));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
