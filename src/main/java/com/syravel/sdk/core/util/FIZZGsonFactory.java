/*
 * Builds one shared Gson instance that writes the listed SDK enums as integers and reads them back
 * from integers. Each enum type gets its own FIZZEnumSerializer, which calls the enum's getValue()
 * when writing and its static getEnum(int) when reading, both by reflection. Callers reach it
 * through getInstance and use toJson or fromJson; enums not registered here fall back to Gson's
 * default handling.
 */
package com.syravel.sdk.core.util;

import com.syravel.sdk.core.common.FIZZLog;
import com.syravel.sdk.core.constants.FIZZServerDefines;
import com.syravel.sdk.core.sdkinterface.FIZZSDKEnums;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Method;

public class FIZZGsonFactory {
    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * the builder setup runs once.
     */
    private static FIZZGsonFactory sGsonFactory = new FIZZGsonFactory();

    private Gson gson;

    private FIZZGsonFactory() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter binds to the exact class given, so each enum that needs integer form
        // must be listed here; an enum left out is written under Gson's default rules instead.
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZUserGender.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZUserGender>());

        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRoomType.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRoomType>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRoomUserRole.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRoomUserRole>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRoomUserStatus.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRoomUserStatus>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRoomJoinMethod.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRoomJoinMethod>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRoomPrivacySetting.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRoomPrivacySetting>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZSearchType.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZSearchType>());

        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZActionState.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZActionState>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZActionType.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZActionType>());

        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZRelationshipListType.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZRelationshipListType>());

        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZChatMessageTranslationState.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZChatMessageTranslationState>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZChatMessageTranslationTextState.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZChatMessageTranslationTextState>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZChatLanguage.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZChatLanguage>());
        gsonBuilder.registerTypeAdapter(FIZZServerDefines.FIZZErrorCode.class, new FIZZEnumSerializer<FIZZServerDefines.FIZZErrorCode>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZRoomRequestStatus.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZRoomRequestStatus>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZPresence.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZPresence>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZActionHistoryRequestType.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZActionHistoryRequestType>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZUserPrivacyFlags.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZUserPrivacyFlags>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZRelationshipCommand.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZRelationshipCommand>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZUserRole.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZUserRole>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZRequestType.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZRequestType>());
        gsonBuilder.registerTypeAdapter(FIZZSDKEnums.FIZZAccountStatus.class, new FIZZEnumSerializer<FIZZSDKEnums.FIZZAccountStatus>());

        gsonBuilder.registerTypeAdapter(FIZZLog.FizzLogLevel.class, new FIZZEnumSerializer<FIZZLog.FizzLogLevel>());

        // Built once and never reassigned; Gson instances can be shared across threads.
        gson = gsonBuilder.create();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // The class does not implement Cloneable, so super.clone() already throws
        // CloneNotSupportedException; either path ends in that exception and no copy is ever made.
        super.clone();
        throw new CloneNotSupportedException();
    }

    public static FIZZGsonFactory getInstance() {
        return sGsonFactory;
    }

    public String toJson(Object object) {
        // A null object yields an empty string rather than the text null that Gson would produce.
        return (object != null) ? (gson.toJson(object)) : ("");
    }

    /**
     * Overload taking a reflect Type, for generic targets such as a list of models, where a Class
     * cannot carry the element type.
     */
    public <Type> Type fromJson(String json, java.lang.reflect.Type typeClass) {
        return gson.fromJson(json, typeClass);
    }

    public <Type> Type fromJson(String json, Class<Type> typeClass) {
        return gson.fromJson(json, typeClass);
    }

    /**
     * Reading these enums back maps the integer code through the enum's static getEnum(int); an
     * enum without one reads back as null, and the failure is logged.
     */
    private class FIZZEnumSerializer<T> implements JsonSerializer<T>, JsonDeserializer<T> {
        @Override
        public T deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) {
            try {
                // typeOfT is cast to Class, which holds for the plain enum classes registered
                // above; e.g. JSON 2 becomes the result of getEnum(2) on that enum, while a
                // non-numeric value makes getAsInt throw and ends in the catch.
                return (T) ((Class<?>) typeOfT).getMethod("getEnum", int.class).invoke(null, json.getAsInt());
            } catch (Exception e) {
                FIZZLog.e(e);
                return null;
            }
        }

        @Override
        public JsonElement serialize(T src, java.lang.reflect.Type typeOfSrc, JsonSerializationContext context) {
            // Looks up getValue on the runtime class of src and writes its integer result; e.g. a
            // constant whose getValue returns 3 is written as 3.
            Class<?> enumClass = src.getClass();

            // Stays 0 when getValue is missing, not public or returns null, so such a constant is
            // written as 0 and the error is only logged.
            int enumValue = 0;
            try {
                Method method = enumClass.getMethod("getValue");
                enumValue = (Integer) method.invoke(src);
            } catch (Exception e) {
                FIZZLog.e(e);
            }

            return context.serialize(enumValue);
        }
    }
}
