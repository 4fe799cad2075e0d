/*
 * A RelativeLayout that plays the audio or video of one course message through player_view and
 * controller_view, and uses a CourseDirectoryView to move between courses. playMessage takes the
 * URLs from the message's media, sets the data source and registers this view as the controller's
 * status listener. onStatusChanged then schedules autoPlayRunnable 5 s after playback ends, unless
 * the course is the last one. Every switch of course (directory click, next, previous or
 * auto-play) updates courseId and reports it through CourseListener.onCourseChanged, and the host
 * is expected to call playMessage again. The toolbar either leaves fullscreen or hands playback to
 * FloatManager and finishes the activity.
 */
package com.qualeno.meepo.ui.course

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.qualeno.framework.app.LocalConfig
import com.qualeno.framework.app.toast
import com.qualeno.framework.app.floatwindow.hasFloatPermission
import com.qualeno.framework.app.floatwindow.requestFloatPermission
import com.qualeno.framework.data.formatSize
import com.qualeno.framework.image.loadImage
import com.qualeno.framework.media.IController
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.framework.utilities.UIUtil
import com.qualeno.meepo.R
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.player.view.FloatManager

import kotlinx.android.synthetic.main.view_course_player.view.*
import org.jetbrains.anko.backgroundColorResource
import unnamed.getCompatColor
import unnamed.screenWidth

class CoursePlayerView : RelativeLayout, IController {


    var audioUrl: String = ""
    var videoUrl: String = ""
    /**
     * playMessage overwrites this from resourceType, and it decides both which URL is set and
     * which mode FloatManager.showFloat opens.
     */
    var type = 2  // 1 音频播放  2 视频播放

    private var courseListener: CourseListener? = null

    //课程
    private var courseId: String = ""
    //标记 是否显示自动播放
    private var isAutoShow = false
    private lateinit var directoryView: CourseDirectoryView
    private var statusListener: IController? = null
    /**
     * Once this is true, playMessage skips the network check. It starts from the stored
     * "flow_remind" flag.
     */
    private var hasShownToast: Boolean = false
    private lateinit var toolbar: Toolbar

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        inflate(context, R.layout.view_course_player, this)
        player_view.attachPlayer()
        WSCNPlayer.setLooping(false)
        // 提示过 则不再提示
        hasShownToast = LocalConfig.getBoolean("flow_remind")
        // The click callback gets the chosen course id. cancelAutoPlay runs before the listener,
        // so a pending countdown cannot switch away from the course the user picked.
        directoryView = CourseDirectoryView(context)
        directoryView.setOnClickListener {
            courseId = it
            cancelAutoPlay()
            courseListener?.onCourseChanged(it)
        }



        // 设置左上角切换到悬浮窗 toolbar
        toolbar = Toolbar(context)
        (context as AppCompatActivity).setSupportActionBar(toolbar)
        toolbar.setTitleTextColor(context.getCompatColor(R.color.white))
        toolbar.backgroundColorResource = R.color.colorTransparent
        toolbar.setNavigationIcon(R.mipmap.ic_course_float)
        // The cast to AppCompatActivity above means this view only works inside an
        // AppCompatActivity. The same smart cast lets context.finish() compile here.
        toolbar.setNavigationOnClickListener {
            // 先把全屏取消
            if (controller_view.isFullScreen()) {
                controller_view.onFullScreenChanged(false)
            } else {
                //检查悬浮窗权限
                if (!context.hasFloatPermission()) {
                    // Asking for permission does not open the floating window; the user has to tap
                    // the icon again after granting it.
                    context.requestFloatPermission("悬浮窗")
                } else {
                    //播放悬浮窗
                    FloatManager.setRadio(course_player_view.player_view.radio)
                    // The player's ratio is handed to FloatManager before showFloat, so the
                    // floating window can size itself from it.
                    FloatManager.showFloat(type)
                    context.finish()
                }
            }
        }
        // The toolbar spans the full width across the top of the controller overlay.
        controller_view.addView(toolbar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        //加载UI
        controller_view.setAutoProgressBar(auto_progress)

        // If nextId returns null, courseId is left empty and no listener is told.
        controller_view.setNextClickListener(View.OnClickListener {
            if (directoryView.isLast(courseId)) {
                toast("没有下一个了")
            } else {
                courseId = directoryView.nextId(courseId) ?: ""
                if (courseId.isNotEmpty()) {
                    // The status listener is cleared so the end state of the old media cannot
                    // start auto-play; playMessage registers it again.
                    controller_view.setStatusListener(null)
                    cancelAutoPlay()
                    courseListener?.onCourseChanged(courseId)
                }
            }
        })

        // Works like the next button, but moves backwards through the directory.
        controller_view.setPreviousClickListener(View.OnClickListener {
            if (directoryView.isFirst(courseId)) {
                toast("没有上一个了")
            } else {
                courseId = directoryView.previousId(courseId) ?: ""
                if (courseId.isNotEmpty()) {
                    controller_view.setStatusListener(null)
                    cancelAutoPlay()
                    courseListener?.onCourseChanged(courseId)

                }
            }
        })

        // A tap anywhere on the view shows or hides the controls.
        setOnClickListener { controller_view.toggleControls() }

    }

