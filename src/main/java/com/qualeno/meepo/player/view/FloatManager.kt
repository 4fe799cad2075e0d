/*
 * Keeps process-wide floating-window state: the course list, the current course, subject and
 * message, and the audio and video windows. init must run first, because every window call is
 * null-safe and silently does nothing before it. updateCourses selects the current course and
 * pushes its details into the audio view. That view later calls isLastCourse and nextCourse when a
 * track ends. closeAll and showWindow act on the windows created in init.
 */
package com.qualeno.meepo.player.view

import android.content.Context
import com.qualeno.framework.media.WSCNPlayer
import com.qualeno.library.widget.floatwindow.OnWindowListener
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.bean.subject.Course
import com.qualeno.meepo.bean.subject.Subject
import java.text.DecimalFormat

object FloatManager {

    private var courses = mutableListOf<Course>()

    private var currentCourse: Course? = null
    var currentSubject: Subject? = null
    var currentMessage: Message? = null

    /** Width over height of the video a screen hands to the floating window (XGBVideoArticleActivity). */
    var radio = 1.777778f

    private var audioPlayer: FloatAudioPlayer? = null

    private var videoPlayer: FloatVideoPlayer? = null

    /**
     * Both windows are created together. The video view is reset every time its window is shown.
     */
    fun init(context: Context) {
        audioPlayer = FloatAudioPlayer(context)
        videoPlayer = FloatVideoPlayer(context)
        videoPlayer?.setOnWindowListener(object : OnWindowListener {
            override fun onWindowShown() {
                videoPlayer?.playerView?.reset()
            }

            override fun onWindowHidden() {
            }
        })
    }

    fun setVideoVolume(volume: Float) {
        videoPlayer?.setScale(volume)
    }

    /**
     * A null list keeps the previous courses. The current course is the one whose id equals the
     * message id. If none matches, currentCourse keeps its earlier value. The audio view is
     * updated only if its window has already built the view.
     */
    fun updateCourses(course: List<Course>?, message: Message?, subject: Subject) {
        if (course != null) {
            courses.clear()
            courses.addAll(course)
        }
        currentSubject = subject
        currentMessage = message
        for (c in courses) {
            if (c.id == message?.id) {
                currentCourse = c
                audioPlayer?.playerView?.setCourse(c, subject)
                break
            }
        }
    }

    /**
     * 课程最后一个 返回 true
     */
    fun isLastCourse(): Boolean {
        // With three courses and the current one at index 2, this returns true. A current course
        // that is not in the list gives -1, which equals size - 1 only for an empty list.
        return courses.indexOf(currentCourse) == courses.size - 1
    }

    /**
     * 下一个课程
     */
    fun nextCourse(): Course {
        // At the last course the index stays put, so the last course is returned again. A current
        // course that is not in the list gives -1, which advances to the first course.
        var i = courses.indexOf(currentCourse)
        if (i != courses.size - 1) {
            i += 1
        }
        currentCourse = courses[i]
        return courses[i]
    }

    /**
     * 是否显示FloatWindow
     */
    fun isFloatShowing(): Boolean {
        if (audioPlayer?.isWindowShow() == true || videoPlayer?.isWindowShow() == true) {
            return true
        }
        return false
    }

    /**
     * 关闭所有悬浮窗口
     */
    fun closeAll() {
        audioPlayer?.close()
        videoPlayer?.close()
        // Closing also pauses playback, matching the audio window's own close button.
        WSCNPlayer.pause()
    }

    /**
     * 显示悬浮窗
     * @param type 1 音频 2 视频
     */
    fun showWindow(type: Int) {
        // Types other than 1 and 2 are ignored.
        when (type) {
            1 -> {
                audioPlayer?.show()
            }
            2 -> {
                videoPlayer?.show()
            }
        }
    }

    /**
     * Sizes are treated as bytes and shown with at most two decimals. For example, 1536 gives
     * "1.5K" and 3145728 gives "3M". Non-positive sizes give "0".
     */
    fun formatSize(size: Long): String {
        if (size <= 0) return "0"
        val df = DecimalFormat("##.##")
        val base = 1024f
        var fsize = size / base

        return if (fsize / base >= 1) {
            df.format(fsize / base) + "M"
        } else {
            df.format(fsize) + "K"
        }
    }

}
