/*
 * Converts room extension messages to JSON and back. The outbound path runs from the array to each
 * extension, then to its fields, and then to each user entry in the user lists, each step being a
 * static call into the next. The inbound path parses one extension object and its fields object.
 * Optional fields are written only when set, and the reader fills a message field only when its
 * key exists. Every converter catches JSONException and returns what it had built before the
 * failure.
 */
package com.syravel.sdk.core.protobuf.json;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.common.FIZZUtil;
import com.syravel.sdk.core.protobuf.nano.FIZZPAddedUserData;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension;
import com.syravel.sdk.core.protobuf.nano.FIZZPWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FIZZProtobufRoomExtensionHelper extends FIZZProtobufBaseHelper {
    public static JSONArray convertRoomExtensionsAckToJsonArray(FIZZPRoomExtension.FIZZRoomExtensionP[] roomExtensionsAck) {
        final JSONArray jsonArray = new JSONArray();
        // Input order is kept. The array itself must be non-null, or reading its length throws
        // NullPointerException.
        for (int i = 0; i < roomExtensionsAck.length; i++) {
            jsonArray.put(convertRoomExtensionObjectAckToJson(roomExtensionsAck[i]));
        }
        return jsonArray;
    }

    public static JSONObject convertRoomExtensionObjectAckToJson(FIZZPRoomExtension.FIZZRoomExtensionP object) {
        JSONObject extensionJson = new JSONObject();
        try {
            // Writes the four top-level keys that convertJsonToRoomExtensionObject reads back.
            extensionJson.put("id", object.id);
            extensionJson.put("action_id", object.actionId);
            extensionJson.put("client_action_id", object.clientActionId);
            extensionJson.put("fields", convertRoomExtensionFieldsAckToJson(object.fields));
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return extensionJson;
    }

    public static JSONObject convertRoomExtensionFieldsAckToJson(FIZZPRoomExtension.FIZZRoomExtFieldsP fields) {
        JSONObject fieldsJson = new JSONObject();
        try {
            // A null fields message yields an empty object, so fields is written as {} rather than
            // left out.
            if (fields != null) {
                // Plain strings and the ids array are written only when FIZZUtil.isEmptyOrNull
                // returns false for them. Otherwise the key is left out, not written as null.
                if (!FIZZUtil.isEmptyOrNull(fields.msg)) {
                    fieldsJson.put("msg", fields.msg);
                }
                if (!FIZZUtil.isEmptyOrNull(fields.userLang)) {
                    fieldsJson.put("user_lang", fields.userLang);
                }
                if (!FIZZUtil.isEmptyOrNull(fields.userRole)) {
                    fieldsJson.put("userRole", fields.userRole);
                }
                if (!FIZZUtil.isEmptyOrNull(fields.ids)) {
                    fieldsJson.put("ids", new JSONArray(fields.ids));
                }
                if (!FIZZUtil.isEmptyOrNull(fields.fileUrl)) {
                    fieldsJson.put("fileUrl", fields.fileUrl);
                }
                if (!FIZZUtil.isEmptyOrNull(fields.id)) {
                    fieldsJson.put("id", fields.id);
                }
                if (!FIZZUtil.isEmptyOrNull(fields.nick)) {
                    fieldsJson.put("nick", fields.nick);
                }
                // Wrapped values pass two checks: the wrapper must exist, and its inner value must
                // pass isEmptyOrNull. A wrapper whose value isEmptyOrNull flags is therefore left
                // out, just like a missing wrapper.
                if (fields.setting != null && !FIZZUtil.isEmptyOrNull(fields.setting.value)) {
                    fieldsJson.put("setting", fields.setting.value);
                }
                // userLimit only needs its wrapper, because the int value itself is not checked. A
                // wrapper holding 0 still writes "userLimit": 0.
                if (fields.userLimit != null) {
                    fieldsJson.put("userLimit", fields.userLimit.value);
                }

                if (fields.password != null && !FIZZUtil.isEmptyOrNull(fields.password.value)) {
                    fieldsJson.put("password", fields.password.value);
                }
                if (fields.name != null && !FIZZUtil.isEmptyOrNull(fields.name.value)) {
                    fieldsJson.put("name", fields.name.value);
                }
                if (fields.avatar != null && !FIZZUtil.isEmptyOrNull(fields.avatar.value)) {
                    fieldsJson.put("avatar", fields.avatar.value);
                }
                // status has no presence check, so it is written for every non-null fields
                // message, even when it holds its default value.
                fieldsJson.put("status", fields.status);
                if (fields.userProfile != null) {
                    fieldsJson.put("userProfile", FIZZProtobufUserProfileHelper.convertUserProfileAckToJson(fields.userProfile));
                }
                if (fields.data != null) {
                    // data is checked only for null, not with isEmptyOrNull.
                    fieldsJson.put("data", fields.data);
                }
                if (fields.addUsers != null) {
                    // The added and removed user lists share convertUsersAckToJson. Each list is
                    // written only when its array is non-null, and an empty array gives [].
                    fieldsJson.put("addedUsers", convertUsersAckToJson(fields.addUsers));
                }
                if (fields.removedUsers != null) {
                    fieldsJson.put("removedUsers", convertUsersAckToJson(fields.removedUsers));
                }
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return fieldsJson;
    }

    public static JSONArray convertUsersAckToJson(FIZZPAddedUserData.FIZZAddedUserDataP[] roomUsers) {
        final JSONArray jsonArray = new JSONArray();
        // The enhanced for loop needs a non-null array; both callers in this class check for null
        // first.
        for (FIZZPAddedUserData.FIZZAddedUserDataP roomUserP : roomUsers) {
            final JSONObject roomUserJson = convertRoomUsersAckToJson(roomUserP);
            jsonArray.put(roomUserJson);
        }
        return jsonArray;
    }

    private static JSONObject convertRoomUsersAckToJson(FIZZPAddedUserData.FIZZAddedUserDataP roomUserP) {
        final JSONObject roomUserJson = new JSONObject();
        try {
            // The catch takes any Exception, so any failure in these puts yields a partial user
            // object instead of a thrown error.
            roomUserJson.put("id", roomUserP.id);
            roomUserJson.put("nick", roomUserP.nick);
            roomUserJson.put("fizz_user_id", roomUserP.fizzUserId);
        } catch (Exception ex) {
            FIZZLog.e(ex);
        }
        return roomUserJson;
    }

    public static FIZZPRoomExtension.FIZZRoomExtensionP convertJsonToRoomExtensionObject(JSONObject json) {
        FIZZPRoomExtension.FIZZRoomExtensionP extensionP = new FIZZPRoomExtension.FIZZRoomExtensionP();
        try {
            // Each key is read only if present, so missing keys leave the new message as
            // constructed. A present id that is not a number throws JSONException and stops the
            // reads that follow.
            if (json.has("id")) {
                extensionP.id = json.getInt("id");
            }
            if (json.has("action_id")) {
                extensionP.actionId = json.getString("action_id");
            }
            if (json.has("client_action_id")) {
                extensionP.clientActionId = json.getString("client_action_id");
            }
            if (json.has("fields")) {
                // fields must be a JSON object, otherwise getJSONObject throws and this method's
                // catch logs it. Errors while reading inside fields are caught in that converter
                // and do not stop this method.
                extensionP.fields = convertJsonToRoomExtensionFields(json.getJSONObject("fields"));
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }

        return extensionP;
    }

    public static FIZZPRoomExtension.FIZZRoomExtFieldsP convertJsonToRoomExtensionFields(JSONObject json) {
        FIZZPRoomExtension.FIZZRoomExtFieldsP extFieldsP = new FIZZPRoomExtension.FIZZRoomExtFieldsP();
        try {
            if (json.has("msg")) {
                extFieldsP.msg = json.getString("msg");
            }
            if (json.has("user_lang")) {
                extFieldsP.userLang = json.getString("user_lang");
            }
            if (json.has("userRole")) {
                extFieldsP.userRole = json.getString("userRole");
            }
            // ids must be a JSON array, and each element is read with getString. An empty array
            // becomes a zero-length String[], and ["a","b"] becomes {"a","b"}.
            if (json.has("ids")) {
                final JSONArray jsonArray = json.getJSONArray("ids");
                String[] ids = null;
                if (jsonArray == null || jsonArray.length() == 0) {
                    ids = new String[0];
                } else {
                    ids = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids[i] = jsonArray.getString(i);
                    }
                }
                extFieldsP.ids = ids;
            }
            if (json.has("fileUrl")) {
                extFieldsP.fileUrl = json.getString("fileUrl");
            }
            if (json.has("id")) {
                extFieldsP.id = json.getString("id");
            }
            if (json.has("fileUrl")) {
                extFieldsP.fileUrl = json.getString("fileUrl");
            }
            if (json.has("nick")) {
                extFieldsP.nick = json.getString("nick");
            }

            // A wrapper is created only when its key exists, which matches the writer treating a
            // missing wrapper as unset. For example, {"name":"x"} creates only the name wrapper,
            // with value "x".
            if (json.has("setting")) {
                extFieldsP.setting = new FIZZPWrapper.StringValueP();
                extFieldsP.setting.value = json.getString("setting");
            }

            if (json.has("userLimit")) {
                extFieldsP.userLimit = new FIZZPWrapper.Int32ValueP();
                // getInt throws JSONException on a value it cannot read as an int, such as "many".
                // Because one try block wraps all the reads, password, name, avatar, status,
                // userProfile and data are then never read.
                extFieldsP.userLimit.value = json.getInt("userLimit");
            }

            if (json.has("password")) {
                extFieldsP.password = new FIZZPWrapper.StringValueP();
                extFieldsP.password.value = json.getString("password");
            }

            if (json.has("name")) {
                extFieldsP.name = new FIZZPWrapper.StringValueP();
                extFieldsP.name.value = json.getString("name");
            }
            if (json.has("avatar")) {
                extFieldsP.avatar = new FIZZPWrapper.StringValueP();
                extFieldsP.avatar.value = json.getString("avatar");
            }
            if (json.has("status")) {
                extFieldsP.status = json.getInt("status");
            }
            if (json.has("userProfile")) {
                // userProfile must be a JSON object; it is parsed by
                // FIZZProtobufUserProfileHelper.convertJsonToRequest.
                extFieldsP.userProfile = FIZZProtobufUserProfileHelper.convertJsonToRequest(json.getJSONObject("userProfile"));
            }

            if (json.has("data")) {
                extFieldsP.data = json.getString("data");
            }
        } catch (JSONException e) {
            FIZZLog.e(e);
        }
        return extFieldsP;
    }
}
