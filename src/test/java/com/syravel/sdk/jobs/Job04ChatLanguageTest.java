/*
 * Checks automatic translation of incoming chat messages. The SDK user opens a private room with
 * bob and picks a chat language, and bob's messages then arrive through the translation callback,
 * prefixed with that language code. A say call sends one action request, and translated(n) reads
 * the n-th translation callback. Once auto-translation is turned off, messages arrive untranslated
 * through the plain message callback and no further translation callback is made.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPAction;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class Job04ChatLanguageTest extends BridgeTestSupport {
    /**
     * Set by the test once the private room exists; say sends into it, so it must be set before
     * say is first called.
     */
    private String roomId;

    /** One action request; its messages reach the SDK together and are translated in one batch. */
    private void say(OtherUser user, String... texts) {
        FIZZPAction.FIZZActionRequestP request = new FIZZPAction.FIZZActionRequestP();
        request.roomID = roomId;
        request.extensions = new FIZZPRoomExtension.FIZZRoomExtensionP[texts.length];
        for (int i = 0; i < texts.length; i++) {
            FIZZPRoomExtension.FIZZRoomExtensionP message = new FIZZPRoomExtension.FIZZRoomExtensionP();
            // Id 1 is the action id these tests use for chat messages.
            message.id = 1;
            message.clientActionId = texts[i];
            message.fields = new FIZZPRoomExtension.FIZZRoomExtFieldsP();
            message.fields.msg = texts[i];
            message.fields.userLang = "en";
            request.extensions[i] = message;
        }
        // The ack's status flag must be true, so a refused send fails here rather than leaving the
        // test waiting on a callback that never comes.
        assertTrue(user.emit("action", request, new FIZZPAction.FIZZActionAckP()).status);
    }

    /**
     * Returns the JSON of the supported language with this code, in the form updateChatLanguage
     * takes; an unknown code fails the test.
     */
    private String chatLanguage(String code) throws Exception {
        JSONArray languages = new JSONArray(bridge.getSupportedChatLanguages());
        for (int i = 0; i < languages.length(); i++) {
            if (languages.getJSONObject(i).getString("code").equals(code)) return languages.getJSONObject(i).toString();
        }
        throw new AssertionError("not supported: " + code);
    }

    /** The translated texts of the index-th translation callback. */
    private String translated(int index) throws Exception {
        // Waits for index + 1 translation callbacks and takes the first argument of the call at
        // position index, a JSON array of translated actions.
        JSONArray actions = new JSONArray((String) awaitHeard("onTranslateChatMessageActions", index + 1).get(index).get(0));
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < actions.length(); i++) {
            // Joins the translatedMsg values with a comma and space, so two messages give "[de]
            // bye, [de] ciao".
            texts.append(i == 0 ? "" : ", ").append(actions.getJSONObject(i).getString("translatedMsg"));
        }
        return texts.toString();
    }

    @Test
    public void incomingMessagesAreTranslatedToTheChosenLanguage() throws Exception {
        OtherUser bob = new OtherUser("bob-token");
        assertEquals("", initialize("alice-token").error);
        assertEquals("en", new JSONObject(bridge.getChatLanguage()).getString("code"));
        // The default language is en, and 13 languages are offered.
        assertEquals(13, new JSONArray(bridge.getSupportedChatLanguages()).length());
        // The partner is passed as a user id.
        roomId = process(bridge.createPrivateChatRoomCreationRequest("bobtoken"),
                bridge::processCreateChatRoomCreationRequest).json().getString("roomId");
        awaitHeard("onRoomCreated", 1);
        // Auto-translation starts out on, and the first two steps rely on it.
        assertTrue(bridge.isAutoTranslationEnabled());

        bridge.updateChatLanguage(chatLanguage("fr"));
        assertEquals("French", new JSONObject(bridge.getChatLanguage()).getString("name"));
        say(bob, "hello");
        // The translation prefixes the text with the target code in brackets.
        assertEquals("[fr] hello", translated(0));

        bridge.updateChatLanguage(chatLanguage("de"));
        assertEquals("de", new JSONObject(bridge.getChatLanguage()).getString("code"));
        // Both texts go in one request, so they come back together in one callback, the second
        // translation callback overall.
        say(bob, "bye", "ciao");
        assertEquals("[de] bye, [de] ciao", translated(1));

        bridge.setAutoTranslation(false);
        assertFalse(bridge.isAutoTranslationEnabled());
        say(bob, "again");
        // With translation off, the fourth chat message callback is the new one: hello, bye and
        // ciao were the first three, so again is the fourth.
        JSONObject again = new JSONObject((String) awaitHeard("onChatMessageAction", 4).get(3).get(0));
        assertEquals("again", again.getString("message"));
        assertEquals("", again.getString("translatedLanguage"));
        // No third translation callback was made, so the count stays at the two from before.
        assertEquals(2, heard("onTranslateChatMessageActions").size());
    }
}