    /**
     * 切换屏幕方向 *
     */
    fun changeScreen(isFull: Boolean, frame: AspectRatioFrameLayout) {
        // With isFull true, the frame gets a height of screenWidth / DEFAULT_RADIO and the screen
        // goes portrait. For example, a width of 1080 and a ratio of 1.5 give a height of 720.
        // Otherwise the frame fills the parent in landscape.
        if (isFull) {
            //全屏
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (context.screenWidth().toFloat() / course_player_view.player_view.DEFAULT_RADIO).toInt())
            frame.layoutParams = lp
            frame.setAspectRatio(course_player_view.player_view.DEFAULT_RADIO)
            UIUtil.setPortrait(context)
        } else {
            //强制横屏
            UIUtil.setLandscape(context)
            val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            frame.layoutParams = lp
            frame.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            frame.setAspectRatio(course_player_view.player_view.DEFAULT_RADIO)
            // The player refresh is delayed 500 ms so that it runs after the landscape request
            // above.
            postDelayed({ WSCNPlayer.refresh() }, 500)
        }
    }


    /**
     * 只刷新课程
     */
    fun reloadCourse() {
        // Only the directory list is refreshed, keeping the current course marked; playback is not
        // touched.
        directoryView.refresh(courseId)
    }

    fun setCourListener(listener: CourseListener?) {
        this.courseListener = listener
    }

    fun playMessage(message: Message, resourceType: Int) {
        var toastMessage = ""
        audioUrl = ""
        videoUrl = ""
        //修改课程列表
        directoryView.loadSubject(message.fromSubject.subjectId)
        courseId = message.id ?: ""
        FloatManager.setPlaylist(directoryView.allData, message, message.fromSubject)
        controller_view.updatePreviousIcon(directoryView.isFirst(message.id))
        controller_view.updateNextIcon(directoryView.isLast(message.id))

        type = resourceType

        toolbar.title = message.title
        message.premiumMedias?.let {
            for (media in it) {
                // The loop stops once both URLs are found. A later media item of a type that is
                // already set overwrites it while the other type is still missing. toastMessage is
                // only filled when a video URL is found.
                if (audioUrl.isEmpty() || videoUrl.isEmpty()) {
                    if (media.type == 2 && media.validUrl!= null && media.validUrl!!.isNotEmpty()) {
                        videoUrl = media.validUrl!!
                        toastMessage = "视频播放将消耗" + media.size.formatSize() + "流量？是否继续播放？点击只听音频更省流量哦"
                    }
                    if (media.type == 1 && media.validUrl!= null && media.validUrl!!.isNotEmpty()) {
                        audioUrl = media.validUrl!!
                    }
                } else {
                    break
                }
            }
        }
        // Any resourceType other than 2 plays the audio URL. A URL that was not found is parsed as
        // an empty string.
        if (resourceType == 2) {
            player_view.setDataSource(Uri.parse(videoUrl))
        } else {
            player_view.setDataSource(Uri.parse(audioUrl))
        }
        // This brings back the status listener that the next and previous buttons and auto-play
        // cleared, so end-of-playback handling works again.
        controller_view.setStatusListener(this)
        //隐藏辅助view
        controller_view.tv_desc.visibility = View.INVISIBLE
        player_view.attachPlayer()
        // For audio, the cover is loaded in a post so that it runs after the current layout pass.
        if (resourceType == 1) {
            post {
                player_view.imageOverlay.loadImage(message.image)
                player_view.imageOverlay.visibility = View.VISIBLE
            }

        } else {
            player_view.hideImageOverlay()
        }
        if (!hasShownToast) {
            // The helper's result is stored, so once it returns true this view never checks the
            // network again.
            hasShownToast = CourseDialogHelper.checkNetworkForPlayback(context, toastMessage)
        }
    }

    //显示封面
    fun showCover(cover: String?) {
        post {
            player_view.imageOverlay.loadImage(cover)
            player_view.imageOverlay.visibility = View.VISIBLE
        }
    }

    override fun onError(exception: ExoPlaybackException?) {

    }

    override fun onBufferProgress(progress: Int) {
    }


    override fun onStatusChanged(status: Int) {
        if (status == Player.STATE_ENDED) {
            //最后一个不显示
            if (directoryView.isLast(courseId)) {
                return
            }
            //5秒后自动跳到下一个
            if (isAutoShow) return
            // The countdown text and the delayed runnable are posted through the main looper, and
            // isAutoShow is set inside that post.
            Handler(Looper.getMainLooper()).post {
                controller_view?.tv_desc?.text = "5s 后自动播放下一课"
                controller_view?.tv_desc?.visibility = View.VISIBLE
                // Runs autoPlayRunnable 5000 ms after the end state, matching the 5s text shown
                // above; posted on this view, so a switch of course or the view's detach removes it.
                postDelayed(autoPlayRunnable, 5000)
                isAutoShow = true
            }
        }
    }


    // A course picked by the user or a closed screen ends the countdown to the next course.
    private fun cancelAutoPlay() {
        removeCallbacks(autoPlayRunnable)
        isAutoShow = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAutoPlay()
    }

    /**
     * Moves to the course after the current one. If nextId gives null, courseId becomes empty and
     * nothing is reported. Resetting isAutoShow lets the next course schedule its own countdown.
     */
    private val autoPlayRunnable = Runnable {
        courseId = directoryView?.nextId(courseId) ?: ""
        if (courseId.isNotEmpty()) {
            isAutoShow = false
            controller_view?.setStatusListener(null)
            courseListener?.onCourseChanged(courseId)
        }

    }

    /**
     * The host implements this to load the chosen course and hand it back through playMessage.
     */
    interface CourseListener {
         fun onCourseChanged(courseId: String)
    }

}
