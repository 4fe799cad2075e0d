/*
 * A settings row: it inflates item_setting_view, fills its name, description, tips, icon and
 * divider from the SettingView styled attributes, and puts an optional accessory on the right. The
 * accessory type decides whether the accessory group holds a lazily created switch, a
 * caller-supplied view, or is hidden. The overridden setOnClickListener wraps every listener, so a
 * row click first toggles the switch (when switchClickToggle is on) and then calls the caller's
 * listener. The switch getters only return real values after the switch accessory type has been
 * applied.
 */
package com.qualeno.framework.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.appcompat.widget.SwitchCompat
import kotlin.jvm.JvmOverloads

class SettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Read from setting_view_type in init and passed straight to setAccessoryType; later calls to
     * setAccessoryType do not update it.
     */
    @AccessoryType
    private var accessoryType = 0
    /**
     * Stays null until the switch accessory type is applied, so until then the switch getters
     * return null and false and setSwitchChecked does nothing.
     */
    private var switchView: SwitchCompat? = null
    /**
     * When true, a row click toggles the switch before the caller's listener runs.
     */
    private var switchClickToggle = true

    /**
     * Builds new params on each read, aligned to the parent's right edge; used for the switch.
     */
    private val accessoryLayoutParams: LayoutParams
        get() {
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            return lp
        }

    init {
        View.inflate(context, R.layout.item_setting_view, this)
        val typedArray: TypedArray? = context.obtainStyledAttributes(attrs, R.styleable.SettingView)
        val name = typedArray?.getString(R.styleable.SettingView_setting_name)
        val desc = typedArray?.getString(R.styleable.SettingView_setting_desc)
        val tips = typedArray?.getString(R.styleable.SettingView_setting_tips)
        val icon = typedArray?.getDrawable(R.styleable.SettingView_setting_icon)
        // The divider is shown unless the attribute explicitly sets it to false.
        val showDivider = typedArray?.getBoolean(R.styleable.SettingView_setting_show_divider, true) ?: true
        accessoryType = typedArray?.getInt(R.styleable.SettingView_setting_view_type, TYPE_NONE)
                ?: TYPE_NONE
        typedArray?.recycle()
        // With a description, the name loses its vertical centring so the name and description can
        // sit one above the other.
        if (!desc.isNullOrEmpty()) {
            val nameParams = findViewById<TextView>(R.id.setting_name).layoutParams as LayoutParams
            nameParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            // Assigning layoutParams back is what makes the removed rule take effect in layout.
            findViewById<TextView>(R.id.setting_name).layoutParams = nameParams
            findViewById<TextView>(R.id.setting_desc).text = desc
            findViewById<TextView>(R.id.setting_desc).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.setting_name).text = name
        findViewById<TextView>(R.id.setting_tips).text = tips
        // The icon takes space only when setting_icon supplied a drawable.
        findViewById<ImageView>(R.id.setting_icon).visibility = if (icon == null) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.setting_icon).setImageDrawable(icon)
        findViewById<View>(R.id.setting_divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        setAccessoryType(accessoryType)
        // Installs the wrapping listener so a click on the row toggles the switch
        setOnClickListener(OnClickListener { })
    }

    fun setTips(tips: CharSequence?) {
        findViewById<TextView>(R.id.setting_tips).text = tips
    }

    fun setSettingName(name: CharSequence?) {
        findViewById<TextView>(R.id.setting_name).text = name
    }

    /**
     * Switches between the two-line layout and a centred single name; for example, passing null or
     * "" hides the description and restores CENTER_VERTICAL on the name.
     */
    fun setSettingDesc(desc: CharSequence?) {
        val nameParams = findViewById<TextView>(R.id.setting_name).layoutParams as LayoutParams
        if (!TextUtils.isEmpty(desc)) {
            nameParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            findViewById<TextView>(R.id.setting_desc).text = desc
            findViewById<TextView>(R.id.setting_desc).visibility = View.VISIBLE
        } else {
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL)
            findViewById<TextView>(R.id.setting_desc).text = desc
            findViewById<TextView>(R.id.setting_desc).visibility = View.GONE
        }
        findViewById<TextView>(R.id.setting_name).layoutParams = nameParams
    }

    /**
     * Sets only the image, so an icon hidden in init for lack of setting_icon stays GONE.
     */
    fun setSettingIcon(@DrawableRes id: Int) {
        findViewById<ImageView>(R.id.setting_icon).setImageResource(id)
    }

    fun getSettingIcon(): ImageView {
        return findViewById(R.id.setting_icon)
    }

    fun setCustomView(view: View) {
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        addCustomViewToGroup(view, lp)
    }

    /**
     * Clearing the group first keeps at most one accessory; this also removes a switch added
     * earlier, while switchView still refers to it.
     */
    fun addCustomViewToGroup(view: View, lp: ViewGroup.LayoutParams) {
        findViewById<RelativeLayout>(R.id.setting_custom_view_group).removeAllViews()
        findViewById<RelativeLayout>(R.id.setting_custom_view_group).addView(view, lp)
    }

    fun getSwitch(): SwitchCompat? {
        return switchView
    }

    fun setSwitchChecked(isChecked: Boolean) {
        switchView?.isChecked = isChecked
    }

    fun getSwitchChecked(): Boolean {
        return switchView?.isChecked ?: false
    }

    fun setSwitchClickToggle(isToggle: Boolean) {
        switchClickToggle = isToggle
    }

    /**
     * The wrapper is installed even for a null listener, and the toggle runs first, so the
     * caller's listener already sees the new checked state.
     */
    override fun setOnClickListener(b: OnClickListener?) {
        super.setOnClickListener(OnClickListener {
            if (switchClickToggle) {
                switchView?.toggle()
            }
            b?.onClick(it)
        })
    }

    /**
     * The none type leaves the group untouched, and the custom-view type only makes the group
     * visible; its content comes from setCustomView.
     */
    fun setAccessoryType(@AccessoryType type: Int) {
        when (type) {
            TYPE_NONE -> {
            }
            TYPE_SWITCH -> {
                findViewById<RelativeLayout>(R.id.setting_custom_view_group).removeAllViews()
                // A single switch instance is reused across calls. It is not clickable, so touches
                // reach the row, whose wrapped listener does the toggling.
                if (switchView == null) {
                    switchView = SwitchCompat(context)
                    switchView?.layoutParams = accessoryLayoutParams
                    switchView?.isClickable = false
                }
                findViewById<RelativeLayout>(R.id.setting_custom_view_group).addView(switchView)
                findViewById<RelativeLayout>(R.id.setting_custom_view_group).visibility = View.VISIBLE
            }
            TYPE_CUSTOM_VIEW -> {
                findViewById<RelativeLayout>(R.id.setting_custom_view_group).visibility = View.VISIBLE
            }
            TYPE_HIDDEN -> findViewById<RelativeLayout>(R.id.setting_custom_view_group).visibility = View.GONE
        }
    }

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_SWITCH = 1
        const val TYPE_CUSTOM_VIEW = 2
        const val TYPE_HIDDEN = 3

        /**
         * Source-only IntDef that lets lint check arguments against the four TYPE_ values.
         */
        @Retention(AnnotationRetention.SOURCE)
        @IntDef(TYPE_NONE, TYPE_SWITCH, TYPE_CUSTOM_VIEW, TYPE_HIDDEN)
        annotation class AccessoryType
    }
}
