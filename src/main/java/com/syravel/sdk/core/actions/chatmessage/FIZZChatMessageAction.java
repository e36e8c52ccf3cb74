/*
 * Declares the read-only view of a chat message action: the original text and sender language, an
 * optional translation with its language, and two states, one saying whether a translation exists
 * and one saying which text is shown.
 */
package com.syravel.sdk.core.actions.chatmessage;

import com.syravel.sdk.core.actions.FIZZActionImpl;
import com.syravel.sdk.core.constants.FIZZServerDefines;

abstract public class FIZZChatMessageAction extends FIZZActionImpl {

    public abstract FIZZServerDefines.FIZZChatMessageTranslationState getActionTranslateState();

    public abstract String getMessage();

    public abstract String getUserLanguage();

    public abstract String getTranslatedMsg();

    public abstract String getTransLang();

    public abstract String getActiveMessage();

    public abstract FIZZServerDefines.FIZZChatMessageTranslationTextState getTranslationTextState();

    public abstract void toggleTranslationTextState();

    public abstract boolean isTranslatedToLang(String targetLanguageCode);

    protected FIZZChatMessageAction(int internalFizzId) {
        super(internalFizzId);
    }

}
