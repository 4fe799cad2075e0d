/*
 * Hosts a course player whose controller overlay carries a toolbar and next/previous buttons, all
 * tied to a CourseDirectoryView that orders the courses of one subject. currentCourseId is the
 * shared cursor into that directory. Directory taps, the next/previous buttons and the timed
 * auto-advance all move the cursor and report the new id through CourseListener. loadMessage then
 * rebuilds the player for the chosen course: it picks audio and video URLs, sets the data source
 * and registers this view as the controller's status listener. Next, previous and auto-advance
 * clear that listener, so state callbacks stop until loadMessage runs again.
 */
package com.qualeno.meepo.ui.article.course

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.floatwindow.hasFloatPermission
import com.qualeno.framework.app.floatwindow.requestFloatPermission
import com.qualeno.framework.app.showToast
import com.qualeno.framework.data.formatStreamSize
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.media.IController
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.Subject
import com.qualeno.meepo.player.view.FloatManager
import kotlinx.android.synthetic.main.view_course_player.view.*
import org.jetbrains.anko.backgroundColorResource
import unnamed.getColorCompat
import unnamed.getScreenWidth

/**
 * The controller receives this view as its status listener in loadMessage, and the IController
 * overrides below react to what it reports.
 */
class CoursePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), IController {
    /**
     * Directory taps, the next/previous buttons and autoPlayTask each end in onCourseSelected with
     * the id to load.
     */
    interface CourseListener {
        fun onCourseSelected(courseId: String)
    }

    lateinit private var courseDirectory: CourseDirectoryView

    private var courseListener: CourseListener? = null

    /**
     * Both URLs are reset and refilled by loadMessage from the message's premium media entries.
     */
    var audioUrl = ""
    var videoUrl = ""
    /**
     * Type 2 plays videoUrl and any other value plays audioUrl. The same value is passed to
     * FloatManager when the floating window opens.
     */
    var type: Int = 2

    /**
     * An empty string means no current course, which is what a null from getNextId or
     * getPreviousId turns into.
     */
    private var currentCourseId = ""
    /**
     * Read once from settings. Once it is true, loadMessage no longer calls the mobile-network
     * dialog helper.
     */
    private var flowRemind = false
    private lateinit var toolbar: Toolbar

    init {
        inflate(context, R.layout.view_course_player, this)

        player_view.reset()
        WSCNPlayer.setAudioMuted(false)
        flowRemind = LocalConfig.getBoolean(LocalConfig.SETTINGS, "flow_remind")

        courseDirectory = CourseDirectoryView(context)

        // The pending auto-advance is cancelled before notifying, so a countdown started earlier
        // cannot move the cursor away from the course the user chose.
        courseDirectory.setOnClickListener {
            currentCourseId = it
            cancelAutoPlay()
            courseListener?.onCourseSelected(it)
        }

        toolbar = Toolbar(context)

        (context as AppCompatActivity).setSupportActionBar(toolbar)

        toolbar.setTitleTextColor(context.getColorCompat(R.color.white))
        toolbar.backgroundColorResource = R.color.colorTransparent
        toolbar.setNavigationIcon(R.mipmap.ic_course_float)
        // In full screen the navigation icon only pauses playback. Otherwise it asks for overlay
        // permission or, once granted, hands the volume to FloatManager, opens the floating window
        // for the current type and finishes the activity.
        toolbar.setNavigationOnClickListener {
            if (controller_view.isFullScreenActive()) {
                controller_view.setPlayWhenReady(false)
            } else {
                if (!context.hasFloatPermission()) {
                    context.requestFloatPermission("悬浮窗")
                } else {
                    FloatManager.setVideoVolume(findViewById<CoursePlayerView>(R.id.course_player_view).player_view.radio)
                    FloatManager.showWindow(type)
                    context.finish()
                }
            }
        }

        toolbar.setTitleTextAppearance(context, R.style.Toolbar_TitleText)
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setContentInsetStartWithNavigation(0)
        toolbar.setTitleMargin(0, 0, 0, 0)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        controller_view.addView(toolbar, params)
        controller_view.setAutoProgressBar(auto_progress)
        // If the cursor is on the last course, only a toast is shown. Otherwise the cursor moves
        // forward, and the course is reported only if a next id exists.
        controller_view.setNextClickListener {
            if (courseDirectory.isLast(currentCourseId)) {
                showToast("没有下一个了")
            } else {
                currentCourseId = courseDirectory.getNextId(currentCourseId) ?: ""
                if (currentCourseId.isNotEmpty()) {
                    controller_view.setStatusListener(null)
                    cancelAutoPlay()
                    courseListener?.onCourseSelected(currentCourseId)
                }
            }
        }

        // Mirrors the next button, moving backwards and stopping at the first course.
        controller_view.setPreviousClickListener {
            if (courseDirectory.isFirst(currentCourseId)) {
                showToast("没有上一个了")
            } else {
                currentCourseId = courseDirectory.getPreviousId(currentCourseId) ?: ""
                if (currentCourseId.isNotEmpty()) {
                    controller_view.setStatusListener(null)
                    cancelAutoPlay()
                    courseListener?.onCourseSelected(currentCourseId)
                }
            }
        }

        // A tap anywhere on the player shows or hides the controller overlay.
        this@CoursePlayerView.setOnClickListener { controller_view.toggleVisibility() }
    }

    override fun onError(e: ExoPlaybackException?) {

    }

    override fun onBufferChanged(i: Int) {

    }

    /**
     * True from the moment the countdown is scheduled until autoPlayTask advances or
     * cancelAutoPlay runs. It keeps a repeated ended state from scheduling a second task.
     */
    private var autoPlaying = false

