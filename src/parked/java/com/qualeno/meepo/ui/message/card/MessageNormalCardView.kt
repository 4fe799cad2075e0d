/*
 * A message card that inflates view_message_card_normal into the parent it is given and fills it
 * from a Message. It sets the subject title and creation date, then passes the same Message to the
 * content and code sub-views. Views are found through an id-keyed cache that clearCache empties.
 */
package com.qualeno.meepo.ui.message.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.qualeno.framework.utilities.DateUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message

class MessageNormalCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsMessageCardView(context, attrs, defStyleAttr) {

    override fun inflateContainer(parent: ViewGroup) {
        // View.inflate with a parent attaches the layout to that parent.
        View.inflate(context, R.layout.view_message_card_normal, parent)
    }

    override fun setData(data: Message) {
        // If any step throws, for example on the subject title, the error is printed and later
        // fields are not set, while earlier ones keep their new text.
        try {
            findCachedView<TextView>(R.id.txt_message_subject_title).text = data.fromSubject.title
            // Formats the date as year, month and day separated by dashes.
            findCachedView<TextView>(R.id.txt_created_at).text = DateUtil.format(data.createdAt,"yyyy-MM-dd")
            findCachedView<MessageContentCardView>(R.id.message_content).setData(data)

            findCachedView<MessageCodeView>(R.id.message_code).setData(data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Views looked up by id, cached after the first lookup
    private var viewCache: HashMap<Int, View>? = null
    override fun <T : View> findCachedView(id: Int): T {
        val map = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return map.getOrPut(id, { findViewById<T>(id) }) as T
    }

    override fun clearCache() {
        // The next findCachedView for each id searches the view tree again.
        viewCache?.clear()
    }
}
