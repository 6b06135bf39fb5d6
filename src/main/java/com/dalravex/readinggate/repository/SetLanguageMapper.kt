/*
 * Applies a saved language to runtime state. Only when the saved flag is true does it update
 * Session, the client, the legacy singleton and the text-format locale. The result passes through
 * unchanged either way.
 */
package com.dalravex.readinggate.repository

import com.dalravex.readinggate.legacy.LegacyInterface
import com.dalravex.readinggate.repository.core.RGResult
import com.dalravex.readinggate.util.RgTextFormat

import io.reactivex.functions.Function

class SetLanguageMapper(val owner: SetLanguageCallable) : Function<RGResult<Boolean>, RGResult<Boolean>> {
    override fun apply(it: RGResult<Boolean>): RGResult<Boolean> {
        // data is non-null here, since SetLanguageCallable always fills it from a Boolean.
        if (it.data!!) {
            Session.language = owner.language
            // Session.language is assigned first, so each later line copies the new value.
            owner.repository.client.language = Session.language
            LegacyInterface.getInstance().language = Session.language
            RgTextFormat.locale = Session.language
        }
        return it
    }

}
