/*
 * A FrameLayout inflates a layout holding an AppCompat Toolbar (internel_toolbar), a divider view
 * and a custom container, pads its top by the status bar height and wraps the toolbar's API. The
 * XML attributes read in init set the divider, translucency, custom mode and dark theme. The
 * darkTheme setter recolours the title and back icon. attachToActivity makes the inner toolbar an
 * AppCompatActivity's support action bar. setCustomView swaps the toolbar for the custom container
 * only when showCustom is true, so showCustom must be set before it is called.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IdRes
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import kotlinx.android.synthetic.main.view_wscn_toolbar.view.*

import org.jetbrains.anko.dip

import unnamed.actionBarHeight
import unnamed.getColor
import unnamed.statusBarHeight

open class WSCNToolbar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Setting this stores the flag and shows or hides divider_view. Init assigns it from the XML
     * attribute.
     */
    var showDivider = false
        set(value) {
            field = value
            divider_view.visibility = if (value) View.VISIBLE else View.GONE

        }
    /**
     * True gives white title text and the dark back icon; false gives black text and the light
     * icon. The setter touches internel_toolbar, so it only works after inflation.
     */
    var darkTheme = false
        set(value) {
            field = value
            internel_toolbar.setTitleTextColor(if (value)Color.WHITE else Color.BLACK)
            internel_toolbar.setNavigationIcon(if (value)R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
        }
    /**
     * Read only by showCustomContainer; init sets it from XML.
     */
    var showCustom = false
    init {
        // Inflation comes first because every later step in init reaches into the inflated views.
        inflate(context,R.layout.view_wscn_toolbar,this)
        // The top padding leaves room under the status bar, which is why onMeasure adds
        // statusBarHeight to the fixed height.
        setPadding(0,this.context.statusBarHeight,0,0)
        // With a null context the array is null and every attribute keeps its default of false.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.WSCNToolbar)
        array?.let {
            var hasDivider = it.getBoolean(R.styleable.WSCNToolbar_wscn_toolbar_divider,false)
            var hasTransluecnt = it.getBoolean(R.styleable.WSCNToolbar_wscn_toolbar_translucent,false)
            showCustom = it.getBoolean(R.styleable.WSCNToolbar_wscn_toolbar_custom,false)
            // Assigning through the setter applies the title colour and back icon at construction
            // time.
            darkTheme = it.getBoolean(R.styleable.WSCNToolbar_wscn_toolbar_dark,false)
            showDivider = hasDivider
            if (hasDivider){
                // A divider also raises the view by 1.5 dp of elevation, converted to pixels.
                elevation = this.context.dip(1.5f).toFloat()
            }
            if (hasTransluecnt){
                // Both the inner toolbar and this container get the transparent colour, so neither
                // paints a background.
                val translucent = getColor(this.context,android.R.color.transparent)
                internel_toolbar.setBackgroundColor(translucent)
                setBackgroundColor(translucent)
            }
            if (darkTheme){
               internel_toolbar.popupTheme = R.style.AppTheme_AppBarOverlay
            }

        }
        // Zeroing the insets and title margins lets the toolbar content start at the left edge.
        internel_toolbar.setContentInsetsAbsolute(0,0)
        internel_toolbar.contentInsetStartWithNavigation = 0
        internel_toolbar.setTitleMargin(0,0,0,0)
    }

    // Height is always the status bar plus the action bar height
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec : Int){
        // The incoming height spec is replaced. For example, a 24 px status bar and a 56 px action
        // bar give an EXACTLY spec of 80 px.
        super.onMeasure(widthMeasureSpec,View.MeasureSpec.makeMeasureSpec(context.statusBarHeight+context.actionBarHeight , View.MeasureSpec.EXACTLY))
    }

    private fun showCustomContainer(){
        if (showCustom){
            internel_toolbar.visibility = View.GONE
            custom_container.visibility = View.VISIBLE
        }
    }

    fun applyDivider(divider:Boolean){
        showDivider = divider
        divider_view.visibility = if (divider)View.VISIBLE else View.GONE
    }

    fun setCustomView(view: android.view.View){
        showCustomContainer()
        // Each custom view fills the width at a fixed 56 dp height, and repeated calls stack views
        // in the container.
        view.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.dip(56))
        custom_container.addView(view)
    }

    fun setTitle(title: CharSequence?){
        internel_toolbar.setTitle(title)
    }
    fun setNavigationIcon(@DrawableRes resId:Int){
        internel_toolbar.setNavigationIcon(resId);
    }

    /** Attaches with the home-up arrow (as attachToActivityWithHomeUpDefault) and shows the given title. */
    fun initThemeToolBar(activity: androidx.appcompat.app.AppCompatActivity, title: CharSequence?) =
        attachToActivityWithHomeUpDefault(activity).apply { setTitle(title) }

    /** A view of the toolbar's own layout (e.g. internel_toolbar). */
    fun <T : View> findCachedView(@IdRes id: Int): T = findViewById(id)

    fun setTitleStyle(@StyleRes resId:Int){
        internel_toolbar.setTitleTextAppearance(context,resId)
    }
    fun setSubTitleStyle(@StyleRes resId:Int){
        internel_toolbar.setSubtitleTextAppearance(context,resId)
    }
    val toolbar:Toolbar
        get() = internel_toolbar

    fun attachToActivity(activity: AppCompatActivity){
        // The title is cleared and the back icon reapplied from darkTheme before the activity
        // takes over the toolbar.
        internel_toolbar.title = ""
        setTitleStyle(R.style.Toolbar_TitleText)
        internel_toolbar.setNavigationIcon(if (darkTheme)R.mipmap.ic_back_theme_dark else R.mipmap.ic_back_theme_light)
        activity.setSupportActionBar(internel_toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

}
