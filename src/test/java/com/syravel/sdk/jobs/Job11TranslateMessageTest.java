/*
 * Checks translation on request. With auto-translation off, bob posts two messages tagged fr, and
 * each is translated through its own translate request. The translations come back through the
 * translation callback, prefixed with the SDK user's chat language, and are stored on the room's
 * actions.
 */
package com.syravel.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syravel.sdk.BridgeTestSupport;
import com.syravel.sdk.core.protobuf.nano.FIZZPRoomExtension.FIZZRoomExtFieldsP;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Job11TranslateMessageTest extends BridgeTestSupport {
    @Test
    public void anotherUsersMessagesAreTranslatedOnRequest() throws Exception {
        assertEquals("", initialize("alice-token").error);
        // Turned off so that messages arrive untranslated and only the explicit requests translate
        // them.
        bridge.setAutoTranslation(false);
        // The current chat language code is the expected prefix of each translation.
        String target = new JSONObject(bridge.getChatLanguage()).getString("code");
        OtherUser bob = new OtherUser("bob-token");
        String room = createRoom("Cafe", 0, "", 10);
        bob.join(room);
        for (String text : new String[] {"bonjour", "merci"}) {
            FIZZRoomExtFieldsP fields = new FIZZRoomExtFieldsP();
            fields.msg = text;
            fields.userLang = "fr";
            bob.act(room, 1, fields);
        }
        List<List<Object>> messages = awaitHeard("onChatMessageAction", 2);

        for (List<Object> call : messages) {
            // objectId is the message id that the translation calls take.
            String messageId = new JSONObject((String) call.get(0)).getString("objectId");
            assertTrue(bridge.isChatMessageTranslatable(messageId));
            Result translated = process(bridge.createTranslateMessageRequest(messageId), bridge::processTranslateMessageRequest);
            assertEquals("", translated.error);
            // isChatMessageTranslatable turns false once a translation has been requested for the
            // message.
            assertFalse(bridge.isChatMessageTranslatable(messageId));
        }

        // The translations reach the room action listener and the room's actions.
        Map<String, String> translations = new HashMap<>();
        // Translations may arrive in one callback or several, so every call seen so far is scanned
        // on each poll and keyed by original text until both are found. Scanning the same call
        // again only overwrites the same entries.
        await(() -> {
            for (List<Object> call : heard("onTranslateChatMessageActions")) {
                JSONArray actions = new JSONArray((String) call.get(0));
                for (int i = 0; i < actions.length(); i++) {
                    translations.put(actions.getJSONObject(i).getString("message"), actions.getJSONObject(i).getString("translatedMsg"));
                }
            }
            return translations.size() == 2;
        });
        assertEquals("[" + target + "] bonjour", translations.get("bonjour"));
        assertEquals("[" + target + "] merci", translations.get("merci"));
        JSONObject last = new JSONObject(bridge.getLastAction(room));
        // The last action, merci, now carries its translation.
        assertEquals("[" + target + "] merci", last.getString("translatedMsg"));
    }
}
