/*
 * Abstract callback whose single method receives a title string when a click happens.
 */
package wangyuwei.me.marketlibrary.callback;

public abstract class OnMarketClickListener {

    public abstract void onClick(String title);

}
