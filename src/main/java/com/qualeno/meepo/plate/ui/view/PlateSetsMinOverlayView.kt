/*
 * Draws numbered labels over a minute chart, plus a coloured dot for each point that has a
 * matching message, and reports a tap on a label back as message positions. updateOverlay rebuilds
 * the parallel dotDraws, popDraws and timestamps lists from chart points and minute timestamps,
 * matching messages by their minute-rounded createdAt. onDraw paints everything, then paints the
 * selected point again so it sits on top. A tap on a label, or a setSelected call from outside,
 * moves the highlight and selectedTimestamp. A tap also calls OnPointSelectedListener with each
 * matching index in the reversed messages list.
 */
package com.qualeno.meepo.plate.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.qualeno.meepo.bean.message.Message
import com.qualeno.meepo.market.R
import com.qualeno.meepo.market.ui.view.overlay.OverLayPopDraw
import com.qualeno.meepo.market.ui.view.overlay.OverlayDotDraw
import java.text.SimpleDateFormat
import java.util.Date
import unnamed.dpToPx
import unnamed.getColor

/**
 * Intro: 代表重大事件的标记点
 */
class PlateSetsMinOverlayView @JvmOverloads constructor(
  context: Context?,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val dotDraws = mutableListOf<OverlayDotDraw?>()
  private val popDraws = mutableListOf<OverLayPopDraw>()
  private val timestamps = mutableListOf<Long>()
  /**
   * Holds the given messages in reverse order, and the positions passed to the listener refer to
   * this order.
   */
  private val messages = mutableListOf<Message>()
  private val messageByTimestamp = hashMapOf<Long, Message>()
  /**
   * Gap in pixels between a point and its label.
   */
  private val popOffset = dpToPx(this.context, 10f)
  private var listener: OnPointSelectedListener? = null
  /**
   * Stays zero until the first layout; at zero, every point with a positive y counts as lower
   * half, so its label goes above it.
   */
  private var viewHeight: Int = 0
  /**
   * Minute timestamp of the highlighted point.
   */
  private var selectedTimestamp: Long = 0L

  fun updateOverlay(dotList: List<PointF>, timestamps: List<Long>, list: List<Message>?) {
    // A null or empty message list leaves the previous overlay untouched, even when new points are
    // given.
    if (list.isNullOrEmpty())
      return
    dotDraws.clear()
    popDraws.clear()
    this.timestamps.clear()
    messages.clear()
    messageByTimestamp.clear()
    this.timestamps.addAll(timestamps)
    list.forEach {
      // Inserting at index 0 reverses the order; for example, [a, b, c] becomes [c, b, a].
      messages.add(0, it)
    }
    // Keys are minute-aligned epoch seconds matching getTimestamp; two messages in the same minute
    // keep only the later one in list order. The map is cleared on each call, so only keys from this
    // call remain.
    list.forEach {
      val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
      val datetime = sdf.format(Date(it.createdAt * 1000L))
      val time = sdf.parse(datetime).time / 1000L
      messageByTimestamp[time] = it
    }
    // timestamps must have at least as many entries as dotList, since timestamps[i] is read for
    // every point.
    dotList.forEachIndexed { i, it ->
      var dotDraw: OverlayDotDraw? = null
      val message = messageByTimestamp[timestamps[i]]
      if (message != null) {
        dotDraw = createDotDraw(it, message.impact)
      }
      // Points in the lower half get their label popOffset above the point, and others get it
      // popOffset below; for example, with a height of 400 and a popOffset of 30, a point at y 300
      // puts its label at 270.
      val pointF = PointF(it.x, if (it.y > viewHeight / 2) it.y - popOffset else it.y + popOffset)
      // Labels are numbered from 1 in point order.
      val overlayPopDraw = OverLayPopDraw(context, (i + 1).toString(), pointF)
      if (it.y > viewHeight / 2)
        overlayPopDraw.setGravity(-1)

      // An earlier selection stays highlighted across rebuilds while its timestamp is still
      // present.
      if (selectedTimestamp == timestamps[i]) {
        dotDraw?.setHighlighted(true)
        overlayPopDraw.setHighlighted(true)
      }

      // Points without a message get no dot (a null entry) but still get a label, so dotDraws,
      // popDraws and timestamps share their indexes.
      dotDraws.add(dotDraw)
      popDraws.add(overlayPopDraw)
    }
    postInvalidate()
  }

  fun setOnPointSelectedListener(listener: OnPointSelectedListener){
    this.listener = listener
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    viewHeight = h
  }

  override fun onDraw(canvas: Canvas?) {
    dotDraws.forEach {
      it?.draw(canvas)
    }
    popDraws.forEach {
      it.draw(canvas)
    }

    // Draws the selected dot and label a second time so they appear above overlapping neighbours;
    // indexOf is -1 when nothing matches, and the bounds check skips that case.
    val indexOf = timestamps.indexOf(selectedTimestamp)
    if (dotDraws.size > indexOf && indexOf >= 0) {
      dotDraws[indexOf]?.draw(canvas)
      popDraws[indexOf].draw(canvas)
    }
    super.onDraw(canvas)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.action) {
      // Claims the gesture only when the press lands on a label, so the following ACTION_UP
      // reaches this view only for such presses.
      MotionEvent.ACTION_DOWN -> return findPopAt(event.x, event.y) != null
      MotionEvent.ACTION_UP -> {
        selectAt(event.x, event.y)
        return false
      }
    }
    return false
  }

  /**
   * Returns the first label in draw order that contains the point, so where labels overlap, the
   * earlier point wins.
   */
  private fun findPopAt(x: Float, y: Float) = popDraws.firstOrNull { it.containsPoint(x, y) }

  /**
   * Clears every highlight first, so a tap that misses all labels leaves nothing highlighted while
   * selectedTimestamp keeps its old value.
   */
  private fun selectAt(x: Float, y: Float) {
    dotDraws.forEach {
      it?.setHighlighted(false)
    }
    popDraws.forEach {
      it.setHighlighted(false)
    }

    val draw = findPopAt(x, y)
    draw?.setHighlighted(true)
    val index = if (draw == null) -1 else popDraws.indexOf(draw)
    if (index >= 0) {
      selectedTimestamp = timestamps[index]
      dotDraws[index]?.setHighlighted(true)
      // Collects every position in messages whose id equals the id of the message stored for the
      // chosen minute, and the listener is called once for each match.
      val ids = arrayListOf<Int>()
      messages.forEachIndexed { index, it ->
        if (it.id == messageByTimestamp[selectedTimestamp]?.id) {
          ids.add(index)
        }
      }
      ids.forEach {
        listener?.onPointSelected(it)
      }
    }
    postInvalidate()
  }

  /**
   * Highlights by timestamp without notifying the listener.
   */
  fun setSelected(timestamp: Long) {
    dotDraws.forEach {
      it?.setHighlighted(false)
    }
    popDraws.forEach {
      it.setHighlighted(false)
    }
    selectedTimestamp = timestamp
    val indexOf = timestamps.indexOf(selectedTimestamp)
    if (indexOf >= 0) {
      dotDraws[indexOf]?.setHighlighted(true)
      popDraws[indexOf].setHighlighted(true)
    }
    postInvalidate()
  }

  /**
   * Chooses dot colours by impact: -2 and -1 use the down colour, 0 uses a fixed constant colour,
   * and 1, 2 and any other value use the up colour. The highlight colour stays the base colour for
   * -2 and 2 and is white for every other impact.
   */
  private fun createDotDraw(point: PointF, impact: Int): OverlayDotDraw {
    val red = getColor(context, R.color.xgb_stock_up)
    val green = getColor(context, R.color.xgb_stock_down)
    val white = getColor(context, R.color.white)
    val color: Int
    val colorHighLighted: Int
    when (impact) {
      -2 -> {
        color = green
        colorHighLighted = green
      }
      -1 -> {
        color = green
        colorHighLighted = white
      }
      0 -> {
        color = -0x7a8399
        colorHighLighted = white
      }
      1 -> {
        color = red
        colorHighLighted = white
      }
      2 -> {
        color = red
        colorHighLighted = red
      }
      else -> {
        color = red
        colorHighLighted = white
      }
    }
    val dotDraw = OverlayDotDraw(context, point, color)
    dotDraw.setHighlightColor(colorHighLighted)
    return dotDraw

  }

  /**
   * position is an index into the reversed messages list.
   */
  interface OnPointSelectedListener {
    fun onPointSelected(position: Int)
  }
}
