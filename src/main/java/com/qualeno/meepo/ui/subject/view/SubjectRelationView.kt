/*
 * Shows a list of Subject entries as cards, each with a cover image and a title, inside a recycler
 * list. The init block inflates the layout and creates the adapter once. It attaches the adapter
 * to the recycler and adds a transparent 8dp divider, which only spaces the cards apart. setData
 * passes a new list to the adapter. Each ItemHolder loads the cover, puts "#" before the title and
 * sends a click to the subject's page through Router, using the subject's id.
 */
package com.qualeno.meepo.ui.subject.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.widget.recycler.decoration.VerticalDividerItemDecoration
import com.qualeno.library.recyclerhelper.clever.CleverHolderCompat
import com.qualeno.library.recyclerhelper.clever.CleverV2Adapter
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.robin.Router
import org.jetbrains.anko.dip

class SubjectRelationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is assigned in init, so it is always set before setData can run.
     */
    private lateinit var adapter: SubjectRelationAdapter

    init {
        // A parent that adds this view with its own layout params replaces this width-match,
        // height-wrap default.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.view_subject_relation, this)
        adapter = SubjectRelationAdapter(context)
        // Inside run, a bare `adapter` means the RecyclerView's property, so the qualified this is
        // needed to read this view's field.
        findViewById<ObservableRecyclerView>(R.id.recyclerview).run {
            adapter = this@SubjectRelationView.adapter
        }

        findViewById<ObservableRecyclerView>(R.id.recyclerview).addItemDecoration(VerticalDividerItemDecoration.Builder(context).size(dip(8)).color(Color.TRANSPARENT).build())
    }


    fun setData(data: List<Subject>) {
        adapter.setData(data, true)
    }

    class SubjectRelationAdapter(context: Context?) : CleverV2Adapter<CleverHolderCompat<*>, Any>(context) {
        override fun onBindHolder(compat: CleverHolderCompat<*>, position: Int) {
            // The cast holds because onCreateHolder only ever returns an ItemHolder.
            bindItemHolder(compat as ItemHolder, position)
        }

        override fun onCreateHolder(group: ViewGroup, position: Int): CleverHolderCompat<*> {
            return createItemHolder(group, position)
        }


        fun createItemHolder(parent: ViewGroup, position: Int): ItemHolder {
            // The view is inflated with a null parent, so the root's layout_ attributes from XML
            // are not applied.
            val inflate = View.inflate(context, R.layout.item_subject_relation, null)
            return ItemHolder(inflate)
        }

        fun bindItemHolder(holder: ItemHolder, position: Int) {
            // A null item binds nothing, so a recycled holder keeps showing whatever it showed
            // before. A non-null item that is not a Subject makes the cast throw.
            val item = getItem(position) as Subject?
            item?.let {
                holder.bindSubject(it)
            }
        }


        class ItemHolder(itemView: View) : CleverV2Adapter.CleverHolder<Any>(itemView) {
            override fun setData(item: Any) {
                // Entry point used by the base CleverHolder. It runs the same binding as
                // bindItemHolder.
                bindSubject(item as Subject)
            }

            fun bindSubject(data: Subject) {
                this.itemView.findViewById<ImageView>(R.id.img_subject_cover).loadImage(data.image)
                this.itemView.findViewById<TextView>(R.id.tv_subject_title).run { this.text = "#${data.title}" }
                // The listener is set again on every bind, so a recycled holder opens the subject
                // it currently shows.
                this.itemView.setOnClickListener {
                    Router.navigate("https://subjects.example/subject/${data.id}")
                }
            }

            /**
             * The overlay does not depend on the item, so its background is set once per holder
             * rather than on each bind.
             */
            init {
                (itemView.findViewById<ImageView>(R.id.img_overlay)).background = ColorDrawable(0x66000000)

            }

        }

    }

}