    /**
     * Example with three courses: ending the second schedules the third, while ending the third
     * does nothing because isLast is true.
     */
    override fun onStateChanged(state: Int) {
        // when a course ends and another follows, announce and schedule the next one
        if (state == Player.STATE_ENDED && !courseDirectory.isLast(currentCourseId) && !autoPlaying) {
            // The label update and the scheduling run on the main looper, where the controller's
            // views are touched.
            Handler(Looper.getMainLooper()).post(Runnable {
                controller_view?.findViewById<TextView>(R.id.tv_desc)?.text = "5s 后自动播放下一课"
                controller_view?.findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
                // Posted on this view, so a switch of course or the view's detach can remove it.
                postDelayed(autoPlayTask, 5000L)
                autoPlaying = true
            })
        }
    }

    // A course picked by the user or a closed screen ends the countdown to the next course.
    private fun cancelAutoPlay() {
        removeCallbacks(autoPlayTask)
        autoPlaying = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAutoPlay()
    }

    fun setCourListener(courseListener: CourseListener?) {
        this.courseListener = courseListener

    }

    /**
     * Passes the cursor to the directory so it opens at the current course.
     */
    fun refreshCurrentCourse() {
        courseDirectory.showDirectory(currentCourseId)
    }

    /**
     * Entering full screen sets the frame height to screen width divided by DEFAULT_RADIO. For
     * example, a 1080-px width with a ratio of 1.5 gives 720 px. The frame's layout and aspect
     * ratio are set before the window switches to full screen.
     */
    fun changeScreen(isFullScreen: Boolean, frame: AspectRatioFrameLayout) {
        if (isFullScreen) {
            val mContext = context
            val height = (mContext.getScreenWidth() / findViewById<CoursePlayerView>(R.id.course_player_view).player_view.DEFAULT_RADIO).toInt()
            frame.setLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            frame.setAspectRatio(findViewById<CoursePlayerView>(R.id.course_player_view).player_view.DEFAULT_RADIO)

            UIUtil.setFullScreen(getContext())
        } else {
            UIUtil.quitFullScreen(getContext())
            frame.setLayoutParams(RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Leaving full screen fills the parent, fits the content and resumes playback 500 ms
            // later through the posted runnable.
            frame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)

            frame.setAspectRatio(findViewById<CoursePlayerView>(R.id.course_player_view).player_view.DEFAULT_RADIO)
            postDelayed({ WSCNPlayer.resume() }, 500)
        }

    }

    /**
     * The directory is loaded and the cursor set before the icons are updated, since isFirst and
     * isLast read the directory's data.
     */
    fun loadMessage(message: Message, type: Int) {
        this.audioUrl = ""
        this.videoUrl = ""
        courseDirectory.loadCourseList(message.fromSubject.subjectId)
        currentCourseId = message.id ?: ""
        FloatManager.updateCourses(courseDirectory.allData, message, message.fromSubject as Subject)
        controller_view.updatePreviousIcon(courseDirectory.isFirst(message.id))
        controller_view.updateNextIcon(courseDirectory.isLast(message.id))
        this.type = type
        toolbar.title = message.title

        var msg = ""
        // return@forEach only skips the current entry. Until both URLs are found, a later entry of
        // the same type overwrites an earlier one. For example, with [video A, video B, audio C],
        // videoUrl ends as B and audioUrl as C.
        message.premiumMedias?.forEach({
            if (audioUrl.isNotEmpty() && videoUrl.isNotEmpty()) {
                return@forEach
            }
            if (it.type == 2 && !it.validUrl.isNullOrEmpty()) {
                videoUrl = it.validUrl
                // msg is filled only when a video entry is found, and it carries that entry's size
                // formatted by formatStreamSize.
                msg = "视频播放将消耗" + it.size.formatStreamSize() + "流量？是否继续播放？点击只听音频更省流量哦"
            }

            if (it.type == 1 && !it.validUrl.isNullOrEmpty()) {
                audioUrl = it.validUrl
            }
        })
        player_view.setDataSource(Uri.parse(if (type == 2) videoUrl else audioUrl))
        // Registers this view again after next, previous or auto-advance cleared the listener, so
        // onStateChanged sees the new course ending.
        controller_view.setStatusListener(this)
        controller_view.findViewById<TextView>(R.id.tv_desc).visibility = View.INVISIBLE
        player_view.reset()
        // Audio mode shows the message image over the player, posted to the view's queue after
        // reset.
        if (type == 1) {
            post({
                player_view.getImageOverlay().loadImage(message.image)
                player_view.getImageOverlay().visibility = View.VISIBLE
            })
        } else {
            player_view.hideImageOverlay()
        }
        if (!flowRemind) {
            // The helper's result is stored, so a true result skips the helper on every later load
            // made through this view.
            flowRemind = CourseDialogHelper.handleMobileNetwork(context, msg)
        }
    }

    /**
     * Shows a cover image the same way as the audio branch of loadMessage, from any caller.
     */
    fun showCoverImage(url: String?) {
        post({
            player_view.getImageOverlay().loadImage(url)
            player_view.getImageOverlay().visibility = View.VISIBLE
        })
    }

    private val autoPlayTask = object : Runnable {
        override fun run() {
            // If there is no next id the cursor becomes empty, and no course is reported.
            currentCourseId = courseDirectory.getNextId(currentCourseId) ?: ""
            if (currentCourseId.isNotEmpty()) {
                autoPlaying = false
                controller_view?.setStatusListener(null)
                courseListener?.onCourseSelected(currentCourseId)
            }

        }
    }
}
