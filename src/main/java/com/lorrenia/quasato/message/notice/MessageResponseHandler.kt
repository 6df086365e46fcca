/*
 * Cleans a message response in place as an Rx consumer: both the message list and the top list
 * lose items MessageValidator rejects, and the remaining items are assembled.
 */
package com.lorrenia.quasato.message.notice

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.functions.Consumer

class MessageResponseHandler : Consumer<Any> {
    override fun accept(result: Any) {
        // Any other result type makes this cast throw ClassCastException.
        val response = result as MessageResponseBean
        handleResponse(response)
    }

    fun handleResponse(response: MessageResponseBean) {
        filterMessages(response.messageList)
        filterMessages(response.topList)
    }

    // Drops items that are not valid and assembles the remaining ones in place.
    private fun filterMessages(messageBeanList: MutableList<MessageItemBean>?) {
        messageBeanList?.let { iterator ->
            iterator.iterator().apply {
                // Removal goes through the iterator, which avoids a
                // ConcurrentModificationException and shrinks the response's own list; a null list
                // is skipped.
                while (hasNext()) {
                    val bean = next()
                    if (!MessageValidator.isBeanValidForType(bean)) {
                        remove()
                    } else {
                        bean.assemble()
                    }
                }
            }
        }
    }
}
